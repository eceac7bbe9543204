/*
 * Callback contract for SnsDialog: onPageBegin picks one of the three routing constants, and a
 * true onPageStart result closes the dialog.
 */
package com.ralrazo.yyshow.sns.api;

/**
 * SnsDialog 中网页加载过程的监听接口。
 */
public interface SnsDialogListener {

    public static final int PROCCESSED = 1;// 已处理
    public static final int UNPROCCESS = 0;// 未处理
    public static final int DIALOG_PROCCESS = 2;// Dialog自己处理

	public abstract int onPageBegin(String url);

    public abstract boolean onPageStart(String url);

	public abstract void onPageFinished(String url);

	public abstract void onReceivedError(int errorCode,
			String description, String failingUrl);
}
