/*
 * Drives the app from StartActivity to HomeActivity on a fixed 360x640dp xhdpi screen with native
 * rendering, and runs the main looper until the home list has filled. It then walks the window's
 * view tree printing visible texts and draws the same window into a PNG. It has no assertions, so
 * it fails only when a step throws.
 */
package com.ralrazo.yyshow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.yyshow.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/** Start command (README): the app from its launcher with the stand-in server; prints the home screen's texts, saves target/home.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity home = startApp(HomeActivity.class);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        // the home list and its covers come from the server: at least 3 s, at most 15 s
        for (long t0 = System.currentTimeMillis(), t; (t = System.currentTimeMillis() - t0) < 15000
                && (t < 3000 || list.getChildCount() < 3); Thread.sleep(10)) {
            // Each pass runs what network callbacks posted to the main thread. The loop lasts at
            // least 3 s, ends once 3 rows are attached, and after 15 s simply stops without
            // failing.
            ShadowLooper.idleMainLooper();
        }
        View decor = home.getWindow().getDecorView();
        print(decor);
        // createBitmap throws on a zero width or height, so the window must have been laid out by
        // this point.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png");
    }

    private static void print(View v) {
        // A hidden or fully off-screen view is skipped together with all of its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
