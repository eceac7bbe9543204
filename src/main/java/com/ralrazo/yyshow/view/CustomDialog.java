package com.ralrazo.yyshow.view;

import android.app.Dialog;
import android.content.DialogInterface;

public class CustomDialog extends Dialog {
    protected CustomDialog() {
        // Passes a null Context to Dialog, which needs a real Context to build its window.
        super(null);
    }

    public static class Builder {

        /**
         * Called after the dialog is dismissed, with BUTTON_POSITIVE.
         */
        DialogInterface.OnClickListener positiveButtonClickListener;

        DialogInterface.OnClickListener negativeButtonClickListener;
    }


}
