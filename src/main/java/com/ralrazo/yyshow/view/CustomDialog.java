/*
 * Dialog subclass whose nested Builder only holds positive and negative DialogInterface listeners,
 * read by the PositiveClickListener and NegativeClickListener classes.
 */
package com.ralrazo.yyshow.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialog extends Dialog {
    protected CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {

        DialogInterface.OnClickListener positiveButtonClickListener;

        DialogInterface.OnClickListener negativeButtonClickListener;
    }


}
