/*
 * A full-screen dialog that shows one web page in a WebView and passes its navigation events to a
 * SnsDialogListener. The listener decides, for each navigation, whether the dialog loads the URL,
 * closes, or hands the URL to an outside viewer. A progress dialog covers loading, and the web
 * view stays hidden until the first page finishes. Errors, and any page the listener consumes,
 * close the dialog.
 */
package com.ralrazo.yyshow.sns.api;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SnsDialog extends Dialog {

    private class SNSWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Routing follows the listener's answer: PROCCESSED closes the dialog without loading
            // the URL, DIALOG_PROCCESS returns false so the WebView loads it, and any other value
            // opens the URL in an outside activity.
            int backType = mListener.onPageBegin(url);
            switch (backType) {
                case SnsDialogListener.PROCCESSED:
                    dismiss();
                    return true;
                case SnsDialogListener.DIALOG_PROCCESS:
                    return false;
                default:
                    getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // A consumed URL stops loading and closes both dialogs; otherwise the progress dialog
            // shows until onPageFinished or onReceivedError dismisses it.
            boolean consumed = mListener.onPageStart(url);
            if (consumed) {
                view.stopLoading();
                mProgress.dismiss();
                dismiss();
            } else {
                super.onPageStarted(view, url, favicon);
                mProgress.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

            // The listener hears of the error before the dialog closes, so any UI it shows goes up
            // while the dialog is still on screen.
            mListener.onReceivedError(errorCode, description, failingUrl);

            mProgress.dismiss();
            dismiss();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            mListener.onPageFinished(url);

            mProgress.dismiss();
            // The web view was left invisible in setUpWebView, so it first appears here, once a
            // page has loaded.
            mContent.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {

            // Any certificate error cancels the load; no error callback reaches the listener.
            handler.cancel();
        }

    }

    private SnsDialogListener mListener;
    private ProgressDialog mProgress;
    private WebView mWebView;
    private FrameLayout mContent;
    private String mUrl;

    private LinearLayout webViewContainer;

    /**
     * The constructor only stores the URL and listener; the web view is built and the URL loaded
     * in onCreate.
     */
    public SnsDialog(Context context, String url, SnsDialogListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

        mUrl = url;
        mListener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mProgress and mContent must exist before setUpWebView starts loading, because the client
        // callbacks use mProgress and the container is added to mContent.
        mProgress = new ProgressDialog(getContext());

        mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgress.setMessage("loading...");
        mContent = new FrameLayout(getContext());

        /* Create the view thats contains the webview */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setUpWebView();

        // The content is sized to the full display width and height in pixels.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        addContentView(mContent, new FrameLayout.LayoutParams(
                display.getWidth(), display.getHeight()));

    }

    private void setUpWebView() {
        webViewContainer = new LinearLayout(getContext());

        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        mWebView.setWebViewClient(new SNSWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setVisibility(View.INVISIBLE);
        webViewContainer.addView(mWebView);

        RelativeLayout.LayoutParams webViewContainerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mContent.addView(webViewContainer, webViewContainerLayout);

    }
}
