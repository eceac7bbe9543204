/*
 * Wraps one shared AsyncHttpClient in static methods. Each request resolves its URL with url(),
 * and most first check the network with offline(); sign() then adds userId, token and sign, and
 * join() turns the map into a query string or a form body. Uploads send RequestParams as
 * multipart, while downloads are neither signed nor checked. Settings made in the static block
 * apply to every caller, and cancel() drops the requests tied to one Context.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Config;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.User;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's one door to its server. Relative paths go to {@link HttpConfig#BASE_URL}; every request
 * carries the signed-in user's userId and token (unless the caller set them) and a {@code sign}:
 * MD5 of the params sorted by key as {@code k=v} joined with {@code &}, followed by
 * {@link Config#MD5_SIGN}, over the values as the server reads them (URL-decoded).
 * GET values (and those of {@code post(…, false)}) arrive encoded by their callers and are sent as
 * they are.
 */
public class HttpClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(20 * 1000);
        // Encoding is off so URLs go out exactly as built here: values are encoded by callers or
        // by post(), and encoding them again would change what the server decodes.
        client.setURLEncodingEnabled(false);
    }

    public static void get(Context context, String url, Map<String, String> params, JsonHttpResponseHandler handler) {
        if (!offline(context, handler)) {
            getNoNetCheck(context, url, params, handler);
        }
    }

    /**
     * Neither checks the network nor adds userId, token or sign.
     */
    public static void get(String url, JsonHttpResponseHandler handler) {
        client.get(url(url), handler);
    }

    public static void getNoNetCheck(Context context, String url, Map<String, String> params, JsonHttpResponseHandler handler) {
        String full = url(url);
        // Signed as encoded values. For example, url "a?x=1" with {b=2} for a signed-in user
        // becomes BASE_URL + "a?x=1&b=2&sign=…&token=…&userId=…", with keys sorted; x=1 in the URL
        // is not part of the sign.
        client.get(context, full + (full.contains("?") ? "&" : "?") + join(sign(params, true)), handler);
    }

    /**
     * @param encode true: the values are plain text and are URL-encoded here; false: the caller has
     *               encoded them already, so they are sent as they are.
     */
    public static void post(Context context, String url, Map<String, ?> params, JsonHttpResponseHandler handler, boolean encode) {
        if (offline(context, handler)) {
            return;
        }
        // With encode true the values are still plain here, so they are signed as they are and
        // encoded only afterwards; the sign then matches what the server decodes.
        Map<String, String> signed = sign(params, !encode);
        if (encode) {
            for (Map.Entry<String, String> e : signed.entrySet()) {
                // The sign is hex, so encoding leaves it unchanged; the charset is the platform
                // default, which is UTF-8 on Android.
                e.setValue(URLEncoder.encode(e.getValue()));
            }
        }
        client.post(context, url(url), new StringEntity(join(signed), "UTF-8"), "application/x-www-form-urlencoded", handler);
    }

    /** Uploads a whole file as the multipart part {@code file}. */
    public static void postSegmentFile(Context context, String url, Map<String, String> params, String contentType,
                                       File file, JsonHttpResponseHandler handler) {
        postSegmentFile(context, url, params, null, contentType, file, handler);
    }

    /** Sends the files as multipart parts named by the map's keys, beside the params. */
    public static void postFiles(Context context, String url, Map<String, String> params, Map<String, File> files,
                                 JsonHttpResponseHandler handler) {
        if (offline(context, handler)) {
            return;
        }
        // Multipart values are plain, so they are signed with encoded false; the files themselves
        // are not part of the sign.
        RequestParams requestParams = new RequestParams(sign(params, false));
        try {
            for (Map.Entry<String, File> e : files.entrySet()) {
                requestParams.put(e.getKey(), e.getValue());
            }
        } catch (FileNotFoundException e) {
            // A file that cannot be opened fails the handler with status 0, and nothing is sent.
            handler.sendFailureMessage(0, null, null, e);
            return;
        }
        client.post(context, url(url), requestParams, handler);
    }

    /** Uploads one segment of a file; its place in the whole is sent as {@code Content-Range: bytes start-end/*}. */
    public static RequestHandle postSegmentFile(Context context, String url, TreeMap params, int byteStart, int byteEnd,
                                                String contentType, File file, JsonHttpResponseHandler handler) {
        Header[] headers = {new BasicHeader("Content-Range", "bytes " + byteStart + "-" + byteEnd + "/*")};
        return postSegmentFile(context, url, params, headers, contentType, file, handler);
    }

    private static RequestHandle postSegmentFile(Context context, String url, Map<String, ?> params, Header[] headers,
                                                 String contentType, File file, JsonHttpResponseHandler handler) {
        RequestParams requestParams = new RequestParams(sign(params, false));
        try {
            requestParams.put("file", file, contentType);
        } catch (FileNotFoundException e) {
            handler.sendFailureMessage(0, null, null, e);
            // Returns a null handle when the file cannot be opened, so callers that keep the
            // handle must allow for null.
            return null;
        }
        return client.post(context, url(url), headers, requestParams, null, handler);
    }

    public static void getFile(Context context, String url, String path, Map<String, String> params,
                               FileAsyncHttpResponseHandler handler) {
        // path is appended to url before resolving; any params go unsigned through RequestParams,
        // and there is no network check.
        client.get(context, url(url + path), params == null ? null : new RequestParams(params), handler);
    }

    public static RequestHandle getVedioFile(String url, FileAsyncHttpResponseHandler handler) {
        return client.get(url(url), handler);
    }

    public static void cancel(Context context, boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    private static String url(String url) {
        // Absolute http or https URLs, in any letter case, pass through unchanged; anything else
        // is appended to BASE_URL, so "user/info" becomes BASE_URL + "user/info".
        return url.matches("(?i)^https?://.*") ? url : HttpConfig.BASE_URL + url;
    }

    /**
     * When not connected, shows a toast, fails the handler at once with status 0 and an
     * IOException, and returns true so the caller sends nothing.
     */
    private static boolean offline(Context context, JsonHttpResponseHandler handler) {
        if (CommonUtils.isNetworkConnect(context)) {
            return false;
        }
        Toast.makeText(context, R.string.network_not_good, Toast.LENGTH_SHORT).show();
        handler.sendFailureMessage(0, null, null, new IOException("no network"));
        return true;
    }

    /** The params with userId, token and sign added; {@code encoded} tells whether the values are URL-encoded. */
    private static Map<String, String> sign(Map<String, ?> params, boolean encoded) {
        // TreeMap sorts the keys, which gives the sign input and the sent parameters one fixed
        // order.
        TreeMap<String, String> signed = new TreeMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // String.valueOf lets numbers and other values through; a null value becomes
                // "null".
                signed.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        User user = DialectShowApplication.user;
        // Added only for a signed-in user whose id is neither empty nor "0"; values the caller
        // already set take precedence.
        if (user != null && !TextUtil.isEmpty(user.getUser_id()) && !"0".equals(user.getUser_id())) {
            if (!signed.containsKey("userId")) signed.put("userId", encoded ? URLEncoder.encode(user.getUser_id()) : user.getUser_id());
            if (!signed.containsKey("token") && user.getToken() != null)
                signed.put("token", encoded ? URLEncoder.encode(user.getToken()) : user.getToken());
        }
        // Decoding happens on a copy, so the hash sees plain values while the encoded ones are
        // sent; for example, "a%20b" is hashed as "a b".
        TreeMap<String, String> plain = new TreeMap<String, String>(signed);
        if (encoded) {
            for (Map.Entry<String, String> e : plain.entrySet()) {
                try {
                    e.setValue(URLDecoder.decode(e.getValue(), "UTF-8"));
                } catch (Exception ignored) {
                    // not encoded after all: signed as it is
                }
            }
        }
        // sign is added after hashing, so it is not part of its own input: {b=2, a=1} hashes
        // "a=1&b=2" followed by MD5_SIGN.
        signed.put("sign", MD5Util.MD5(join(plain) + Config.MD5_SIGN));
        return signed;
    }

    private static String join(Map<String, String> params) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return s.toString();
    }
}
