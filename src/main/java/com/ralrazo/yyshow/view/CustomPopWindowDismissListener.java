/*
 * Click listener that dismisses the CustomPopWindow held in popWindow.
 */
package com.ralrazo.yyshow.view;

import android.view.View;

class CustomPopWindowDismissListener implements View.OnClickListener {

    CustomPopWindow popWindow;

    @Override
    public void onClick(View v) {
        popWindow.dismiss();
    }

}
