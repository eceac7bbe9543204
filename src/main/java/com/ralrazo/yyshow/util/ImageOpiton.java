package com.ralrazo.yyshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** 图片加载选项(UIL)与图文混排用的限宽图片 */
public class ImageOpiton {

    private static final int HEAD = 0xffc8c8c8, PICTURE = 0xff3a3d42;

    private static DisplayImageOptions options(int placeholder) {
        ColorDrawable drawable = new ColorDrawable(placeholder);
        return new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable)
                .showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static DisplayImageOptions getUserHead_26() {
        return options(HEAD);
    }

    public static DisplayImageOptions getUserHead_50() {
        return options(HEAD);
    }

    public static DisplayImageOptions getMovie_172() {
        return options(PICTURE);
    }

    public static DisplayImageOptions getImg_55() {
        return options(PICTURE);
    }

    public static DisplayImageOptions getBanner() {
        return options(PICTURE);
    }

    public static DisplayImageOptions getSpaceCover() {
        return options(PICTURE);
    }

    /** 宽不超过屏宽减两边 padding(dp) 的图片 */
    public static Bitmap createMaxWidthBitmap(Context context, Bitmap bitmap, int padding) {
        return createMaxWidthBitmap(context, bitmap, padding, 0, null);
    }

    /**
     * 宽不超过 maxWidth(0 时为屏宽)减两边 padding(dp) 的图片，按比例缩小；overlay(如播放按钮)画在正中。
     */
    public static Bitmap createMaxWidthBitmap(Context context, Bitmap bitmap, int padding, int maxWidth, Bitmap overlay) {
        int width = (maxWidth > 0 ? maxWidth : DimenUtil.getScreenWidth(context)) - 2 * DimenUtil.dip2px(context, padding);
        Bitmap result = bitmap;
        if (width > 0 && bitmap.getWidth() > width) {
            result = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        }
        if (overlay != null) {
            result = result.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(result).drawBitmap(overlay, (result.getWidth() - overlay.getWidth()) / 2f,
                    (result.getHeight() - overlay.getHeight()) / 2f, null);
        }
        return result;
    }
}
