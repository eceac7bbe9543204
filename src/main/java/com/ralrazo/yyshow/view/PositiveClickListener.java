/*
 * View click handler for a dialog's positive button: dismisses the dialog, then calls the
 * builder's positive listener with BUTTON_POSITIVE; builder, that listener and dialog must be set
 * first.
 */
package com.ralrazo.yyshow.view;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {

					CustomDialog.Builder builder;
					CustomDialog dialog;

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						builder.positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}

				}
