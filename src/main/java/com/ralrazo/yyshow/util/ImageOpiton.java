/*
 * Builds Universal Image Loader options that share one pattern: the same placeholder for loading,
 * empty URI and failure, memory and disk caching, and RGB_565 bitmaps. It also scales bitmaps down
 * to a width for layouts that mix text and images.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrazo.yyshow.R;

/** 图片加载选项(UIL)与图文混排用的限宽图片 */
public class ImageOpiton {

    private static DisplayImageOptions options(int placeholder) {
        // RGB_565 has no alpha and uses two bytes per pixel, so transparent areas are lost.
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static DisplayImageOptions getUserHead_26() {
        return options(R.drawable.default_all_head_26);
    }

    public static DisplayImageOptions getUserHead_50() {
        return options(R.drawable.default_all_head_50);
    }

    public static DisplayImageOptions getMovie_172() {
        return options(R.drawable.default_all_movie_92);
    }

    public static DisplayImageOptions getImg_55() {
        return options(R.drawable.default_all_pic_55);
    }

    public static DisplayImageOptions getBanner() {
        return options(R.drawable.default_all_pic_100);
    }

    public static DisplayImageOptions getSpaceCover() {
        return options(R.drawable.default_all_pic_100);
    }

    /** 宽不超过屏宽减两边 padding(dp) 的图片 */
    public static Bitmap createMaxWidthBitmap(Context context, Bitmap bitmap, int padding) {
        return createMaxWidthBitmap(context, bitmap, padding, 0, null);
    }

    /**
     * 宽不超过 maxWidth(0 时为屏宽)减两边 padding(dp) 的图片，按比例缩小；overlay(如播放按钮)画在正中。
     */
    public static Bitmap createMaxWidthBitmap(Context context, Bitmap bitmap, int padding, int maxWidth, Bitmap overlay) {
        // Padding is doubled for the two sides; for example, a 1080 px screen with 10 dp padding
        // at density 3 gives 1080 − 60 = 1020.
        int width = (maxWidth > 0 ? maxWidth : DimenUtil.getScreenWidth(context)) - 2 * DimenUtil.dip2px(context, padding);
        Bitmap result = bitmap;
        // The bitmap is only ever shrunk: a narrower bitmap, or a width of zero or less, returns
        // it unscaled.
        if (width > 0 && bitmap.getWidth() > width) {
            // Height keeps the aspect ratio using integer math, with a minimum of 1; for example,
            // 2040×1000 scaled to width 1020 gives a height of 500.
            result = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        }
        if (overlay != null) {
            // The overlay is drawn on a mutable ARGB_8888 copy, so the input bitmap itself is
            // never drawn on.
            result = result.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(result).drawBitmap(overlay, (result.getWidth() - overlay.getWidth()) / 2f,
                    (result.getHeight() - overlay.getHeight()) / 2f, null);
        }
        return result;
    }
}
