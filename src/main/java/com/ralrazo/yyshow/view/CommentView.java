/*
 * Comment input bar: inflates write_comment_view into itself, offers a paged emoji grid in place
 * of the soft keyboard, caps text at 300 characters and hands the text plus the current
 * CommentItem to an OnClickSubmitLisener on send. Callers call initView once after construction.
 * setBackgroudView must come first, since the background click listener is attached only if that
 * view is already set, and MODE_SHOW touches and doClose use it. The static mode is shared by all
 * instances and turns the reply-to-poster hint, reply count and background view on or off. show
 * opens the bar and doClose and hide close it, while the touch, emoji toggle and back-key handlers
 * switch between keyboard and pager.
 */
package com.ralrazo.yyshow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.CommentItem;
import com.ralrazo.yyshow.ui.BaseActivity;
import com.ralrazo.yyshow.ui.PostDetailActivity;
import com.ralrazo.yyshow.util.TextUtil;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.People;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 评论/回复楼主控件
 */

public class CommentView extends LinearLayout {

    /**
     * In MODE_HIDE, initView hides the bar at once and show keeps the reply count hidden. The
     * reply-to-poster hint and the background view are then never changed by show, setText, the
     * touch handler or doClose.
     */
    public static final int MODE_HIDE = 1;
    public static final int MODE_SHOW = 0;

    /**
     * Shared by every CommentView because it is static; initView assigns it from its argument,
     * so the most recent initView call sets it for all views.
     */
    public static int mode = MODE_SHOW;

    /**
     * 每页EMOJI的数量*
     */
    public final int EMOJI_PERPAGE_COUNT = 27;

    private EditText editContent_writecomment;
    private TextView btnSend;
    private TextView tvReplyCount;
    private LinearLayout pointContainer;
    private ImageView commentTag;
    /**
     * Same view as editContent_writecomment, since both are looked up by R.id.editContent; emoji
     * input and backspace from the grid go through this typed reference.
     */
    private EmojiconEditText etContent;
    private DialectShowApplication mDialectShowApplication;
    private ViewPager emojiPager;
    private FrameLayout pagerContainer;
    private View backgroudView;

    private Context context;
    private View rootView;
    private CommentItem commentItem;
    /**
     * 发送按钮监听*
     */
    private OnClickSubmitLisener submitListener;
    /**
     * One GridView page per entry, in the same order as the page dots in imageViews; the pager
     * adapter keeps this list.
     */
    private List<View> listViews;
    private List<ImageView> imageViews;
    private Emojicon[] mData;

    private Animation bg_hide;

    private Animation bg_show;

    public CommentView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        mDialectShowApplication = (DialectShowApplication) context.getApplicationContext();
        // Inflated without a parent, so the layout root's own layout parameters are dropped and
        // the MATCH_PARENT params below are used when it is added to this LinearLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.write_comment_view, null);
        editContent_writecomment = (EditText) rootView.findViewById(R.id.editContent);
        btnSend = (TextView) rootView.findViewById(R.id.btnSend);

        tvReplyCount = (TextView) rootView.findViewById(R.id.tvReplyCount);

        commentTag = (ImageView) rootView.findViewById(R.id.comment_tag);
        emojiPager = (ViewPager) rootView.findViewById(R.id.emojiViewPager);
        pagerContainer = (FrameLayout) rootView.findViewById(R.id.pager_container);
        pointContainer = (LinearLayout) rootView.findViewById(R.id.point_container);
        etContent = (EmojiconEditText) rootView.findViewById(R.id.editContent);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, params);
        // Until show or setCommentItem replaces it, send passes this empty item to the listener.
        commentItem = new CommentItem();
    }

    @SuppressWarnings("deprecation")
    public void initView(int mode) {
        CommentView.mode = mode;
        initEmoji();
        if (mode == MODE_HIDE) {
            this.setVisibility(View.GONE);
        }
        createAnimation();
        setListener();
    }

    private void initEmoji() {
        mData = People.DATA;
        listViews = new ArrayList<View>();
        imageViews = new ArrayList<ImageView>();
        // Page count is mData.length divided by 27, rounded down: with 100 entries, i runs 0 to 2
        // and each page holds 27 emojis plus a delete key.
        for (int i = 0; i < mData.length / EMOJI_PERPAGE_COUNT; i++) {
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.emoji_gridview, null)
                    .findViewById(R.id.Emoji_GridView);
            Emojicon[] mEmojis = getEmojis(i);
            EmojiAdapter adapter = new EmojiAdapter(context, mEmojis, false);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 最后一项为删除键
                    if (parent.getCount() - 1 == position) {
                        EmojiconsFragment.backspace(etContent);
                    } else {
                        EmojiconsFragment.input(etContent, (Emojicon) parent.getItemAtPosition(position));
                    }
                }
            });
            listViews.add(gridView);
            ImageView imageView = new ImageView(context);
            // Each page dot is 10 by 10 pixels with a 20-pixel left gap; these are LinearLayout
            // params because pointContainer is a LinearLayout.
            LayoutParams params = new LayoutParams(10, 10);
            params.leftMargin = 20;
            imageView.setLayoutParams(params);
            imageViews.add(imageView);
            pointContainer.addView(imageViews.get(i));
        }
        // Marks the first page's dot before the adapter is set, matching the pager's starting page
        // 0.
        setPointSelector(0);
        emojiPager.setAdapter(new ChatPagerAdapter(listViews));
        emojiPager.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private Emojicon[] getEmojis(int i) {
        Emojicon[] emojis;
        // This branch builds a shorter last page from what is left after the full pages: with 100
        // entries and i = 3, it copies entries 81 to 99 into slots 0 to 18 and puts the delete key
        // at slot 19.
        if (i == (mData.length / EMOJI_PERPAGE_COUNT)) {
            emojis = new Emojicon[mData.length - (i * EMOJI_PERPAGE_COUNT) + 1];
            for (int j = (i * EMOJI_PERPAGE_COUNT), k = 0; j < mData.length; j++, k++) {
                emojis[k] = mData[j];
            }
            // The extra final slot gets an Emojicon made from a fixed code point; the grid click
            // handler treats the last position as delete, whatever it holds.
            emojis[mData.length - (i * EMOJI_PERPAGE_COUNT)] = Emojicon.fromCodePoint(0x1FFFF);
        } else {
            // Full page: 28 slots, 27 emojis then the delete key; for i = 2, entries 54 to 80 fill
            // slots 0 to 26.
            emojis = new Emojicon[EMOJI_PERPAGE_COUNT + 1];
            for (int j = (i * EMOJI_PERPAGE_COUNT), k = 0; j < (EMOJI_PERPAGE_COUNT + (i * EMOJI_PERPAGE_COUNT)); j++, k++) {
                emojis[k] = mData[j];
            }
            emojis[EMOJI_PERPAGE_COUNT] = Emojicon.fromCodePoint(0x1FFFF);
        }
        return emojis;
    }

    /**
     * <p>
     * 描 述：设置选中的page*
     */
    private void setPointSelector(int selector) {
        // Walks every page dot; a selector outside 0 to pages - 1 leaves all dots showing the
        // normal image.
        for (int i = 0; i < mData.length / EMOJI_PERPAGE_COUNT; i++) {
            ImageView imageView = imageViews.get(i);
            if (selector == i) {
                imageView.setImageResource(R.drawable.letter_point_gray_choice);
            } else {
                imageView.setImageResource(R.drawable.letter_point_gray_normal);
            }
        }
    }

    /**
     * <p>
     * 描 述：清除提醒回复
     */
    public void clearHintReply() {
        editContent_writecomment.setHint("");
        tvReplyCount.setVisibility(View.GONE);
    }

    /**
     * <p>
     * 描 述：设置CommentItem*，并且显示CommentView
     */
    public void show(CommentItem commentItem) {
        this.commentItem = commentItem;

        // Opening always starts on the keyboard: the emoji pager is hidden and the toggle icon is
        // reset to the smile.
        if (pagerContainer.getVisibility() == View.VISIBLE) {
            pagerContainer.setVisibility(View.GONE);
        }
        commentTag.setImageResource(R.drawable.all_icon_smile);
        this.setVisibility(View.VISIBLE);
        editContent_writecomment.requestFocus();
        // 直接点发表评论按钮时
        if (commentItem == null || commentItem.getUser_name().isEmpty()) {
            // Text already typed is kept on this path; in MODE_HIDE the hint is left unchanged.
            if (mode == MODE_SHOW) {
                editContent_writecomment.setHint(getResources().getString(R.string.reply_lz));
            }
        } else {
            // Replying to a named user clears earlier text and sets the hint to reply2 followed by
            // that user name.
            editContent_writecomment.setText("");
            if (mode == MODE_HIDE) {
                tvReplyCount.setVisibility(View.GONE);
            } else {
                tvReplyCount.setVisibility(View.VISIBLE);
            }
            editContent_writecomment.setHint(getResources().getString(R.string.reply2) + commentItem.getUser_name());

        }
        // The keyboard is requested 100 ms later, after this view has been made visible and
        // focused above.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                openSoftKeyBoard();
            }
        }, 100);

    }

    /**
     * <p>
     * 描 述：隐藏CommentView -- 无动画
     */
    public void hide() {
        // Unlike doClose, this leaves the emoji pager, reply count and background view as they
        // are.
        this.setVisibility(View.GONE);
        closeSoftKeyBoard();
    }

    /**
     * <p>
     * 描 述：判断CommentView是否可显示
     */
    public boolean isShow() {
        return (this.getVisibility() == View.VISIBLE);
    }

    /**
     * <p>
     * 描 述：外部设置评论内容
     * <p>
     * 参 数：默认提示文字为（回复楼主）
     */
    public void setText(String content) {
        editContent_writecomment.setText(content);
        if (mode == MODE_SHOW) {
            editContent_writecomment.setHint(getResources().getString(R.string.reply_lz));
        }
    }

    /**
     * <p>
     * 描 述：设置对应的监听事件
     */
    private void setListener() {
        emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the visible emoji page.
                setPointSelector(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        editContent_writecomment.addTextChangedListener(new TextWatcher() {
            private boolean isChange = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tag records whether the text is within 300 characters; the send button reads
                // it and refuses to send otherwise.
                editContent_writecomment.setTag(editContent_writecomment.getText().toString().length() <= 300);
                // setText below fires this callback again; isChange makes that nested call return
                // right after updating the tag.
                if (isChange)
                    return;
                // Example: pasting up to 305 characters cuts the text to its first 300 and moves
                // the cursor to the end; the nested call then tags the text as valid.
                if (editContent_writecomment.getText().toString().length() > 300) {
                    isChange = true;
                    editContent_writecomment.setText(s.toString().substring(0, 300));
                    editContent_writecomment.setSelection(editContent_writecomment.getText().toString().length());
                    isChange = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editContent_writecomment.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Logged out inside PostDetailActivity: DOWN starts login and UP also returns
                // early, so neither reaches the hint, background or pager changes below. Returning
                // false still lets the EditText handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 未登录时进行拦截，登录后再做处理
                    if (DialectShowApplication.user == null && context instanceof PostDetailActivity) {//添加的是评论
                        ((PostDetailActivity) context).login();
                        return false;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 未登录时进行拦截，登录后再做处理
                    if (DialectShowApplication.user == null && context instanceof PostDetailActivity) {
                        return false;
                    }
                }

                // Other events, and all events once a user is set, fall through. In MODE_SHOW any
                // touch hides the reply count and shows the background view, which must already be
                // set.
                if (mode == MODE_SHOW) {

                    if (context instanceof PostDetailActivity) {
                        // This analytics event is sent only when hosted by PostDetailActivity, on
                        // every touch event that reaches this point, not once per tap.
                        MobclickAgent.onEvent(context, "community","回复楼主");
                    }

                    tvReplyCount.setVisibility(View.GONE);
                    backgroudView.setVisibility(View.VISIBLE);
                }
                // Touching the text field switches back to keyboard mode: the smile icon is shown
                // now and the pager is hidden 30 ms later.
                commentTag.setImageResource(R.drawable.all_icon_smile);
                pagerContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagerContainer.setVisibility(View.GONE);
                    }
                }, 30);

                // Returns false so the EditText still processes the touch itself, including focus
                // and cursor placement.
                return false;
            }
        });

        // Attached only if setBackgroudView was called before initView; tapping the background
        // then closes the bar through doClose.
        if (backgroudView != null) {
            backgroudView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doClose();
                }
            });
        }

        commentTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: when the pager is not shown, the icon turns to the keyboard, the
                // keyboard closes now and the pager appears after 100 ms. Otherwise the icon
                // returns to the smile, the pager hides after 30 ms and the keyboard opens.
                if (pagerContainer.getVisibility() == View.INVISIBLE || pagerContainer.getVisibility() == View.GONE) {
                    commentTag.setImageResource(R.drawable.all_icon_keybord);
                    pagerContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pagerContainer.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    closeSoftKeyBoard();
                } else {
                    commentTag.setImageResource(R.drawable.all_icon_smile);
                    pagerContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pagerContainer.setVisibility(View.GONE);
                        }
                    }, 30);
                    openSoftKeyBoard();
                }
            }
        });

        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editContent_writecomment.getText().toString();
                // Whitespace-only text is refused with a toast, and nothing is posted.
                if (TextUtil.isEmpty(content.trim())) {
                    Toast.makeText(getContext(), R.string.reply_content_connot_empty, Toast.LENGTH_LONG).show();
                    return;
                }
                // Sends only when the watcher has tagged the text as at most 300 characters; a
                // null tag, meaning no text change has been seen, also blocks sending.
                if (editContent_writecomment.getTag() != null && (Boolean) editContent_writecomment.getTag()) {
                    if (content.length() > 0) {
                        // Posts the untrimmed text with the current commentItem, which may be null
                        // after show(null); only the keyboard is closed, and the bar is not hidden
                        // or cleared here.
                        closeSoftKeyBoard();
                        if (submitListener != null) {
                            submitListener.post(content, commentItem);
                        }
                    }
                }
            }
        });

    }

    public void setCommentItem(CommentItem commentItem) {
        this.commentItem = commentItem;
    }

    /**
     * <p>
     * 描 述：发布事件监听
     */
    public interface OnClickSubmitLisener {
        public void post(String content, CommentItem selectComment);
    }

    public void setPostListener(OnClickSubmitLisener l) {
        submitListener = l;
    }

    /**
     * <p>
     * 描 述：创建动画
     */
    private void createAnimation() {
        bg_hide = new AlphaAnimation(1.0f, 0.0f);
        bg_hide.setDuration(300);

        bg_show = new AlphaAnimation(0.0f, 1.0f);
        bg_show.setDuration(300);

    }

    /**
     * <p>
     * 描 述：打开软键盘
     */
    public void openSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editContent_writecomment, 0);
    }

    /**
     * <p>
     * 描 述：关闭软键盘
     */
    public void closeSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editContent_writecomment.getWindowToken(), 0);
    }

    /**
     * Hides only the pager; commentTag keeps whatever icon it had.
     */
    public void hideEmoji() {
        pagerContainer.setVisibility(View.GONE);
    }

    /**
     * Needed before initView for the background click listener, and before any MODE_SHOW touch or
     * doClose, since these set this view's visibility.
     */
    public void setBackgroudView(View view) {
        this.backgroudView = view;
    }

    public TextView getTvReplyCount() {
        return tvReplyCount;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        BaseActivity activity = (BaseActivity) context;
        if (activity != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {
                        activity.onBackPressed();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Reverses the touch handler: hides the pager and keyboard and, in MODE_SHOW, shows the reply
     * count again and hides the background view.
     */
    public void doClose() {
        hideEmoji();
        closeSoftKeyBoard();
        if (mode == MODE_SHOW) {
            tvReplyCount.setVisibility(View.VISIBLE);
            backgroudView.setVisibility(View.GONE);
        }
    }

    /**
     * Pager adapter over the prebuilt grid pages: instantiateItem adds the stored view and returns
     * it as the key, so isViewFromObject compares by identity, and destroyItem removes that same
     * view.
     */
    class ChatPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ChatPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);

        }

    }
}
