/*
 * Reads video metadata through MediaMetadataRetriever: a frame bitmap at a given time, the
 * duration, and a preview height scaled to Config.screen_width.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.ralrazo.yyshow.config.Config;

public class MediaUtil {
	
	public static Bitmap getThumbnail(Context context, long timeUs, String videopath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// A RuntimeException from an unusable source is caught, leaving bitmap null. Callers
			// must handle a null result; timeUs is in microseconds.
			retriever.setDataSource(videopath);
			bitmap = retriever
					.getFrameAtTime(timeUs);
		} catch (RuntimeException e) {
			Log.d("SecVideoWidgetProvider",
					"getThumbnail localRuntimeException");
		}
		return bitmap;
	}

	/**
	 *  如果因为不是视频而无法获取，则返回0
	 */
	public static long getFileDuration(String path) {
		long duration;
		try {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(path);
			// The duration metadata is a millisecond string. A missing value or a failed parse
			// lands in the catch and returns 0.
			duration = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			duration = 0;
		}
		return duration;
	}

	/**
	 * 获取预览的高度
	 */
	public static int getVideoViewHeight(String filePath, Context context){
		try {
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(context, Uri.parse(filePath));
			int height = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			int width = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			String rot = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

			// Portrait or square raw sizes return the full screen width before any rotation is
			// checked.
			if(height >= width){
				return Config.screen_width;
			}

			if (!TextUtil.isEmpty(rot)) {
				if (rot.equals("90") || rot.equals("270")) {
					// The XOR swap exchanges height and width for 90 or 270 degree rotation, so
					// the displayed orientation is used.
					height = height ^ width;
					width = height ^ width;
					height = height ^ width;
				}
			}
			// Example with screen width 1080: 1920x1080 gives 1080*1080/1920 = 607. When rotated
			// 90, it gives 1080*1920/1080 = 1920, which is then capped to 1080.
			height = Config.screen_width * height / width;
			if (height > Config.screen_width) {
				height = Config.screen_width;
			}

			return height;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return -1;
		}

	}


}
