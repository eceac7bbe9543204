/*
 * Builds, shows and dismisses modal dialogs from inflated layouts, filling in the text, button
 * labels and click handlers on each call. Most show methods keep their dialog in the shared static
 * mAlertDialog, and dismiss() closes it and clears it. showMyDialog3 uses its own mAlertDialog3,
 * which dismiss3() closes and clears. Confirm buttons only run the caller's listener and never
 * close the dialog, so the listener has to call the matching dismiss method. The edit dialog
 * limits input to 18 characters, shows a live count, and asks for the soft keyboard 100 ms after
 * it is shown.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.yyshow.R;
import com.rey.material.app.Dialog;

public class DialogUtil {

	/**
	 * Every show method except showMyDialog3 assigns this field. A new call overwrites it, so
	 * dismiss() closes only the dialog created most recently.
	 */
	private static Dialog mAlertDialog;
	/**
	 * While this is non-null, showMyDialog3 returns without doing anything, so dismiss3() must run
	 * before that dialog can be shown again.
	 */
	private static AlertDialog mAlertDialog3;

	/**
	 * Called with no arguments when the confirm button is tapped, and never on cancel.
	 */
	public interface OnConfirmListener {
		void onClick();
	}

	/**
	 * Two-button dialog. Cancel always goes through dismiss(), while confirm only runs the
	 * listener, and a null listener makes confirm do nothing.
	 */
	public static void showMyDialog(final Context context, String txtTitle, CharSequence msg, String cancelName, String confirmName,
			final OnConfirmListener listener) {

		// The reference is replaced without dismissing any earlier dialog that is still showing.
		mAlertDialog = new Dialog(context, R.style.Theme_Dialog);

		// The view is inflated with no parent, and the wrap-content layout params are supplied
		// later when it becomes the window content.
		View layout = LayoutInflater.from(context).inflate(R.layout.alertdialog_view1, null);
		TextView title = (TextView) layout.findViewById(R.id.txtTitle);
		TextView content = (TextView) layout.findViewById(R.id.txtContent);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		Button btnConfirm = (Button) layout.findViewById(R.id.btnSubmit);
		if (TextUtil.isEmpty(txtTitle)) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(txtTitle + ":");
			title.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
		}
		content.setText(msg);
		btnCancel.setText(cancelName);
		btnConfirm.setText(confirmName);
		layout.findViewById(R.id.btnCancel).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		layout.findViewById(R.id.btnSubmit).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}

			}
		});

		// Only taps outside the dialog are blocked here, because setCancelable is not called,
		// unlike in the other show methods.
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The window's content is replaced with the inflated layout after show(), sized to wrap
		// its content.
		mAlertDialog.getWindow().setContentView(layout, params);

	}

	
	/**
	 * Dialog with a single text field. msg becomes the hint, and confirm hands both the tapped
	 * view and the EditText to the listener, which reads the text itself.
	 */
	public static void showEditDialog(final Context context, String txtTitle, CharSequence msg, String cancelName, String confirmName,
			final onEditDialogConfirmListener listener) {

		mAlertDialog = new Dialog(context, R.style.Theme_Dialog);

		View layout = LayoutInflater.from(context).inflate(R.layout.cd_view, null);
		TextView title = (TextView) layout.findViewById(R.id.cd_tip);
		final EditText content = (EditText) layout.findViewById(R.id.cd_content);
		final TextView textnum = (TextView) layout.findViewById(R.id.textnum);
		TextView btnCancel = (TextView) layout.findViewById(R.id.btnCancel);
		TextView btnConfirm = (TextView) layout.findViewById(R.id.btnSubmit);
	

		ViewUtil.setColorTextView(title, "邀请"+ViewUtil.ellipseString(txtTitle, 8)+"合作", ViewUtil.ellipseString(txtTitle, 8), "#f0cb49", 2);
		content.setHint(msg);
		btnCancel.setText(cancelName);
		btnConfirm.setText(confirmName);
		content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				System.out.println(123);
			}
		});
		content.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp=s;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// For example, typing "abc" sets the counter to "3/18".
				int number=s.length();
				textnum.setText(String.valueOf(number)+"/18");
				// The cursor position after the edit picks where the excess characters are cut
				// from.
				selectionStart = content.getSelectionStart();
				selectionEnd = number;
				// Deletes only the characters past 18, taken from just before the cursor; a paste
				// at the end of 17 characters leaving 20 drops back to 18.
				if (number > 18) {
					int excess = number - 18;
					// Suppose 4 characters are inserted at position 1 into 16 characters, so there
					// are 20 with the cursor at 5: excess is 2, from is 3, and characters 3 and 4
					// are removed. Math.max keeps from at 0 or above when the cursor sits near the
					// start.
					int from = Math.max(0, selectionStart - excess);
					s.delete(from, from + excess);
					int tempSelection = s.length();
					// setText fires this watcher again, which then finds the length at 18 and
					// trims nothing.
					content.setText(s);
					// tempSelection is 18 after a trim, so the cursor jumps to the end even when
					// the cut happened in the middle of the text.
					content.setSelection(tempSelection);//设置光标在最后
				}
				
			}
		});
		layout.findViewById(R.id.btnCancel).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		layout.findViewById(R.id.btnSubmit).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEditDialogClick(v,content);
				}

			}
		});

		// Neither the back key nor an outside tap closes this dialog, and confirm does not close
		// it either, so the listener must call dismiss().
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mAlertDialog.getWindow().setContentView(layout, params);
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one. The keyboard request runs after show() and setContentView have returned.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				openSoftKeyBoard(context,content);
			}
		}, 100);
		

	}

	/**
	 * Receives the confirm view and the dialog's EditText, so the caller can read or check the
	 * entered text.
	 */
	public interface onEditDialogConfirmListener {
		void onEditDialogClick(View v, EditText t);
	}
	/**
	 * 打开软键盘
	 *
	 */
	public static void openSoftKeyBoard(Context context, EditText editText) {
		InputMethodManager imm =
				(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for the keyboard with no extra options, targeted at editText.
		imm.showSoftInput(editText, 0);
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeSoftKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given view's window token, so any view attached to the same window can be
		// passed, not only the focused field.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

		/**
		 * Overload where the caller supplies the cancel handler. It returns at once if
		 * mAlertDialog is still showing, so a second request is dropped rather than stacked.
		 */
		public static void showMyDialog(final Context context, String txtTitle, CharSequence msg, String cancelName,
				final View.OnClickListener cancelListener, String confirmName, final OnConfirmListener listener) {
	
			if (mAlertDialog != null && mAlertDialog.isShowing()) {
				return;
			}
	
			mAlertDialog = new Dialog(context, R.style.Theme_Dialog);
	
			View layout = LayoutInflater.from(context).inflate(R.layout.alertdialog_view1, null);
			TextView title = (TextView) layout.findViewById(R.id.txtTitle);
			TextView content = (TextView) layout.findViewById(R.id.txtContent);
			Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
			Button btnConfirm = (Button) layout.findViewById(R.id.btnSubmit);
			if (TextUtil.isEmpty(txtTitle)) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(txtTitle + ":");
				title.setVisibility(View.VISIBLE);
			}
			content.setText(msg);
			btnCancel.setText(cancelName);
			btnConfirm.setText(confirmName);
			// Cancel runs only cancelListener and does not call dismiss(). With a null listener,
			// tapping cancel does nothing.
			layout.findViewById(R.id.btnCancel).setOnClickListener(cancelListener);
	
			layout.findViewById(R.id.btnSubmit).setOnClickListener(new android.view.View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick();
					}
	
				}
			});
	
			mAlertDialog.setCancelable(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Here the content is set before show(), the reverse of the order used by the other
			// show methods.
			mAlertDialog.getWindow().setContentView(layout, params);
			mAlertDialog.show();
	
		}

	/**
	 * Single-button variant: the cancel button and midLine are hidden, leaving only confirm.
	 */
	public static void showMyDialog2(final Context context, String txtTitle, CharSequence msg, String confirmName, final OnConfirmListener listener) {

		mAlertDialog = new Dialog(context, R.style.Theme_Dialog);

		View layout = LayoutInflater.from(context).inflate(R.layout.alertdialog_view1, null);
		TextView title = (TextView) layout.findViewById(R.id.txtTitle);
		TextView content = (TextView) layout.findViewById(R.id.txtContent);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		Button btnConfirm = (Button) layout.findViewById(R.id.btnSubmit);
		if (TextUtil.isEmpty(txtTitle)) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(txtTitle + ":");
			title.setVisibility(View.GONE);
		}
		content.setText(msg);
		layout.findViewById(R.id.midLine).setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnConfirm.setText(confirmName);
		layout.findViewById(R.id.btnSubmit).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}

			}
		});

		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mAlertDialog.getWindow().setContentView(layout, params);

	}

	/**
	 * Same single-button pattern using the alertdialog_view4 layout, which this method does not
	 * look up a title in.
	 */
	public static void showMyDialog4(final Context context, CharSequence msg, String confirmName, final OnConfirmListener listener) {

		mAlertDialog = new Dialog(context, R.style.Theme_Dialog);

		View layout = LayoutInflater.from(context).inflate(R.layout.alertdialog_view4, null);
		TextView content = (TextView) layout.findViewById(R.id.txtContent);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		Button btnConfirm = (Button) layout.findViewById(R.id.btnSubmit);

		content.setText(msg);
		layout.findViewById(R.id.midLine).setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnConfirm.setText(confirmName);
		layout.findViewById(R.id.btnSubmit).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}

			}
		});

		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mAlertDialog.getWindow().setContentView(layout, params);

	}

	/**
	 * Built with AlertDialog.Builder only when mAlertDialog3 is null. A repeat call while it is
	 * set is ignored, even if it passes new text or a new listener.
	 */
	public static void showMyDialog3(final Context context, String txtTitle, CharSequence msg, String confirmName, final OnConfirmListener listener) {
		if (mAlertDialog3 == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Dialog);
			mAlertDialog3 = builder.create();

			View layout = LayoutInflater.from(context).inflate(R.layout.alertdialog_view2, null);
			TextView title = (TextView) layout.findViewById(R.id.txtTitle);
			TextView content = (TextView) layout.findViewById(R.id.txtContent);
			Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
			Button btnConfirm = (Button) layout.findViewById(R.id.btnSubmit);
			if (TextUtil.isEmpty(txtTitle)) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(txtTitle + ":");
				title.setVisibility(View.GONE);
			}
			content.setText(msg);
			layout.findViewById(R.id.midLine).setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnConfirm.setText(confirmName);
			layout.findViewById(R.id.btnSubmit).setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick();
					}

				}
			});

			mAlertDialog3.setCancelable(false);
			mAlertDialog3.show();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mAlertDialog3.getWindow().setContentView(layout, params);
		}

	}

	public static void dismiss3() {
		if (mAlertDialog3 != null) {
			mAlertDialog3.dismiss();
		}
		// Cleared even when it was already null, so the next showMyDialog3 always builds a fresh
		// dialog.
		mAlertDialog3 = null;
	}

	public static void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
		// Clearing the field lets the guarded showMyDialog overload show again after this call.
		mAlertDialog = null;
	}
}
