/*
 * Shows embedded media as pictures inside an editable text while keeping each item as a bracketed
 * text tag: "[/img:…]" for images, "[/mp3:…]" for voice notes and "[/fid:…]" for videos. The add
 * methods insert a new tag, wrapped in newlines, at the cursor. setRichText scans stored text with
 * a regex and hands each tag to a replace method, which covers the tag with a span; images and
 * new-style video thumbnails are swapped in later from ImageLoader callbacks. Voice notes share
 * one MediaPlayer, with mImageSpan marking the active span and mHandler redrawing it every 300 ms.
 * getRichText returns the tag text, not the pictures.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.span.ClickableImageSpan;
import com.ralrazo.yyshow.span.ClickableMovementMethod;
import com.ralrazo.yyshow.span.FilmImageSpan;
import com.ralrazo.yyshow.span.RecorderImageSpan;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.ui.PreviewImageActivity;
import com.ralrazo.yyshow.util.CommonUtils;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.DesUtil;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichEditTextNew extends EditText {

	private Context mContext;
	/**
	 * Created on the first voice click and reused for every recording in this view.
	 */
	private MediaPlayer mp;
	/**
	 * True from a successful start until stop, completion or onPause.
	 */
	private boolean isPlaying;
	/**
	 * Cached editable, refreshed with getText() by each insert or replace method before it is
	 * used.
	 */
	private Editable mEditable;
	/**
	 * The voice span clicked last; the handler and invalidateDrawable redraw only this span.
	 */
	private ImageSpan mImageSpan;
	/**
	 * Image paths in the order setRichText found them, handed whole to the preview screen on an
	 * image click.
	 */
	private ArrayList<String> imgFiles;
	/**
	 * Maps a tag string to the offset just past where it was last replaced, so the next identical
	 * tag is searched from there; repeated tags are each replaced once, in order. Cleared by
	 * setRichText.
	 */
	private Map<String, Integer> map;
	private int parseIndex;
	private onSizeChangedListener onSizeChangedListener;

	/**
	 * MSG_PLAY_RECORD reposts itself while playing; MSG_STOP_RECORD ends that loop.
	 */
	private final int MSG_PLAY_RECORD = 0;
	private final int MSG_STOP_RECORD = -1;
	/**
	 * Id of the current application user, or "0" when nobody is set.
	 */
	private String uid;
	private String postUserId;
	private boolean isListMode;
	/**
	 * Play-button overlay that replaceFilmImageNew draws onto video thumbnails.
	 */
	private Bitmap playBitmap;
	/**
	 * When set, setRichText uses replaceFilmImage (title span) instead of replaceFilmImageNew
	 * (thumbnail span).
	 */
	private boolean isOldMethod = false;
	/**
	 * When true, replaceFilmImageNew puts the thumbnail back without newlines around it.
	 */
	private boolean isOnlyShow = false;

	public RichEditTextNew(Context context) {
		super(context);
		init(context);
	}

	public RichEditTextNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RichEditTextNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		isPlaying = false;
		imgFiles = new ArrayList<String>();
		map = new HashMap<String, Integer>();
		// The context is cast to BaseActivity, so building this view from any other context throws
		// ClassCastException.
		DialectShowApplication application = (DialectShowApplication) ((BaseActivity) mContext).getApplication();
		User user = DialectShowApplication.user;
		if (user != null) {
			uid = user.getUser_id();
		} else {
			uid = "0";
		}
		// onTouchEvent swaps this for ScrollingMovementMethod on ACTION_DOWN and restores it on
		// ACTION_UP.
		setMovementMethod(ClickableMovementMethod.getInstance());
		playBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ds_all_button_play);
	}
	

	public void setPostUserId(String postUserId) {
		this.postUserId = postUserId;
	}

	/**
	 * Builds the tag from path and seconds, e.g. 12 and /a.mp3 give "[/mp3:/a.mp3,time:12/]",
	 * covered by a span labelled 12". With the cursor at 5 and a 24-char tag: newline at 5, tag at
	 * 6–29, newline at 30, cursor left at 31.
	 */
	public void addRecorderImage(int duration, final String filePath) {
		String pathTag = null;
		try {
			pathTag ="[/mp3:" + filePath + ",time:" + duration + "/]";
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		SpannableString spanString = new SpannableString(pathTag);
		RecorderImageSpan imgSpan = new RecorderImageSpan(mContext, duration + "\"") {
			@Override
			public void onClick(ImageSpan imageSpan, String text) {
				 onRecordImageSpanClick(imageSpan,filePath);
			}
		};
		spanString.setSpan(imgSpan, 0, pathTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mEditable = getText();
		int start = getSelectionStart();
		// getSelectionStart is -1 when there is no selection, so the item is appended at the end.
		if(start < 0) {
			start = mEditable.toString().length();
		}
		mEditable.insert(start, "\n");
		start = start + 1;
		mEditable.insert(start, spanString);
		start = start + spanString.length();
		mEditable.insert(start, "\n");
		start = start + 1;

		// Re-sets the edited text, then puts the cursor after the trailing newline.
		setText(mEditable);
		setSelection(start);
	}

	/**
	 * Toggles playback. A click on the span already playing stops it. A click on any other span
	 * clears the previous span's playing mark, cancels its redraw ticks and restarts the shared
	 * player on the new file.
	 */
	private void onRecordImageSpanClick(ImageSpan imageSpan, String filePath) {
		 if(isPlaying && mImageSpan == imageSpan) {
			 mp.stop();
			 isPlaying = false;
			 mHandler.sendEmptyMessage(MSG_STOP_RECORD);
		} else {
			if(mImageSpan instanceof RecorderImageSpan) {
				 ((RecorderImageSpan)mImageSpan).setIsPlaying(false);
				 mHandler.removeMessages(MSG_PLAY_RECORD);
			 }
			 mImageSpan = imageSpan;
			 if(mp == null) {
				 mp = new MediaPlayer();
				 mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer mp) {
						 // A finished track clears the flag and sends a stop message so the span
						 // stops showing as playing.
						 isPlaying = false;
						 mHandler.sendEmptyMessage(MSG_STOP_RECORD);
					}
				 });
				 mp.setOnErrorListener(new MediaPlayer.OnErrorListener(){
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Returning false makes MediaPlayer call the completion listener after an
						// error, which resets the state.
						return false;
					}
				 });
			 }
			 try {
				if(mp.isPlaying()) {
					mp.stop();
				}
				// reset is needed before setDataSource, since a started or stopped player cannot
				// take a new source.
				mp.reset();
				mp.setDataSource(filePath);
				mp.prepare();
				mp.start();
			 } catch (IOException e) {
				 e.printStackTrace();
				 // mImageSpan already points at the new span here, but it is never marked as
				 // playing.
				 isPlaying = false;
				 return;
			 }
			 ((RecorderImageSpan)mImageSpan).setIsPlaying(true);
			 // Starts the 300 ms redraw loop in mHandler.
			 mHandler.sendEmptyMessage(MSG_PLAY_RECORD);
			 isPlaying = true;
		}
	}
	
	public void addFilmImage(String title,String filmid,String filmuserid) {
		// A "]" inside the title would end the tag early, so it becomes the full-width "】"; "a]b"
		// gives "[/fid:7,fuid:3,title:a】b/]".
		if(title.contains("]")) {
			title = title.replace("]", "】");
		}
		String pathTag = null;
		try {
			pathTag = "[/fid:" + filmid + ",fuid:" + filmuserid + ",title:" +title+ "/]";
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		SpannableString spanString = new SpannableString(pathTag);
		// Clicks on this span do nothing while composing.
		FilmImageSpan imgSpan = new FilmImageSpan(mContext, title) {
			@Override
			public void onClick(ImageSpan imageSpan, String text) {
			}
		};
		spanString.setSpan(imgSpan, 0, pathTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mEditable = getText();
		int start = getSelectionStart();
		if(start < 0) {
			start = mEditable.toString().length();
		}
		mEditable.insert(start, "\n");
		start = start + 1;
		mEditable.insert(start, spanString);
		start = start + spanString.length();
		mEditable.insert(start, "\n");
		start = start + 1;

		setText(mEditable);
		setSelection(start);
	}
	
	/**
	 * Element 0 of widthHeight is the width and element 1 the height. The key is spelled "hight",
	 * and setRichText's pattern and getImageSize expect that same spelling.
	 */
	public void addImage(Bitmap bitmap,String filePath,int[] widthHeight) {
		String pathTag = null;
		try {
			pathTag = "[/img:" + filePath + ",width:" + widthHeight[0] + ",hight:" + widthHeight[1]  + "/]";
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "不支持特殊字符的文件名", Toast.LENGTH_SHORT).show();
			return;
		}
		SpannableString spanString = new SpannableString(pathTag);
		Bitmap addBmp = bitmap;
		ImageSpan imgSpan = new ImageSpan(mContext, addBmp);
		spanString.setSpan(imgSpan, 0, pathTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mEditable = getText();
		int start = getSelectionStart();
		if(start < 0) {
			start = mEditable.toString().length();
		}
		mEditable.insert(start, "\n");
		start = start + 1;
		mEditable.insert(start, spanString);
		start = start + spanString.length();
		mEditable.insert(start, "\n");
		start = start + 1;

		setText(mEditable);
		setSelection(start);
	}
	
	/**
	 * Called from loadImage once a picture arrives. The tag oldStr is found from the offset stored
	 * in map and replaced by replace, which may be longer because loadImage swapped in a cache
	 * path. For example, oldStr found at 10 and a 55-char replace store 65 for the next identical
	 * tag.
	 */
	public void replaceImage(Bitmap bitmap,String replace,String oldStr,final String url) {
		SpannableString spanString = new SpannableString(replace);
		Bitmap addBmp = ImageOpiton.createMaxWidthBitmap(mContext,bitmap,0);
		ClickableImageSpan imgSpan = new ClickableImageSpan(mContext, addBmp) {
			@Override
			public void onClick(ImageSpan imageSpan, String text) {
				// Only in text mode does a click open the preview, with all image paths and the
				// clicked one.
				if(isTextMode) {
					Intent intent = new Intent(mContext, PreviewImageActivity.class);
					intent.putStringArrayListExtra("imgfiles", imgFiles);
					intent.putExtra("curfile", url);
					mContext.startActivity(intent);
				}
			}
		};
		spanString.setSpan(imgSpan, 0, replace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		Editable editable = getText();
		int indexstart = 0;
		if(map.containsKey(oldStr)) {
			indexstart = map.get(oldStr);
		}
		int start = editable.toString().indexOf(oldStr,indexstart);
		int end = start+oldStr.length();
		// Leaves the text unchanged when the tag is no longer found.
		if(start < 0 || end > editable.length()) {
			return;
		}
		editable.delete(start,end);
		editable.insert(start, spanString);
		map.put(oldStr, start+spanString.length());
	}
	
	/**
	 * Duration is taken between the last ':' and the last '/', and the path between the first ':'
	 * and the first ','. For "[/mp3:/a/b.mp3,time:12/]" that gives "12" and "/a/b.mp3". Any
	 * exception is printed and leaves the tag as plain text.
	 */
	public void replaceRecorderImage(String replace) {
		try {
			SpannableString spanString = new SpannableString(replace);
			String duration = replace.substring(replace.lastIndexOf(":") + 1, replace.lastIndexOf("/"));
			final String filePath = replace.substring(replace.indexOf(":") + 1, replace.indexOf(","));
			RecorderImageSpan imgSpan = new RecorderImageSpan(mContext, duration + "\"") {
				@Override
				public void onClick(ImageSpan imageSpan, String text) {
					// Plays only if the recorded file still exists on the device.
					File file = new File(filePath);
					if(file.exists()) {
						onRecordImageSpanClick(imageSpan,filePath);
					} 
				}
			};
			spanString.setSpan(imgSpan, 0, replace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mEditable = getText();
			int indexstart = 0;
			if(map.containsKey(replace)) {
				indexstart = map.get(replace);
			}
			int start = mEditable.toString().indexOf(replace,indexstart);
			int end = start+replace.length();
			mEditable.delete(start,end);
			mEditable.insert(start, spanString);
			map.put(replace, start+spanString.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Title-only video span. For "[/fid:7,fuid:3,title:Hi/]" the title is "Hi", the video id "7"
	 * and the user "3". In text mode a click logs an analytics event and opens the video detail
	 * with source 0.
	 */
	public void replaceFilmImage(final String replace) {
		SpannableString spanString = new SpannableString(replace);
		String title = replace.substring(replace.lastIndexOf("title:")+6, replace.lastIndexOf("/]"));
		FilmImageSpan imgSpan = new FilmImageSpan(mContext, title) {
			@Override
			public void onClick(ImageSpan imageSpan, String text) {
				if(isTextMode) {
					MobclickAgent.onEvent(mContext, "community", "查看帖子视频");
					String filmid = replace.substring(replace.indexOf(":")+1,replace.indexOf(","));
					String filmuserid = replace.substring(replace.indexOf(",fuid:")+6,replace.indexOf(",title:"));
					JumpUtil.goVideoDetail(mContext, filmid, filmuserid, 0);
				}
			}
		};
		spanString.setSpan(imgSpan, 0, replace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditable = getText();
		int indexstart = 0;
		if(map.containsKey(replace)) {
			indexstart = map.get(replace);
		}
		int start = mEditable.toString().indexOf(replace,indexstart);
		int end = start+replace.length();
		mEditable.delete(start,end);
		mEditable.insert(start, spanString);
		map.put(replace, start+spanString.length());
	}
	
	/**
	 * Tag form "[/fid:…,fuid:…,title:…,imgUrl:…/]". The imgUrl value goes through DesUtil.Decrypt
	 * to give the thumbnail address. It is loaded at editMaxWidth by 9/16 of that (720 gives 405),
	 * and the tag is replaced only in the callback, after setRichText has returned. A failed or
	 * cancelled load leaves the tag as text.
	 */
	public void replaceFilmImageNew(final String replaceTarget) {
		try {
			final String title = replaceTarget.substring(replaceTarget.lastIndexOf("title:")+6, replaceTarget.lastIndexOf(",imgUrl"));
			if(title != null && isFirstAppendFilmTitle) {
				isFirstAppendFilmTitle = false;
			}
			String videoImage = DesUtil.Decrypt(replaceTarget.substring(replaceTarget.lastIndexOf("imgUrl:")+7, replaceTarget.lastIndexOf("/]")));
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(videoImage, new ImageSize(Param.editMaxWidth,Param.editMaxWidth*9/16), getDisplayImageOptions(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
					SpannableString spanString = new SpannableString(replaceTarget);
					// Falls back to a default picture when the loader gives no bitmap, and to the
					// unmodified bitmap when the play overlay cannot be made.
					if(bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_all_pic_100);
					}
					Bitmap addBmp = ImageOpiton.createMaxWidthBitmap(mContext, bitmap, 0, Param.editMaxWidth, playBitmap);
					if(addBmp == null) {
						addBmp = bitmap;
					}
					ClickableImageSpan imgSpan = new ClickableImageSpan(mContext,addBmp) {
						@Override
						public void onClick(ImageSpan imageSpan, String text) {
							// The network check runs before the text-mode check, so the toast can
							// appear in edit mode too.
							if(!CommonUtils.isNetworkAvailable(mContext)){
								Toast.makeText(mContext, R.string.network_not_good, Toast.LENGTH_SHORT).show();
							} else if(isTextMode) {
								MobclickAgent.onEvent(mContext, "community", "查看帖子视频");
								MobclickAgent.onEvent(mContext, "community", "进入视频详情");
									String filmid = replaceTarget.substring(replaceTarget.indexOf(":")+1,replaceTarget.indexOf(","));
									String filmuserid = replaceTarget.substring(replaceTarget.indexOf(",fuid:")+6,replaceTarget.indexOf(",title:"));
								JumpUtil.goVideoDetail(mContext, filmid, filmuserid, Config.POST_FILM);
							}
						}
					};
					spanString.setSpan(imgSpan, 0, replaceTarget.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mEditable = getText();
					int indexstart = 0;
					if(map.containsKey(replaceTarget)) {
						indexstart = map.get(replaceTarget);
					}
					int delStart = mEditable.toString().indexOf(replaceTarget, indexstart);
					// The tag is gone or was already replaced, so nothing is done.
					if(delStart < 0) {
						return;
					}
					int end = delStart + replaceTarget.length();
					mEditable.delete(delStart,end);
					// The span goes back at delStart, with the newline padding around it. When
					// only showing, no newlines are added and start is just delStart.
					int start = delStart;
					if(!isOnlyShow) {
						if(start < 0) {
							start = mEditable.toString().length();
						}
						mEditable.insert(start, "\n");
						start = start + 1;
					}
					mEditable.insert(start, spanString);
					if(!isOnlyShow) {
						start = start + spanString.length();
						mEditable.insert(start, "\n");
						start = start + 1;
					}
					// Stored as the end of the span, like the other replace methods.
					map.put(replaceTarget, mEditable.getSpanEnd(imgSpan));
					setText(mEditable);
						setSelection(start);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the bitmap unscaled at the top-left of a canvas as wide as editMaxWidth and as tall as
	 * the source. A placeholder then takes the full editor width until the real picture replaces
	 * it.
	 */
	private Bitmap createMaxWidthBitmap(Bitmap bitmap) {
		Bitmap b = Bitmap.createBitmap(Param.editMaxWidth,bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return b;
	}
	
	/**
	 * Covers the first occurrence of the tag text with the widened placeholder. Exceptions are
	 * printed and leave the tag unchanged.
	 */
	public void addDefaultImage(final String filePath) {
		try {
			SpannableString spanString = new SpannableString(filePath);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_all_pic_55);
			Bitmap newBitmap = createMaxWidthBitmap(bitmap);
			ImageSpan imgSpan = new ImageSpan(mContext, newBitmap);
			spanString.setSpan(imgSpan, 0, filePath.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mEditable = getText();
			int start = mEditable.toString().indexOf(filePath);
			int end = start+filePath.length();
			mEditable.delete(start,end);
			mEditable.insert(start, spanString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The flag stays set for later calls to the one-argument form.
	 */
	public void setRichText(String text,boolean isOnlyShow) {
		this.isOnlyShow = isOnlyShow;
		setRichText(text);
	}
	
	/**
	 * Replaces all content with the raw text, then covers each tag. Voice tags and old-style video
	 * tags are covered at once. Images get a placeholder now and the real picture later, and
	 * new-style video tags are covered only when their thumbnail loads. The listener is told
	 * before any of these loads finish.
	 */
	public void setRichText(String text) {
		map.clear();
		imgFiles.clear();
		parseIndex = 0;
		setText("");
		mEditable = getText();
		mEditable.append(text);
		// Width, hight, time and fuid must be digits. Text that fails this pattern stays as plain
		// text.
		String str = "\\[/img:[\\w+-=…！~（）()~!%#&@￥./\\s]+,width:\\d+,hight:\\d+/\\]" +
				"|\\[/mp3:[\\w+-=()./\\s]+,time:\\d+/\\]" +
				"|\\[/fid:[\\w+-=()./\\s]+,fuid:\\d+,title:[^[\\]]]+/\\]";
		Pattern pattern = Pattern.compile(str);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String group = matcher.group();
			int matchStringStartIndex = text.indexOf(group) ;
			int i = matchStringStartIndex+group.length();
			if(group.startsWith("[/img:")) {
				int start = group.indexOf(":") + 1;
				int end = group.indexOf(",");
				String url = group.substring(start, end);
				imgFiles.add(url);
				String picUrl = url;
				if(new File(url).exists()) {
					picUrl = "file://" + url;
				}
				addDefaultImage(group);
				loadImage(picUrl,group,url,getImageSize(group));
			} else if(group.startsWith("[/mp3:")) {
				replaceRecorderImage(group);
			} else if(isOldMethod) {
				replaceFilmImage(group);
			} else {
				replaceFilmImageNew(group);
			}
		}
		setText(mEditable);
		if ( onEventLisener != null) {
			onEventLisener.toVisit();
		}
	}

	/**
	 * For "[/img:/a.jpg,width:640,hight:480/]" this gives 640 by 480. The digits are guaranteed
	 * for tags matched by setRichText.
	 */
	private ImageSize getImageSize(String group) {
		int widthStart = group.indexOf("width:")+6;
		int widthEnd = group.indexOf(",", widthStart);
		int heightStart = group.indexOf("hight:")+6;
		int heightEnd = group.indexOf("/]");
		int width = Integer.parseInt(group.substring(widthStart, widthEnd));
		int height = Integer.parseInt(group.substring(heightStart, heightEnd));
		ImageSize imageSize = new ImageSize(width, height);
		return imageSize;
	}

	/**
	 * When loading finishes, the cache file for imageUri replaces that URI inside the tag, so
	 * getRichText can later return the cached path. A cancelled load is retried after 500 ms with
	 * the same tag, again on each cancel.
	 */
	private void loadImage(final String picUrl,final String group,final String url, ImageSize imageSize) {
		String loadUrl = picUrl;
		if(new File(loadUrl).exists()) {
			loadUrl = "file://" + loadUrl;
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(loadUrl, imageSize, getDisplayImageOptions(),new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				Logger.d("mytest.richtext","onLoadingFailed:" + group);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
				File file = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiscCache().get(imageUri);
				String replace = group.replace(imageUri, file.getAbsolutePath());
				replaceImage(bitmap, replace, group, url);
				Logger.d("mytest.richtext","onLoadingComplete:" + group);
			}
			
			@Override
			public void onLoadingCancelled(final String imageUri, View view) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadImage(imageUri, group, url, getImageSize(group));
					}
				}, 500L);
				Logger.d("mytest.richtext","onLoadingCancelled:" + group);
			}
		});
	}
	
	/**
	 * Disc caching has to stay on, because onLoadingComplete reads the cached file back to rewrite
	 * the tag.
	 */
	private DisplayImageOptions getDisplayImageOptions() {
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().
				showImageForEmptyUri(R.drawable.default_all_pic_100).showImageOnFail(R.drawable.default_all_pic_100).cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		return options;
	}
	
	/**
	 * Spans are dropped, so the result is the tag text, including any cache paths substituted by
	 * loadImage.
	 */
	public String getRichText() {
		return getText().toString();
	}
	
	/**
	 * The live list, cleared by the next setRichText.
	 */
	public List<String> getImgFiles() {
		return imgFiles;
	}
	
	/**
	 * Each message calls invalidateDrawable so the active voice span is redrawn. A play message
	 * reposts itself after 300 ms, and a stop message cancels pending ticks and clears the span's
	 * playing mark.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_PLAY_RECORD) {
				mHandler.sendEmptyMessageDelayed(MSG_PLAY_RECORD, 300);
			} else {
				mHandler.removeMessages(MSG_PLAY_RECORD);
				if(mImageSpan != null) {
					((RecorderImageSpan)mImageSpan).setIsPlaying(false);
				}
			}
			invalidateDrawable(null);
			super.handleMessage(msg);
		}
	};
	boolean isFirstAppendFilmTitle = true;

	/**
	 * Gates span click actions and skips the custom touch handling below.
	 */
	private boolean isTextMode = false;
	private boolean isClickMode = true;

	public void setIsTextMode(boolean isTextMode) {
		this.isTextMode = isTextMode;
	}

	/**
	 * Maps the touch to a character offset by removing padding and adding scroll. On ACTION_DOWN
	 * in click mode it switches to scrolling unless a voice span at that offset ends before it.
	 * ACTION_UP restores clickable spans. Param.moveCount counts moves since the last down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isTextMode) {
			return super.onTouchEvent(event);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		x -= getTotalPaddingLeft();
		y -= getTotalPaddingTop();

		x += getScrollX();
		y += getScrollY();

		Layout layout = getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		//因为录音是以图片形式出现，所以以图片做基础判断
		RecorderImageSpan[] imageSpans = getText().getSpans(off, off, RecorderImageSpan.class);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			Param.moveCount = 0;
			//按下时切换为滚动模式
			if ((imageSpans.length <= 0 && isClickMode) ||
					(imageSpans.length > 0 && isClickMode && mEditable.getSpanEnd(imageSpans[0]) >= off)) {
				isClickMode = false;
				setMovementMethod(ScrollingMovementMethod.getInstance());
			}
		} else if (action == MotionEvent.ACTION_UP) {
			//抬起时恢复clickMode=true
			if (!isClickMode ) {
				isClickMode = true;
				setMovementMethod(ClickableMovementMethod.getInstance());
			}
		} else if(action == MotionEvent.ACTION_MOVE) {
			Param.moveCount = Param.moveCount + 1;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(onSizeChangedListener != null) {
			onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public interface onSizeChangedListener {
		void onSizeChanged(int w,int h,int oldx,int oldh);
	}

	/**
	 * Pauses without stopping and clears the span's playing mark. mImageSpan is kept, so the next
	 * click on it restarts the track from the beginning.
	 */
	public void onPause() {
		if(mp != null && mp.isPlaying()) {
			mp.pause();
			mHandler.sendEmptyMessage(MSG_STOP_RECORD);
			isPlaying = false;
		}
	}

	public void setOnSizeChangedListener(onSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	/**
	 * Runs only while a recording plays. If the text contains a voice tag and the active span is
	 * still in this view's text, playback pauses and the span is forgotten.
	 */
	public void checkPlayingRecord(CharSequence text) {
		if(!isPlaying) {
			return;
		}
		String str = "\\[/mp3:[\\w+-=()./\\s]+,time:\\d+/\\]";
		Pattern pattern = Pattern.compile(str);
		Matcher matcher = pattern.matcher(text);
		if(matcher.find()) {
			Editable editable = getText();
			RecorderImageSpan[] spans = editable.getSpans(0, editable.length(), RecorderImageSpan.class);
			for (int i = 0; i < spans.length; i++) {
			   if(spans[i] == mImageSpan){
				   onPause();
				   mImageSpan = null;
				   return;
			   }
			}
		}
		
	}

	/**
	 * One-way switch; nothing here turns it back off.
	 */
	public void setOldMethodMode(){
		this.isOldMethod = true;
	}

	/**
	 * Detaches the old voice spans' drawables from their callbacks before the text is replaced.
	 * TextView routes the one-argument setText here too. Exceptions are ignored so the new text is
	 * always applied.
	 */
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		try {
			CharSequence oldText = getText();
			if(!TextUtils.isEmpty(oldText) && oldText instanceof Spannable){
				Spannable sp = (Spannable)oldText;
				RecorderImageSpan[] spans = sp.getSpans(0,sp.length(), RecorderImageSpan.class);
				for (int i = 0, count = spans.length; i < count; i++) {
					spans[i].getDrawable().setCallback(null);
				}
			}
		} catch (Exception e){

		}
		super.setText(text, type);
	}

	/**
	 * Ignores the argument and re-sets the active voice span on its own range and flags, which
	 * makes the text refresh that span.
	 */
	@Override
	public void invalidateDrawable(Drawable drawable) {
		if(mImageSpan != null) {
			CharSequence text = getText();
			if(!TextUtils.isEmpty(text) && text instanceof Editable) {
				Editable editable = (Editable) text;
				int start = editable.getSpanStart(mImageSpan);
				int end = editable.getSpanEnd(mImageSpan);
				int flags = editable.getSpanFlags(mImageSpan);
				editable.setSpan(mImageSpan,start,end,flags);
			}
		}
	}

	public void setOnEventLisener(OnEventLisener onEventLisener) {
		this.onEventLisener = onEventLisener;
	}

	/**
	 * Its toVisit is called at the end of each setRichText.
	 */
	public OnEventLisener onEventLisener;

	public interface OnEventLisener {
		void toVisit();
	}
}
