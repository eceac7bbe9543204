/*
 * Static helpers with no shared state, in two groups: app chores (push registration, resolving
 * picked Uris to paths, immersive mode, opening a pushed link, drawing the badge dot) and the URL,
 * OAuth 1.0 signing and HTTP code. On the HTTP path, openUrl or uploadFile build a body with
 * encodeUrl, or with writeFields and writePart, then request sends it and read collects the reply.
 * encode and decode do the percent-encoding that encodeUrl, decodeUrl, parseUrl and the signature
 * all rely on.
 */
package com.ralrazo.yyshow.sns.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the app (push binding, content paths, immersive screens, push payloads, badges) and the
 * plain HTTP/URL code of the OAuth sign-in in {@link Sns}.
 */
public class Util {

    // ---- app ----

    /** Binds push messages to the signed-in user's id. */
    public static void bindXgPush(Context context, DialectShowApplication application) {
        // Registers only for a real account: no user, an empty id or the id "0" leaves push
        // unbound.
        User user = DialectShowApplication.user;
        if (user != null && !TextUtil.isEmpty(user.getUser_id()) && !"0".equals(user.getUser_id())) {
            XGPushManager.registerPush(context, user.getUser_id());
        }
    }

    /** The file path behind a picked file:// or content:// Uri, or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are asked for the MediaStore DATA column; a null cursor or an empty result
        // gives null, and the cursor is closed in every case.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void hideNavigation(Activity activity) {
        // Sticky immersive mode: the navigation and status bars are hidden and show only briefly
        // after an edge swipe.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** A push payload of a web page ({@code url}) opens the page. */
    public static void processWebJson(JSONObject json, Activity activity) {
        // optString yields an empty string when url is absent, so a payload without it starts
        // nothing.
        String url = json.optString("url");
        if (!TextUtil.isEmpty(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * The four sizes differ only in the dot's diameter in dp: 20, 16, 12 and 9.
     */
    public static void setDarenunionBig(ImageView view, int union) {
        setDarenunion(view, union, 20);
    }

    public static void setDarenunionMid(ImageView view, int union) {
        setDarenunion(view, union, 16);
    }

    public static void setDarenunionSmall(ImageView view, int union) {
        setDarenunion(view, union, 12);
    }

    public static void setDarenunionSmallSmall(ImageView view, int union) {
        setDarenunion(view, union, 9);
    }

    /** 达人联盟标志：0 无；其他值为一个圆点，1 金色，其余蓝色 */
    private static void setDarenunion(ImageView view, int union, int sizeDp) {
        view.setVisibility(union == 0 ? View.GONE : View.VISIBLE);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(union == 1 ? 0xfff5b800 : 0xff2f8cf0);
        // dip2px turns the dp size into pixels so the dot keeps its physical size on every
        // density; setSize makes it the drawable's intrinsic size, which the ImageView measures.
        int size = DimenUtil.dip2px(view.getContext(), sizeDp);
        dot.setSize(size, size);
        view.setImageDrawable(dot);
    }

    // ---- OAuth / HTTP ----

    /** The parameters of a callback URL, from both its query and its fragment. */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        // Only the part before the first '#' is searched for '?', so a '?' inside the fragment
        // never starts a query.
        int hash = url.indexOf('#');
        String head = hash < 0 ? url : url.substring(0, hash);
        if (head.indexOf('?') >= 0) {
            values.putAll(decodeUrl(head.substring(head.indexOf('?') + 1)));
        }
        // Fragment pairs are added last and overwrite query pairs with the same key;
        // "cb?code=1&state=a#access_token=t&state=b" gives code=1, access_token=t, state=b.
        if (hash >= 0) {
            values.putAll(decodeUrl(url.substring(hash + 1)));
        }
        return values;
    }

    public static void clearCookies(Context context) {
        // Removes every WebView cookie asynchronously; with a null callback the caller is not told
        // when it is done.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static String encodeUrl(Bundle params) {
        StringBuilder s = new StringBuilder();
        if (params != null) {
            // Pairs follow the Bundle's key order, null values are skipped and both sides go
            // through encode; a null or empty Bundle gives an empty string.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    s.append(s.length() == 0 ? "" : "&").append(encode(key)).append('=').append(encode(String.valueOf(value)));
                }
            }
        }
        return s.toString();
    }

    public static Bundle decodeUrl(String query) {
        Bundle values = new Bundle();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 drops pieces with no '=' or with an empty key such as "=x"; a later
                // duplicate key replaces the earlier one.
                if (eq > 0) {
                    values.putString(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return values;
    }

    /** Adds the OAuth 1.0 parameters and their HMAC-SHA1 {@code oauth_signature} to params. */
    public static Bundle generateURLParams(String url, String method, Bundle params, String consumerKey,
                                           String consumerSecret, String tokenSecret) {
        // params is changed in place and returned, so the caller's Bundle ends up holding the
        // OAuth fields and the signature.
        params.putString("oauth_consumer_key", consumerKey);
        params.putString("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        params.putString("oauth_signature_method", "HMAC-SHA1");
        // Seconds since the epoch; with the random dashless UUID nonce, every call signs a
        // different string.
        params.putString("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.putString("oauth_version", "1.0");
        // Keys and values are encoded before sorting and the TreeMap orders by encoded key, the
        // order the base string needs; a Bundle never holds a key twice, so ties on key cannot
        // occur.
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (String key : params.keySet()) {
            sorted.put(encode(key), encode(String.valueOf(params.get(key))));
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            normalized.append(normalized.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // Base string is METHOD&encoded URL&encoded parameter string; the parameter string is
        // encoded a second time, so each '=' in it becomes %3D and each '&' %26.
        String base = method.toUpperCase() + "&" + encode(url) + "&" + encode(normalized.toString());
        // With no token secret the key still ends in '&': consumer secret "cs" gives the key
        // "cs&".
        String key = encode(consumerSecret) + "&" + (tokenSecret == null ? "" : encode(tokenSecret));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            // oauth_signature is added only after signing, so it never enters its own base string;
            // NO_WRAP keeps the Base64 text on one line.
            params.putString("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure of Mac or of the encoding surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return params;
    }

    /**
     * GET (params in the query) or POST (form, or multipart when fileDatas holds byte[] or File
     * values); returns the response body.
     */
    public static String openUrl(Context context, String url, String method, Bundle params,
                                 Map<String, Object> fileDatas) throws IOException {
        if ("GET".equalsIgnoreCase(method)) {
            String query = encodeUrl(params);
            // Params go into the query, joined with '&' when the URL already has a '?'; with no
            // params the URL is used as given.
            return request(new URL(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query), "GET", null, null);
        }
        if (fileDatas == null || fileDatas.isEmpty()) {
            // Without files the params form an urlencoded POST body.
            return request(new URL(url), "POST", "application/x-www-form-urlencoded", encodeUrl(params).getBytes("UTF-8"));
        }
        // The body is built whole in memory: fields first, then one part per file, then the
        // closing boundary line.
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeFields(body, boundary, params);
        for (Map.Entry<String, Object> file : fileDatas.entrySet()) {
            Object data = file.getValue();
            writePart(body, boundary, file.getKey(), "application/octet-stream",
                    data instanceof File ? read(new FileInputStream((File) data)) : (byte[]) data);
        }
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return request(new URL(url), "POST", "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /** As the other openUrl, without files; null when the request fails. */
    public static String openUrl(String url, String method, Bundle params) {
        try {
            // Only IOException becomes null; unchecked exceptions from encoding or the cast still
            // propagate.
            return openUrl(null, url, method, params, null);
        } catch (IOException e) {
            return null;
        }
    }

    /** Multipart POST of params and the picture at picPath (part {@code pic}, of type picType); null on failure. */
    public static String uploadFile(String url, Bundle params, String picPath, String picType) {
        try {
            String boundary = UUID.randomUUID().toString();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            writeFields(body, boundary, params);
            // A missing picture throws FileNotFoundException, an IOException, so the method
            // returns null.
            writePart(body, boundary, "pic", picType, read(new FileInputStream(picPath)));
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            return request(new URL(url), "POST", "multipart/form-data; boundary=" + boundary, body.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    private static String request(URL url, String method, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            // Connect timeout 20 s, read timeout 30 s; running out of either reaches the caller as
            // an IOException.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Output is turned on only for a body, so GET sends none and contentType matters only
            // when a body is present.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(body);
                out.close();
            }
            // Status 400 and above reads the error stream, so an HTTP error's body is returned as
            // an ordinary string instead of thrown; a missing stream gives "".
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? "" : new String(read(in), "UTF-8");
        } finally {
            // disconnect runs on every path, including failures while writing or reading.
            connection.disconnect();
        }
    }

    private static void writeFields(ByteArrayOutputStream body, String boundary, Bundle params) throws IOException {
        if (params != null) {
            for (String key : params.keySet()) {
                // Each field is one part: boundary line, Content-Disposition naming the key, blank
                // line, the value as text, CRLF.
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                        + params.get(key) + "\r\n").getBytes("UTF-8"));
            }
        }
    }

    private static void writePart(ByteArrayOutputStream body, String boundary, String name, String type, byte[] data)
            throws IOException {
        // filename repeats the part name; the empty line closes the part's headers before the raw
        // bytes.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name
                + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write("\r\n".getBytes("UTF-8"));
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at end of stream; the stream is closed in every case.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String encode(String s) {
        try {
            // URLEncoder uses form encoding; the replaces give the stricter percent-encoding that
            // OAuth signing needs: space as %20 not '+', '*' as %2A, '~' literal. "a b*~" becomes
            // "a%20b%2A~".
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns '+' into a space.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
