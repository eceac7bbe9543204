/*
 * Dialog click listener that dismisses its dialog and ignores which button triggered it.
 */
package com.ralrazo.yyshow.view;

import android.content.DialogInterface;

class DismissDialogListener implements
						android.content.DialogInterface.OnClickListener {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
