/*
 * Builds and runs a share panel for a video or web page, plus a second edit-and-confirm popup used
 * for Sina Weibo. show() stores the page data in fields, builds the panel once, and wires one
 * click handler per target; every later share path reads those fields rather than taking
 * arguments. The QQ, Qzone, WeChat and Sina paths first load the cover image asynchronously with
 * ImageLoader, then build the SDK payload and send it from the load callback, so nothing is sent
 * if the load never completes. setFilmId and setFilmUserId must be called before the first show(),
 * because that call alone decides which buttons appear and whether the title is rewritten.
 * Successful Qzone and Sina shares are reported through postShare, which bumps the share counter
 * shown on VideoDetailActivity.
 */
package com.ralrazo.yyshow.view;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.Config;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.sns.Share;
import com.ralrazo.yyshow.sns.ShareDataManager;
import com.ralrazo.yyshow.sns.ShareOauthListener;
import com.ralrazo.yyshow.sns.ShareRequestListener;
import com.ralrazo.yyshow.ui.PostingActivity;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.TextUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Activity, the shared Share helper and a WeChat API handle, and keeps the lazily built
 * panel and Sina box for reuse across repeated show() calls.
 */
public class SharePopWindow {
    /**
     * Set to true by shareWeixin(1) for a timeline share; nothing in this class sets it back to
     * false.
     */
    public boolean isShareTimeline = false;

    private Activity mActivity;
    private DialectShowApplication mDialectShowApplication;

    private Share mShare;
    private IWXAPI mIWXAPI;

    /**
     * Sina confirmation popup; it and its content view below are built together on the first
     * shareBombBox() call and reused afterwards.
     */
    private PopupWindow sharebombbox_popupWindow;
    private View sharebombbox_vew;

    private LayoutInflater layoutInflater;
    /**
     * Main share panel, created at the end of the first show() after all button listeners are
     * attached.
     */
    private CustomPopWindow share_popupWindow;
    private View share_view;
    /**
     * Overlay or anchor view from the latest show(); dismiss() and the Sina Handler read it, so
     * show() must run before either is used.
     */
    private View view;
    private EditText share_content;
    private TextView textnum;
    private TextView shareto;

    /**
     * Title as passed in, kept before show() rewrites title; it goes into the post tag built by
     * the post button.
     */
    private String mTitle;
    private String content;
    private String mUrl;
    private String mImgUrl;
    /**
     * Text used as the share title; with both film ids set it is replaced on the first show() by a
     * fixed promotional sentence that wraps the page title.
     */
    private String title;

    private String filmId;
    private String filmUserId;
    /**
     * Static, so every instance shares it: show() resets it to false and a QQ, Qzone or Sina
     * success sets it to true.
     */
    private static boolean isShareComplete = false;

    /**
     * Creates the WeChat API handle without signature checking; Share.getInstance gives the helper
     * used for Sina binding and posting.
     */
    public SharePopWindow(Activity ac, DialectShowApplication dialectShowApplication) {
        this.mActivity = ac;
        mDialectShowApplication = dialectShowApplication;
        mShare = Share.getInstance(mActivity, mDialectShowApplication);
        mIWXAPI = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
    }

    /**
     * Same setup as the other constructor, and also keeps a listener that the post button calls
     * when no user is logged in.
     */
    public SharePopWindow(Activity ac, DialectShowApplication dialectShowApplication, OnLoginClickListener onLoginClickListener) {
        this.mActivity = ac;
        mDialectShowApplication = dialectShowApplication;
        mShare = Share.getInstance(mActivity, mDialectShowApplication);
        mIWXAPI = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
        this.onLoginClickListener = onLoginClickListener;
    }

    private OnLoginClickListener onLoginClickListener;

    /**
     * Callback for the post button when DialectShowApplication.user is null; without it that tap
     * does nothing beyond closing the panel.
     */
    public interface OnLoginClickListener {
        void onLoginClick();
    }

    /**
     * Closes only the panel and leaves the overlay view visible, unlike dismiss().
     */
    public void dismissSharePopWindow() {
        if (share_popupWindow != null && share_popupWindow.isShowing()) {
            share_popupWindow.dismiss();
        }
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public void setFilmUserId(String filmUserId) {
        this.filmUserId = filmUserId;
    }

    /**
     * Updates the page fields on every call, but the views and listeners are built only on the
     * first call; those listeners capture this call's view parameter, so they keep hiding the view
     * passed the first time, while the field view follows the latest call.
     */
    public void show(final VideoDetailActivity mVideoDetailActivity, final View view, String url, String imgUrl, String mContent, String webViewTitle) {
        this.view = view;
        mUrl = url;
        content = mContent;
        mImgUrl = imgUrl;
        title = webViewTitle;
        // Building only once means later calls skip the visibility choice and the title rewrite,
        // so a new webViewTitle is then used as given.
        if (share_view == null) {
            layoutInflater = LayoutInflater.from(mActivity);
            share_view = layoutInflater.inflate(R.layout.share_view, null);
            final TextView weixin = (TextView) share_view.findViewById(R.id.weixin);
            TextView friendcircle = (TextView) share_view.findViewById(R.id.friendcircle);

            final TextView qq = (TextView) share_view.findViewById(R.id.qq);
            TextView copy = (TextView) share_view.findViewById(R.id.copy);
            TextView btnCancel = (TextView) share_view.findViewById(R.id.btnCancel);
            TextView sina = (TextView) share_view.findViewById(R.id.sina);
            TextView post = (TextView) share_view.findViewById(R.id.post);
            TextView qzone = (TextView) share_view.findViewById(R.id.qzone);
            TextView download = (TextView) share_view.findViewById(R.id.download);
            TextView weizhi = (TextView) share_view.findViewById(R.id.weizhi);

            // Without both film ids there is no post button, and download is hidden with INVISIBLE
            // so it keeps its layout space; weizhi is also INVISIBLE here and GONE in the film
            // case.
            if (TextUtil.isEmpty(filmId) || TextUtil.isEmpty(filmUserId)) {
                post.setVisibility(View.GONE);
                weizhi.setVisibility(View.INVISIBLE);
                download.setVisibility(View.INVISIBLE);
            } else {
                // For a title "ABC", mTitle keeps "ABC" while title becomes the fixed sentence
                // with "[ABC]" embedded, which QQ, WeChat and the Sina box then use.
                mTitle = title;
                title = "#粤语配音秀APP#这个视频叫[" + title + "]"
                        + "里面的配音实在太赞了！";
                download.setVisibility(View.VISIBLE);
                weizhi.setVisibility(View.GONE);
                post.setVisibility(View.VISIBLE);
            }

            // The cancel button and a tap on the overlay both close the panel and hide the
            // overlay, and do nothing if the panel is already closed.
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (share_popupWindow.isShowing()) {
                        share_popupWindow.dismiss();
                        view.setVisibility(View.GONE);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (share_popupWindow.isShowing()) {
                        share_popupWindow.dismiss();
                        view.setVisibility(View.GONE);
                    }
                }
            });
            // Each target logs a "play_video" analytics event with its own label, but only for
            // film shares; type 2 selects the Qzone branch of sharetoQQMethod.
            qzone.setOnClickListener(new View.OnClickListener() {//QQ空间

                @Override
                public void onClick(View v) {
                    if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                        MobclickAgent.onEvent(mActivity, "play_video", "qq空间");
                    }
                    sharetoQQMethod(2);
                }
            });
            // Type 1 selects the QQ friend branch of sharetoQQMethod.
            qq.setOnClickListener(new View.OnClickListener() {// QQ

                @Override
                public void onClick(View v) {
                    if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                        MobclickAgent.onEvent(mActivity, "play_video", "qq好友");
                    }
                    sharetoQQMethod(1);
                }
            });
            // Copies mUrl to the clipboard, then closes the panel whether or not the copy
            // succeeded.
            copy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                        MobclickAgent.onEvent(mActivity, "play_video", "复制链接");
                    }
                    copylink();
                    if (share_popupWindow.isShowing()) {
                        share_popupWindow.dismiss();
                        view.setVisibility(View.GONE);
                    }
                }
            });
            // Shares to a WeChat chat (scene 0) only if WeChat is installed and supports the API;
            // otherwise the toast matches the first check that failed, missing app before old
            // version.
            weixin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                        MobclickAgent.onEvent(mActivity, "play_video", "微信");
                    }
                    if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
                        shareWeixin(0);
                    } else if (!mIWXAPI.isWXAppInstalled()) {
                        Toast.makeText(mActivity, R.string.save_share_weixin_install, Toast.LENGTH_LONG).show();
                    } else if (!mIWXAPI.isWXAppSupportAPI()) {
                        Toast.makeText(mActivity, R.string.save_share_weixin_version, Toast.LENGTH_LONG).show();
                    }
                }
            });

            // A timeline share also needs getWXAppSupportAPI() to reach
            // TIMELINE_SUPPORTED_VERSION; an older supported WeChat gets the not-supported toast
            // instead.
            friendcircle.setOnClickListener(new View.OnClickListener() {// 朋友圈

                @Override
                public void onClick(View v) {
                    if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                        MobclickAgent.onEvent(mActivity, "play_video", "朋友圈");
                    }
                    if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
                        if (mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
                            shareWeixin(1);
                        } else {
                            Toast.makeText(mActivity, R.string.save_share_weixin_timeline_not_support, Toast.LENGTH_LONG).show();
                        }
                    } else if (!mIWXAPI.isWXAppInstalled()) {
                        Toast.makeText(mActivity, R.string.save_share_weixin_install, Toast.LENGTH_LONG).show();
                    } else if (!mIWXAPI.isWXAppSupportAPI()) {
                        Toast.makeText(mActivity, R.string.save_share_weixin_version, Toast.LENGTH_LONG).show();
                    }
                }
            });
            // An unbound Sina account first goes through OAuth, and only with network; after a
            // successful bind the box is opened via sharebombboxHandler, and errors and cancels do
            // nothing. An already bound account goes straight to the box.
            sina.setOnClickListener(new View.OnClickListener() {// 新浪微博

                @Override
                public void onClick(View v) {
                    if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                        MobclickAgent.onEvent(mActivity, "play_video", "新浪微博");
                    }
                    if (!mShare.isSnsBind("sina")) {
                        if (!CommonUtils.isNetworkAvailable(mActivity)) {
                            Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                        } else {
                            mShare.snsBind(mActivity, "sina", new ShareOauthListener() {
                                @Override
                                public void onOauthComplete(String mTag, Bundle mValues) {
                                    sharebombboxHandler.sendEmptyMessage(1);
                                }

                                @Override
                                public void onOauthError(String mTag, String mError) {

                                }

                                @Override
                                public void onOauthCancel(String mTag, Bundle mValues) {

                                }
                            });
                        }

                    } else {
                        shareBombBox(view, "sina");
                    }
                }
            });
            // Closes the panel before anything else, so it is closed even when login is required.
            post.setOnClickListener(new View.OnClickListener() {//分享到帖子

                @Override
                public void onClick(View v) {
                    if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                        MobclickAgent.onEvent(mActivity, "play_video", "转至帖子");
                    }
                    if (share_popupWindow.isShowing()) {
                        share_popupWindow.dismiss();
                        view.setVisibility(View.GONE);

                    }
                    // Overwrites the shared content field, so later shares from this instance send
                    // this tag as their summary; filmId "12", filmUserId "7" and mTitle "ABC" give
                    // "\n[/fid:12,fuid:7,title:ABC/]\n".
                    content = "\n[/fid:" + filmId + ",fuid:" + filmUserId + ",title:" + mTitle + "/]" + "\n";
                    // Not logged in: the listener, if one was given, decides what happens; no
                    // posting screen is opened.
                    if (DialectShowApplication.user == null) {
                        if (onLoginClickListener != null) {
                            onLoginClickListener.onLoginClick();
                        }
                    } else {
                        if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                            MobclickAgent.onEvent(mActivity, "play_video", "分享至帖子成功");
                        }
                        // Opens the posting screen in edit mode with an empty file list, post id
                        // "0", the tag as content and isFormShared set.
                        Intent intent = new Intent(mActivity, PostingActivity.class);
                        ArrayList<String> mFileslist = new ArrayList<String>();
                        intent.putStringArrayListExtra("filelist", mFileslist);
                        intent.putExtra("isedit", true);
                        intent.putExtra("content", content);
                        intent.putExtra("postid", "0");
                        intent.putExtra("isFormShared", true);
                        mActivity.startActivity(intent);
                    }
                }
            });
            // Needs a connection and a non-null VideoDetailActivity; with a null activity only the
            // analytics event fires, and this path closes the panel without hiding the overlay.
            download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                        MobclickAgent.onEvent(mActivity, "play_video", "下载视频");
                    }
                    if (CommonUtils.isNetworkConnect(mActivity)) {
                        if (mVideoDetailActivity != null) {
                            mVideoDetailActivity.showDownLoadPopWindow();
                            share_popupWindow.dismiss();
                        }
                    } else {
                        Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Listeners read share_popupWindow when clicked, not when created, so assigning it
            // after wiring them is enough.
            share_popupWindow = new CustomPopWindow();
        }

        // Shows the same panel view each time, anchored to the current view, and clears the static
        // completion flag for this round.
        share_popupWindow.showPopupWindow(share_view, view, Gravity.NO_GRAVITY, false, null);
        isShareComplete = false;
    }

    /**
     * Hides the overlay even when the panel was not showing; the success callbacks call this after
     * QQ, Qzone and server success.
     */
    public void dismiss() {
        if (share_popupWindow != null && share_popupWindow.isShowing()) {
            share_popupWindow.dismiss();
        }
        view.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        if (share_popupWindow != null && share_popupWindow.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The success toast and event appear only if reading the clipboard back gives exactly mUrl.
     */
    private void copylink() {
        ClipboardManager cmb = (ClipboardManager) mActivity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(mUrl);
        if (cmb.getText().equals(mUrl)) {
            if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                MobclickAgent.onEvent(mActivity, "play_video", "复制链接成功");
            }
            Toast.makeText(mActivity, R.string.copysuccess, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * A completed QQ share with "ret" 0 counts as success: event, toast, flag, then dismiss(); any
     * other ret is ignored, errors show the SDK message and cancel does nothing. This path does
     * not call postShare.
     */
    private void sharetoqq(final Tencent mTencent, Bundle params) {
        mTencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onError(UiError e) {
                Toast.makeText(mActivity, e.errorMessage,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object response) {
                // Assumes the SDK hands back a JSONObject; a missing "ret" key is caught and only
                // printed.
                JSONObject object = (JSONObject) response;
                try {
                    int ret = object.getInt("ret");
                    if (ret == 0) {
                        if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                            MobclickAgent.onEvent(mActivity, "play_video", "分享qq成功");
                        }
                        Toast.makeText(mActivity, "QQ好友分享成功",
                                Toast.LENGTH_SHORT).show();
                        isShareComplete = true;
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Threshold compared with getWXAppSupportAPI() before a timeline share is allowed.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Restores the stored "tencent" token; its expire value is read in milliseconds and passed as
     * seconds, so 90000 becomes "90". The 30x30 image load must succeed with a bitmap, or no share
     * is sent.
     */
    private void sharetoQQMethod(final int type) {
        ShareDataManager manager = new ShareDataManager(mActivity);
        Bundle b = manager
                .getSnsInfo("tencent");
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        mTencent.setAccessToken(b.getString("token"),
                String.valueOf(b.getLong("expire") / 1000));
        final Bundle params = new Bundle();
        ImageLoader.getInstance().loadImage(mImgUrl, new ImageSize(30, 30), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    // Replaces temp.png in the temp folder with the loaded bitmap; the Bundle
                    // below carries the remote mImgUrl, not this file.
                    String mFilePath = Common.TEMP_DIR
                            + "/temp.png";
                    File file = new File(mFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(mFilePath);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 20,
                                out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The QQ friend share sends imageUrl as one string with cflag 2; Qzone sends
                    // imageUrl as a one-item list with cflag 1. Both use req_type 1 and the same
                    // title, summary and target URL.
                    if (type == 1) {
                        params.putString("imageUrl", mImgUrl);
                        params.putString("appName", mActivity.getString(R.string.app_name));
                        params.putString("summary", content);
                        params.putString("title", title);
                        params.putString("targetUrl", mUrl);
                        params.putInt("req_type", 1);
                        params.putInt("cflag", 2);
                        sharetoqq(mTencent, params);
                    } else if (type == 2) {
                        params.putInt("req_type", 1);
                        params.putString("title", title);
                        params.putString("summary", content);
                        params.putString("targetUrl", mUrl);
                        ArrayList<String> imageUrls = new ArrayList<String>();
                        imageUrls.add(mImgUrl);
                        params.putStringArrayList("imageUrl", imageUrls); // 图片链接ArrayList
                        params.putInt("cflag", 1);
                        sharetoQzone(mTencent, params);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * nReqSence 0 shares to a chat and 1 to the timeline; the value is also stored in the
     * application's shareType, and Param.isWXShare is set before the request exists.
     */
    private void shareWeixin(int nReqSence) {
        if (nReqSence == 1)
            isShareTimeline = true;
        mDialectShowApplication.shareType = nReqSence;
        String url = mUrl;
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        final WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = content;
        Param.isWXShare = true;
        // Loads the full-size image without a target size; on failure or cancel only a log line is
        // written and no request reaches WeChat.
        ImageLoader.getInstance().loadImage(mImgUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                Log.d("WX_SHARE", "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.d("WX_SHARE", "onLoadingFailed");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.d("WX_SHARE", "onLoadingComplete");
                // needRecycle is false, so the bitmap handed over by ImageLoader stays usable
                // after the thumbnail is made.
                mediaMessage.thumbData = getBitmapBytes(bitmap, false);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Transaction id is "webpage" followed by the current milliseconds.
                req.transaction = buildTransaction("webpage");
                req.message = mediaMessage;
                Log.d("WX_SHARE", "localReq.message");
                // Only the timeline case sets scene; for 0 the request keeps the Req default.
                if (nReqSence == 1) {
                    req.scene = nReqSence;
                }
                mIWXAPI.sendReq(req);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                Log.d("WX_SHARE", s);
            }
        });
    }

    // Draws the bitmap into an 80x80 thumbnail and compresses it to under 32 KB where possible
    private static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
        // Copies the top-left square of the source, with a side equal to the shorter edge, into an
        // 80x80 RGB_565 canvas; a 120x200 bitmap gives a 120x120 source rectangle.
        Bitmap thumb = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumb);
        int i;
        int j;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            i = bitmap.getWidth();
            j = bitmap.getWidth();
        } else {
            i = bitmap.getHeight();
            j = bitmap.getHeight();
        }

        while (true) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, i, j), new Rect(0,
                    0, 80, 80), null);
            // When true, the source is recycled right after the first draw, so the caller must not
            // use it afterwards.
            if (needRecycle) {
                Log.d("dialectshow", "DetailActivity.getBitmapBytes.bitmap");
                bitmap.recycle();
            }
            // Starts with a JPEG at quality 100; length/1024 < 32 means fewer than 32768 bytes.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 100,
                    output);
            int point = 100;

            // If the JPEG is 32 KB or larger, the stream is refilled with PNG output at quality
            // 100, 90, ... 10; once point drops to 0 the loop returns whatever is in the stream,
            // so there are at most ten PNG passes.
            while (true) {
                if ((output.toByteArray().length / 1024 < 32)
                        || (point <= 0)) {
                    Log.d("dialectshow",
                            "DetailActivity.getBitmapBytes.localBitmap");
                    // thumb is recycled before returning, so it is never reused after this
                    // point.
                    thumb.recycle();
                    byte[] bytes = output
                            .toByteArray();
                    // Closing a ByteArrayOutputStream has no effect, so the normal path returns
                    // the bytes read just before.
                    try {
                        output.close();
                        return bytes;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                output.reset();
                thumb.compress(Bitmap.CompressFormat.PNG, point,
                        output);
                point -= 10;
            }

            i = bitmap.getHeight();
            j = bitmap.getHeight();
        }
    }

    /**
     * On "ret" 0 it reports share type 5 to the server when a user is logged in, messages
     * postshareHandlerqzone, logs the event, shows a toast, dismisses and sets the flag; other ret
     * values are ignored.
     */
    private void sharetoQzone(final Tencent mTencent, Bundle params) {
        mTencent.shareToQzone(mActivity, params, new IUiListener() {
            @Override
            public void onError(UiError e) {
                Toast.makeText(mActivity, e.errorMessage,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object response) {
                JSONObject object = (JSONObject) response;
                try {
                    int ret = object.getInt("ret");
                    if (ret == 0) {
                        if (DialectShowApplication.user != null) {
                            postShare(DialectShowApplication.user.getUser_id(), filmId, 5);
                        }
                        postshareHandlerqzone.sendEmptyMessage(Config.QZONE);
                        if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                            MobclickAgent.onEvent(mActivity, "play_video", "分享qq空间成功");
                        }
                        Toast.makeText(mActivity, "QQ空间分享成功",
                                Toast.LENGTH_SHORT).show();
                        dismiss();
                        isShareComplete = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Appends the current milliseconds to the type, e.g. "webpage" at 1234 ms gives "webpage1234";
     * a null type gives the milliseconds alone.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Ignores the message contents and opens the Sina box anchored on the current view field; used
     * so the OAuth completion reaches shareBombBox through this Handler's looper.
     */
    Handler sharebombboxHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            shareBombBox(view, "sina");
        }

    };

    /**
     * Closes the panel, builds the box only on the first call, then shows it centered on parent;
     * text typed earlier stays in the edit box on later calls because it is seeded only once.
     */
    private void shareBombBox(final View parent, final String type) {
        if (share_popupWindow != null && share_popupWindow.isShowing()) {
            share_popupWindow.dismiss();
        }
        if (sharebombbox_vew == null) {
            layoutInflater = LayoutInflater.from(mActivity);
            sharebombbox_vew = layoutInflater.inflate(R.layout.share_box_view,
                    null);
            shareto = (TextView) sharebombbox_vew.findViewById(R.id.share_to);
            final ImageView film_img = (ImageView) sharebombbox_vew.findViewById(R.id.film_img);
            // The preview image is set as the background only if the 80x80 load gives a bitmap; a
            // failed load leaves it unchanged.
            ImageLoader.getInstance().loadImage(mImgUrl, new ImageSize(80, 80), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        film_img.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            textnum = (TextView) sharebombbox_vew.findViewById(R.id.textnum);
            share_content = (EditText) sharebombbox_vew
                    .findViewById(R.id.share_content);
            share_content.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                // Shows the current length against 100, e.g. "42/100"; the watcher only counts and
                // does not cut the text.
                @Override
                public void afterTextChanged(Editable s) {
                    int number = s.length();
                    textnum.setText(String.valueOf(number) + "/" + "100");
                }
            });
            // Titles longer than 75 characters become their first 72 plus "...", so an
            // 80-character title shows as 75.
            String str = title;
            if (!TextUtil.isEmpty(title) && title.length() > 75) {
                str = title.substring(0, 72) + "...";
            }
            String sharecontent = content;
            // For film shares the box starts with the shortened title; otherwise it starts with
            // content. The cursor is placed at the end of that text.
            if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                sharecontent = str;
            }
            share_content.setText(sharecontent);
            share_content.setSelection(sharecontent.length());
            TextView cancel_share = (TextView) sharebombbox_vew
                    .findViewById(R.id.cancel_share);
            TextView confirmshare = (TextView) sharebombbox_vew
                    .findViewById(R.id.confirmshare);
            // Without a connection the box is closed, parent hidden and a toast shown; with one,
            // only type "sina" sends, and any other type does nothing.
            confirmshare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isNetworkConnect(mActivity)) {
                        if (sharebombbox_popupWindow != null
                                && sharebombbox_popupWindow.isShowing()) {
                            sharebombbox_popupWindow.dismiss();
                            parent.setVisibility(View.GONE);
                        }
                        Toast.makeText(mActivity, R.string.network_error,
                                Toast.LENGTH_SHORT).show();

                    } else {
                        if (type.equals("sina")) {
                            sendMsgToSina(share_content.getText().toString());
                        }
                    }

                }
            });
            cancel_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharebombbox_popupWindow != null
                            && sharebombbox_popupWindow.isShowing()) {
                        sharebombbox_popupWindow.dismiss();
                        parent.setVisibility(View.GONE);
                    }
                }
            });

            float h = mActivity.getResources().getDimension(R.dimen.share_bombbox_height);
            System.out.println(h);
            // Width and height come from dimension resources, cut to whole pixels by intValue().
            sharebombbox_popupWindow = new PopupWindow(
                    sharebombbox_vew,
                    (new Float(mActivity.getResources().getDimension(
                            R.dimen.share_bombbox_width))).intValue(),
                    (new Float(mActivity.getResources().getDimension(
                            R.dimen.share_bombbox_height))).intValue());

        }
        // The header label is set through setTextHandler; that Handler acts only on what 1, so
        // "tencent" leaves the label unchanged.
        if (type.equals("sina")) {
            android.os.Message msg = new android.os.Message();
            msg.obj = shareto;
            msg.what = 1;
            setTextHandler.sendMessage(msg);
        } else if (type.equals("tencent")) {
            android.os.Message msg = new android.os.Message();
            msg.obj = shareto;
            msg.what = 2;
            setTextHandler.sendMessage(msg);
        }
        // Set on every show: the box is focusable so the edit box can take input, a tap outside
        // closes it, and the window resizes for the keyboard.
        sharebombbox_popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharebombbox_popupWindow.setAnimationStyle(R.style.anim_report_dialog);
        sharebombbox_popupWindow.setFocusable(true);
        sharebombbox_popupWindow.setOutsideTouchable(true);
        sharebombbox_popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Requests the soft keyboard for the edit box 200 ms after showing the popup, from the
        // Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) share_content
                        .getContext().getSystemService(
                                Service.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(share_content, 0);
            }
        }, 200);

    }

    /**
     * Sets the Sina header text on the TextView carried in msg.obj when what is 1.
     */
    Handler setTextHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                ((TextView) msg.obj).setText(R.string.sharetoSina);
            }

        }
    };

    Handler postshareHandlerqzone = new Handler() {
        public void handleMessage(android.os.Message msg) {
        }

    };

    /**
     * Lets the Sina success callback show its toast through this Handler's looper.
     */
    Handler postshareHandlersina = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Toast.makeText(mActivity, R.string.postsharesuccess, Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Closes the box, then loads the cover at 80x80; the post goes out only from the load-complete
     * callback, so a failed load sends nothing.
     */
    private void sendMsgToSina(final String content) {
        if (sharebombbox_popupWindow != null && sharebombbox_popupWindow.isShowing()) {
            sharebombbox_popupWindow.dismiss();
        }
        final Bundle bundle = new Bundle();
        ImageLoader.getInstance().loadImage(mImgUrl, new ImageSize(80, 80), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Writes the bitmap as temp.png (quality 90) and passes that path as coverpath;
                // the message text is the typed text followed by mUrl.
                String mFilePath = Common.TEMP_DIR
                        + "/temp.png";
                File file = new File(mFilePath);
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out;
                try {
                    out = new FileOutputStream(mFilePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90,
                            out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putString("coverpath", mFilePath);
                bundle.putString("content", content + mUrl);
                mShare.snsShare(mActivity, "sina", bundle,
                        new ShareRequestListener() {
                            @Override
                            public void onRequestComplete(String mTag,
                                                          String mValues) {
                                // Success: toast via Handler, flag, analytics event, then a server
                                // report with type 3 if a user is logged in.
                                Log.d("dubbingshow.share", "sina share success");
                                postshareHandlersina
                                        .sendEmptyMessage(Config.SINA);
                                isShareComplete = true;

                                if (!TextUtil.isEmpty(filmId) && !TextUtil.isEmpty(filmUserId)) {
                                    MobclickAgent.onEvent(mActivity, "play_video", "分享微博成功");
                                }
                                if (DialectShowApplication.user != null) {
                                    postShare(DialectShowApplication.user.getUser_id(), filmId, 3);
                                }

                            }

                            @Override
                            public void onRequestError(String mTag, String eMsg) {
                                // Only a locked-account error gets a toast, posted with
                                // runOnUiThread; every error is logged.
                                if (eMsg.contains("account is locked")) {
                                    mActivity
                                            .runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast.makeText(
                                                            mActivity,
                                                            R.string.save_share_sina_account_freeze,
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            });
                                }

                                Log.d("dubbingshow.share", "post share fail"
                                        + eMsg);
                            }
                        });
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Passes the host activity's results unchanged to the shared Share instance, which started the
     * Sina binding.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mShare.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reports a completed share to the server; it returns at once without a film id, and the shown
     * callers pass type 5 for Qzone and 3 for Sina as a string, e.g. "5".
     */
    private void postShare(String userId, String filmId, int type) {
        if (TextUtil.isEmpty(filmId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("filmId", filmId);
        map.put("type", "" + type);

        HttpClient.post(mActivity, HttpConfig.POST_SHARE, map, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    int resultCode = response.getInt("code");
                    // Code 0 is success; other codes are ignored without logging.
                    if (resultCode == 0) {
                        Logger.i("分享", "分享成功");
                        // Pre-increments shareNum on the host VideoDetailActivity and shows the
                        // new value, e.g. 9 becomes "10"; other host activities get no counter
                        // update.
                        if (mActivity instanceof VideoDetailActivity) {
                            ((VideoDetailActivity) mActivity).shareCount.setText(++((VideoDetailActivity) mActivity).shareNum + "");
                        }
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e("分享", e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failure without a JSON body is not logged here beyond the superclass handling.
                if (errorResponse == null) {
                    return;
                }
                try {
                    Logger.e("分享", errorResponse.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Failures whose body is not JSON log the raw response string.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.e("分享", responseString);
            }
        }, true);
    }


}
