/*
 * Extends EditText so that voice recordings, film links and pictures are stored as bracketed text
 * tags such as "[/mp3:path,time:12/]", each covered by an image span of the same length. Because
 * only the drawing changes, getRichText returns the raw tag text for saving. The add methods
 * insert a new tag and its span at the cursor. setRichText parses a stored string with a regex and
 * swaps each tag in place; pictures first get a placeholder, then the bitmap loaded in the
 * background. Recording playback shares mp, isPlaying, mImageSpan and mHandler, and a message loop
 * redraws the playing span.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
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
import com.ralrazo.yyshow.span.ClickableImageSpan;
import com.ralrazo.yyshow.span.ClickableMovementMethod;
import com.ralrazo.yyshow.span.FilmImageSpan;
import com.ralrazo.yyshow.span.RecorderImageSpan;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.ui.PreviewImageActivity;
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

public class RichEditText extends EditText {

	private Context mContext;
	private Editable mEditable;
	private boolean isPlaying;
	private MediaPlayer mp;
	/**
	 * Notified from onSizeChanged after the superclass has handled the new size; null means nobody
	 * is told.
	 */
	private onSizeChangedListener onSizeChangedListener;
	/**
	 * Recorder span last picked for playback; the handler loop, invalidateDrawable and
	 * checkPlayingRecord all act on this one span.
	 */
	private ImageSpan mImageSpan;
	/**
	 * Image paths or URLs found by setRichText, in text order; setRichText appends to it without
	 * clearing it, and the list is handed to the preview screen.
	 */
	private ArrayList<String> imgFiles;
	/**
	 * Maps a tag string to the offset just past its last replacement, so duplicate tags are found
	 * one after another. Two identical 40-char tags at 0 and 50: the first is replaced at 0 and 40
	 * is stored, so the next indexOf starts at 40 and finds 50.
	 */
	private Map<String,Integer> map;
	private String uid;
	private final int MSG_PLAY_RECORD = 0;
	private final int MSG_STOP_RECORD = -1;
	/**
	 * While playing, MSG_PLAY_RECORD re-posts itself every 300 ms, and each pass redraws the
	 * playing span. MSG_STOP_RECORD cancels pending play messages and clears the span's playing
	 * flag. The handler is bound to the looper of the thread that builds the view.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_PLAY_RECORD){
				mHandler.sendEmptyMessageDelayed(MSG_PLAY_RECORD, 300);
			}else{
				mHandler.removeMessages(MSG_PLAY_RECORD);
				if(mImageSpan != null){
					((RecorderImageSpan)mImageSpan).setIsPlaying(false);
				}
			}
			
			// The argument is ignored by the override below, which re-sets mImageSpan so its
			// drawable is fetched and drawn again.
			invalidateDrawable(null);
			super.handleMessage(msg);
		}
	};
	/**
	 * When true, span clicks open previews or videos, and touches go straight to the superclass
	 * without movement-method switching.
	 */
	private boolean isTextMode = false;
	private String postUserId;
	/**
	 * True while ClickableMovementMethod is installed; onTouchEvent flips it to scrolling on press
	 * and back on release.
	 */
	private boolean isClickMode = true;
	private boolean isListMode = false;
	public RichEditText(Context context) {
		super(context);
		init(context);

	}

	public RichEditText(Context context, AttributeSet attrs) {
		super(context, attrs); 
		init(context);
	}
	public RichEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Casts the context to BaseActivity, so the view must be inflated or built with such an
	 * activity, or a ClassCastException follows.
	 */
	private void init(Context context) {
		mContext = context;
		isPlaying = false;
		imgFiles = new ArrayList<String>();
		map = new HashMap<String, Integer>();
		DialectShowApplication app = (DialectShowApplication)((BaseActivity)mContext).getApplication();
		if(app.user != null){
			uid = app.user.getUser_id();
		}else{
			uid = "0";
		}
		// Starting movement method, which matches isClickMode starting true.
		setMovementMethod(ClickableMovementMethod.getInstance());
	}
	public void setPostUserId(String postUserId) {
		this.postUserId = postUserId;
	}

	/**
	 * 插入
	 */
	public void addRecorderImage(int duration, final String filePath) {
		String pathTag="";
		try {
			// For duration 12 and path /sdcard/a.mp3 this gives "[/mp3:/sdcard/a.mp3,time:12/]",
			// the form the mp3 regex in setRichText parses back.
			pathTag = "[/mp3:"+filePath+",time:"+duration+"/]";
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final SpannableString spanString = new SpannableString(pathTag);
		// The span's label is the duration followed by a double quote, for example 12".
		RecorderImageSpan imgSpan = new RecorderImageSpan(mContext, duration+"\"") {

			@Override
			public void onClick(ImageSpan imageSpan, String str){
				onRecordImageSpanClick(imageSpan, filePath);
			}
		};
		// The span covers the whole tag, so the tag is drawn as an image but stays in the text.
		spanString.setSpan(imgSpan, 0, pathTag.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditable = getText();
		int start = getSelectionStart();
		// A negative selection start means there is no cursor, so the tag goes at the end.
		if(start<0){
			start = mEditable.toString().length();
		}
		// Newlines before and after give the tag its own line. With start 5 and a 30-char tag:
		// "\n" at 5, tag at 6 to 36, "\n" at 36, and the cursor lands on 37.
		mEditable.insert(start, "\n");
		start+=1;
		mEditable.insert(start, spanString);
		start+=spanString.length();
		mEditable.insert(start, "\n");
		start+=1;
		// Going through setText runs the override below, which detaches the old recorder drawables
		// before the text is set again.
		setText(mEditable);
		setSelection(start);
	}


	/**
	 * Tapping the span that is playing stops it. Any other tap clears the old span's indicator,
	 * loads the new file into the shared player and starts the handler loop.
	 */
	private void onRecordImageSpanClick(ImageSpan imageSpan, final String filePath) {
		if(isPlaying && mImageSpan == imageSpan){
			mp.stop();
			isPlaying = false;
			mHandler.sendEmptyMessage(MSG_STOP_RECORD);
		}else{
			if(mImageSpan instanceof RecorderImageSpan){
				((RecorderImageSpan)mImageSpan).setIsPlaying(false);
				mHandler.removeMessages(MSG_PLAY_RECORD);
			}
			mImageSpan = imageSpan;
			// One player is created on the first tap and reused; its completion listener ends the
			// refresh loop.
			if(mp == null){
				mp = new MediaPlayer();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying = false;
						mHandler.sendEmptyMessage(MSG_STOP_RECORD);
					}
				});
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Returning false makes MediaPlayer call the completion listener, so an
						// error also stops the indicator.
						return false;
					}
				});
			}
			try {
				if(mp.isPlaying()){
					mp.stop();
				}
				// reset returns a used player to its idle state, which setDataSource needs.
				mp.reset();
				mp.setDataSource(filePath);
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
				isPlaying = false;
				return;
			}
			((RecorderImageSpan)mImageSpan).setIsPlaying(true);
			mHandler.sendEmptyMessage(MSG_PLAY_RECORD);
			isPlaying = true;
		}
	}
	public void addFilmImage(String title,String  filmid,String filmuserid) {
		// A "]" would end the tag early, so it becomes a full-width bracket. For example "A]B" is
		// stored as "A】B".
		if(title.contains("]")) {
			title = title.replace("]", "】");
		}
		String pathTag="";
		try {
			pathTag = "[/fid:"+filmid+",fuid:"+filmuserid+",title:"+title+"/]";
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final SpannableString spanString = new SpannableString(pathTag);
		FilmImageSpan imgSpan = new FilmImageSpan(mContext, title) {

			@Override
			public void onClick(ImageSpan imageSpan, String str) {
			}
		};
		spanString.setSpan(imgSpan, 0, pathTag.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditable = getText();
		int start = getSelectionStart();
		if(start<0){
			start = mEditable.toString().length();
		}
		mEditable.insert(start, "\n");
		start+=1;
		mEditable.insert(start, spanString);
		start+=spanString.length();
		mEditable.insert(start, "\n");
		start+=1;
		setText(mEditable);
		setSelection(start);
	}
	/**
	 *插入 图片 
	 * @param bitmap
	 * @param f
	 * @param wh 
	 */
	public void addImage(Bitmap bitmap, String f, int[] wh) {
		String pathTag="";
		try {
			// "hight" is spelled as the image regex and getImageSize expect. wh needs at least two
			// entries.
			pathTag = "[/img:"+f+",width:"+wh[0]+",hight:"+wh[1]+"/]";
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "不支持特殊字符的文件名", Toast.LENGTH_SHORT).show();
			return;
		}
		final SpannableString spanString = new SpannableString(pathTag);
		Bitmap addBmp = bitmap;
		// A plain ImageSpan, so inserted pictures react to no click until the text is parsed again
		// by setRichText.
		ImageSpan imgSpan = new  ImageSpan(mContext, addBmp);
		spanString.setSpan(imgSpan, 0, pathTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditable = getText();
		int start = getSelectionStart();
		if(start<0){
			start = mEditable.toString().length();
		}
		mEditable.insert(start, "\n");
		start+=1;
		mEditable.insert(start, spanString);
		start+=spanString.length();
		mEditable.insert(start, "\n");
		start+=1;
		setText(mEditable);
		setSelection(start);
	}
	/**
	 * True when the bitmap is wider than the view's width minus left and right padding.
	 */
	private boolean beyondBorder(Bitmap bitmap) {
		int maxWidth = getWidth()-getPaddingLeft()-getPaddingRight();
		return maxWidth < bitmap.getWidth();
	}
	/**
	 *替换 图片 
	 * @param bitmap
	 * @param replace
	 * @param oldStr
	 * @param url
	 */
	public void replaceImage(Bitmap bitmap, String replace, String oldStr,final String url) {
		// Replaces the first oldStr at or after its stored offset with replace, which may differ
		// in text, covered by a clickable image. If oldStr is not found, start is -1 and nothing
		// changes.
		final SpannableString spanString = new SpannableString(replace);
		Bitmap addBmp = ImageOpiton.createMaxWidthBitmap(mContext, bitmap,0);
		ClickableImageSpan imgSpan = new ClickableImageSpan(mContext, addBmp) {

			@Override
			public void onClick(ImageSpan imageSpan, String str) {
				// Clicks act only in text mode, opening the preview with every collected image and
				// this one as the current one.
				if(isTextMode){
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
		if(map.containsKey(oldStr)){
			indexstart = map.get(oldStr); 
		}
		int start = editable.toString().indexOf(oldStr,indexstart);
		int end =start + oldStr.length();
		if(start >= 0 && end <= editable.length()){
			editable.delete(start, end);
			editable.insert(start, spanString);
			// The offset is keyed by oldStr, so the asynchronous callbacks for duplicate tags each
			// take the next occurrence.
			map.put(oldStr, start+spanString.length());
		}
	}
	/**
	 *替换 声音 
	 * @param replace
	 */
	public void replaceRecorderImage(String replace) {
		final SpannableString spanString = new SpannableString(replace);
		// For "[/mp3:/a.mp3,time:12/]" the last ":" precedes 12 and the last "/" starts "/]",
		// giving "12". The path runs from the first ":" to the first ",", giving "/a.mp3".
		final String duration = replace.substring(replace.lastIndexOf(":")+1, replace.lastIndexOf("/"));
		final String filePath = replace.substring(replace.indexOf(":")+1, replace.indexOf(","));
		 RecorderImageSpan imgSpan = new RecorderImageSpan(mContext, duration+"\"") {

				@Override
				public void onClick(ImageSpan imageSpan, String str){
					// Playback starts only when the recording file exists on the device.
					File file = new File(filePath);
					if(file.exists()){
						onRecordImageSpanClick(imageSpan, filePath);
					}
				}
			};
			spanString.setSpan(imgSpan, 0, replace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mEditable = getText();
			int indexstart = 0;
			if(map.containsKey(replace)){
				indexstart = map.get(replace); 
			}
			// setRichText calls this only with a tag it has just matched, so the search starts at
			// 0 or past an earlier copy of the same tag.
			int start = mEditable.toString().indexOf(replace,indexstart);
			int end =start + replace.length();
			mEditable.delete(start, end);
			mEditable.insert(start, spanString);
			map.put(replace, start+spanString.length());
	}
	/**
	 *替换 视频 
	 * @param replace
	 */
	public void replaceFilmImage(final String replace) {
		final SpannableString spanString = new SpannableString(replace);
		// For "[/fid:7,fuid:3,title:Hi/]" the title is the text after the last "title:" up to
		// "/]", that is "Hi".
		String title =replace.substring(replace.lastIndexOf("title:")+6, replace.lastIndexOf("/]"));
		FilmImageSpan imgSpan = new FilmImageSpan(mContext, title) {

			@Override
			public void onClick(ImageSpan imageSpan, String str){
				if(isTextMode){
					MobclickAgent.onEvent(mContext, "community", "查看帖子视频");
					// Film id is the text from the first ":" to the first ","; the owner id is
					// between ",fuid:" and ",title:". In the example above these are 7 and 3.
					JumpUtil.goVideoDetail(mContext, replace.substring(replace.indexOf(":")+1, replace.indexOf(",")), replace.substring(replace.indexOf(",fuid:")+6, replace.indexOf(",title:")), 0);
				}
			}
		};
		spanString.setSpan(imgSpan, 0, replace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditable = getText();
		int indexstart = 0;
		if(map.containsKey(replace)){
			indexstart = map.get(replace); 
		}
		int start = mEditable.toString().indexOf(replace,indexstart);
		int end =start + replace.length();
		mEditable.delete(start, end);
		mEditable.insert(start, spanString);
		map.put(replace, start+spanString.length());
	}
	/**
	 * 创建最大编辑宽度的图片
	 * 
	 * @param bgimage
	 * @return
	 */
	private Bitmap createMaxWidthBitmap(Bitmap bgimage) {
		Bitmap bitmap = Bitmap.createBitmap(Param.editMaxWidth, bgimage.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		canvas.drawBitmap(bgimage, 0, 0, paint);
		return bitmap;
	}
	/**
	 * 缩放图片
	 * 
	 * @param bgimage
	 * @return
	 */
	private Bitmap zoomImage(Bitmap bgimage) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		float maxWidth = getWidth()-getPaddingLeft()-getPaddingRight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放率，新尺寸除原始尺寸
		float scale = maxWidth / width;
		// 缩放图片动作
		matrix.postScale(scale, scale);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * Covers the first occurrence of f, searched from the start with no offset map, with the
	 * placeholder picture. The text length is unchanged, so later offsets still hold.
	 */
	public void addDefaultImage(String f) {
		final SpannableString spanString = new SpannableString(f);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_all_pic_55);
		Bitmap newBitmap = createMaxWidthBitmap(bitmap);
		ImageSpan imgSpan = new  ImageSpan(mContext, newBitmap);
		spanString.setSpan(imgSpan, 0, f.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditable = getText();
		int start = mEditable.toString().indexOf(f);
		int end =start + f.length();
		mEditable.delete(start, end);
		mEditable.insert(start, spanString);
	}
	private int parseIndex;
	/**
	 * 解析文本
	 * @param text
	 */
	public void setRichText(String text) {
		// Offsets from an earlier parse no longer apply to the new text, so they are dropped
		// before parsing.
		parseIndex = 0;
		map.clear();
		setText("");
		mEditable = getText();
		mEditable.append(text);
		
		// The three alternatives match picture, recording and film tags in the same formats the
		// add methods write.
		String regex="\\[/img:[\\w+-=…！~（）()~!%#&@￥./\\s]+,width:\\d+,hight:\\d+/\\]|" +
				"\\[/mp3:[\\w+-=()./\\s]+,time:\\d+/\\]|" +
				"\\[/fid:[\\w+-=()./\\s]+,fuid:\\d+,title:[^[\\]]]+/\\]";
		Pattern pa = Pattern.compile(regex);
		Matcher ma = pa.matcher(text);
		
		// Tags are found in the original string, but each replacement searches mEditable. This
		// works because placeholder, recorder and film replacements keep the tag text unchanged.
		while(ma.find()){  
            final String group = ma.group();   
            int matchStringStartIndex =text.indexOf(group);
            int i = matchStringStartIndex + group.length(); 
            if(group.startsWith("[/img:")){
        		final int start = group.indexOf(":")+1;
        		final int end = group.indexOf(",");
            	final String url = group.substring(start, end);
            	imgFiles.add(url);
            	String picUrl;
            	File file = new File(url);
            	if(file.exists()){
            		picUrl = "file://"+url;
            	}else{
            		picUrl = url;
            	}
            	// The placeholder shows at once, and the loader later replaces this same tag
            	// through replaceImage.
            	addDefaultImage(group);
            	loadImage(picUrl,group,url,getImageSize(group));
            } else if(group.startsWith("[/mp3:")){
            	replaceRecorderImage(group);
            } else{
            	replaceFilmImage(group);
            }
		} 
		setText(mEditable);
	}
	
	/**
	 * The requested size goes to the image loader as the target size. The regex has already
	 * ensured that both numbers are digits.
	 */
	private ImageSize getImageSize(String group) {
		// For "[/img:a.jpg,width:640,hight:480/]" s points at "640" and t at the following comma;
		// p points at "480".
		int s = group.indexOf("width:")+6;
		int t = group.indexOf(",",s);
		int p = group.indexOf("hight:")+6;
		int q = group.indexOf("/]");
		int width = Integer.parseInt(group.substring(s, t));
		int height = Integer.parseInt(group.substring(p, q));
		ImageSize imageSize = new ImageSize(width, height);
		return imageSize;
	}

	private void loadImage(String picUrl, final String group,final String url, ImageSize imageSize) {
		File file = new File(picUrl);
		if(file.exists()){
			picUrl = "file://"+picUrl;
		}
		final String s = picUrl;
		ImageLoader.getInstance().loadImage(picUrl, imageSize, getDisplayImageOptions(), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Logger.d("mytest.richtext", "onLoadingFailed:"+group);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
				
				String replace = group.replace(imageUri,file.getAbsolutePath() );
				// The original group is passed as oldStr, because the map and the buffer still
				// hold that text.
				RichEditText.this.replaceImage(loadedImage,replace,group,url);
				Logger.d("mytest.richtext", "onLoadingComplete:"+group);
			}
			
			@Override
			public void onLoadingCancelled(final String imageUri, View view) {
				// A cancelled load is retried after 500 ms with the same URI and a freshly parsed
				// size.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadImage(s, group, url, getImageSize(group));
						
					}
				}, 500);
				Logger.d("mytest.richtext", "onLoadingCancelled:"+group);
			}
		});
	}

	/**
	 * The placeholder stands in for an empty URI or a failed load, and results are cached on disc,
	 * which the completion callback reads back.
	 */
	private DisplayImageOptions getDisplayImageOptions() {
		DisplayImageOptions options  = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.default_all_pic_55)  
        .showImageOnFail(R.drawable.default_all_pic_55) 
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .build();
		return options;
	}
	/**
	 * The spans only change drawing, so this is the tagged form setRichText accepts.
	 */
	public String getRichText() {
		return getText().toString();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getImgFiles() {
		return imgFiles;
	}
	public void setIsTextMode(boolean isTextMode) {
		this.isTextMode = isTextMode;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isTextMode){
			return super.onTouchEvent(event);
		}else{
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Subtracting padding and adding scroll turns view coordinates into layout
				// coordinates.
				x -= getTotalPaddingLeft();
				y -= getTotalPaddingTop();
				x += getScrollX();
				y += getScrollY();
				Layout layout = getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				RecorderImageSpan[] imageSpans = getText().getSpans(off, off, RecorderImageSpan.class);
				switch((event.getAction())) {
		        case MotionEvent.ACTION_DOWN:
		        	// Param.moveCount is reset on press and counted up on each move, so it holds
		        	// the move events of the current gesture.
		        	Param.moveCount = 0;
		        	// Only in click mode: with no recorder span under the finger, or one whose end
		        	// is at or past the touched offset, the view switches to scrolling.
		        	if(imageSpans.length <= 0 && isClickMode || imageSpans.length>0 && isClickMode && this.mEditable.getSpanEnd(imageSpans[0]) >= off ){
		        		isClickMode = false;
		        		setMovementMethod(ScrollingMovementMethod.getInstance());
		        	}
					break;
				case MotionEvent.ACTION_UP:
					// Release restores the clickable method, so the next press starts from click
					// mode again.
					if(!isClickMode){
						isClickMode = true;
						setMovementMethod(ClickableMovementMethod.getInstance());
					}
					break;
				case MotionEvent.ACTION_MOVE:
					Param.moveCount++;  
					break;
				}
				return super.onTouchEvent(event);
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(onSizeChangedListener != null){
			onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
	/**
	 * Pauses rather than stops the shared player, and sends the stop message so the span's
	 * indicator clears.
	 */
	public void onPause() {
		if(mp != null && mp.isPlaying()){
			mp.pause();
			mHandler.sendEmptyMessage(MSG_STOP_RECORD);
			isPlaying = false;
		}
	}
	public interface onSizeChangedListener{
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}
	public void setOnSizeChangedListener(onSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}
	
	/**
	 * While something plays, if s contains a recording tag and the playing span is still in the
	 * text, playback is paused and the span is forgotten.
	 */
	public void checkPlayingRecord(CharSequence s) {
		if(isPlaying){
			Pattern pa = Pattern.compile("\\[/mp3:[\\w+-=()./\\s]+,time:\\d+/\\]");
			Matcher ma = pa.matcher(s);
			if(ma.find()){
				Editable e = getText();
				RecorderImageSpan[] imageSpans = e.getSpans(0, e.length(), RecorderImageSpan.class);
		            for (int i = 0; i < imageSpans.length; i++) {
		                if (imageSpans[i] == mImageSpan) {
							onPause();
		    				mImageSpan = null;
		    				return;
		                }
		            }
			}else{
				return;
			}
		}
	}
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		try{
			CharSequence oldText = getText();
	        if (!TextUtils.isEmpty(oldText) && oldText instanceof Spannable) {
	        	Spannable sp = (Spannable) oldText;
	            RecorderImageSpan[] spans = sp.getSpans(0, sp.length(), RecorderImageSpan.class);
	            for (int i = 0, count = spans.length; i < count; i++) {
					spans[i].getDrawable().setCallback(null);
				}
	        }
        } catch (Exception e) {
        }
		super.setText(text, type);
	}
	@Override
	public void invalidateDrawable(Drawable who) {
		if (null != mImageSpan) { // force re-get drawable
			CharSequence text = getText();
			if (!TextUtils.isEmpty(text) && text instanceof Editable) {
				Editable editable = (Editable) text;
				int start = editable.getSpanStart(mImageSpan);
				int end = editable.getSpanEnd(mImageSpan);
				int flags = editable.getSpanFlags(mImageSpan);
				editable.setSpan(mImageSpan, start, end, flags);
			}
		}
	}
}
