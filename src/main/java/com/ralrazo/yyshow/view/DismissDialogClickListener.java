/*
 * Dialog click listener that only dismisses the dialog it fired in, whichever button was pressed.
 */
package com.ralrazo.yyshow.view;

import android.content.DialogInterface;

class DismissDialogClickListener
					implements
						android.content.DialogInterface.OnClickListener {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}
