/*
 * View click handler for a dialog's negative button: dismisses the dialog, then calls the
 * builder's negative listener with BUTTON_NEGATIVE; builder, that listener and dialog must be set
 * first.
 */
package com.ralrazo.yyshow.view;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {

					CustomDialog.Builder builder;
					CustomDialog dialog;

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						builder.negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}

				}
