package com.ralrazo.yyshow.dubbing;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.util.MD5Util;
import com.ralrazo.yyshow.util.SettingUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.Predicate;

/** Helpers of the dubbing tests: sign-in, media the platform can't decode here, WAV samples, views. */
abstract class DubbingTestBase extends AppTestBase {

    /** Logs the seed user in through the server's login route and stores them as the app does. */
    static User signIn(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpConfig.BASE_URL + "Api/User/Login").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("mobile=" + phone + "&password=" + MD5Util.MD5(password)).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
            User user = new Gson().fromJson(reply.get("data"), User.class);
            SettingUtil.setUser(RuntimeEnvironment.getApplication(), user);
            return DialectShowApplication.user = user;
        }
    }

    /** The platform can't decode media under Robolectric: tell its retriever and player a file's duration. */
    static void duration(String path, int ms) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** A screen's video knows its clip's length once prepared. */
    static void videoDuration(Activity activity, int ms) {
        Shadows.shadowOf((VideoView) activity.findViewById(R.id.videoView)).setDuration(ms);
    }

    /** The 16-bit samples of a mono WAV (44-byte header). */
    static short[] samples(File wav) throws Exception {
        byte[] b = Files.readAllBytes(wav.toPath());
        short[] s = new short[(b.length - 44) / 2];
        ByteBuffer.wrap(b, 44, s.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    static byte[] wav(short... samples) {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(22050).putInt(44100).putShort((short) 2).putShort((short) 16).put("data".getBytes())
                .putInt(samples.length * 2);
        for (short s : samples) b.putShort(s);
        return b.array();
    }

    /** The first view under root that matches. */
    static View find(View root, Predicate<View> p) {
        if (p.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), p);
                if (v != null) return v;
            }
        }
        return null;
    }
}
