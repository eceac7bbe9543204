/*
 * A three-label strip, driven by a ViewPager, that scrolls its own content so the selected label
 * sits at the center. setViewpager registers a page listener: page scrolling moves the content and
 * shifts selectPage, and page selection commits curPage and selectPage. resizeTextSize restyles
 * every label from selectPage and the orientation, then calls refreshState, which reads the pager,
 * so setViewpager has to run before either of them. setFullScreen switches between a horizontal
 * row and a vertical column, each with its own sizes and unselected color. Tapping a label calls
 * setCurrentItem unless a SetScrollViewpager blocks it.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.yyshow.config.Config;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.Logger;

/**
 * 选中项锁定到中间的线性布局
 * 分为3个childView
 */
public class CenterLockLinearLayout extends LinearLayout {
    private final int CHILD_COUNT = 3;
    //构件信息
    private final int CHILD_WIDTH = Config.screen_width / 9;
    private final int CHILD_TEXTCOLOR = 0xffffffff;
    private final int CHILD_UNSELECTED_TEXTCOLOR_H = 0xff6d7784;
    private final int CHILD_UNSELECTED_TEXTCOLOR_V = 0xffC8C8C8;
    /**
     * Not final because setFullScreen swaps it between the horizontal and vertical unselected
     * colors.
     */
    private       int CHILD_UNSELECTED_TEXTCOLOR = 0xff6d7784;
    private final int CHILD_FORBID_TEXTCOLOR = 0xff3d4551;
    /**
     * Fully transparent, so a label given this color is hidden while it still takes up its slot.
     */
    private final int CHILD_TEXTCOLOR_CANNOT = 0x00000000;
    private final int CHILD_TEXESIZE = 12;
    private final int SELECT_TEXTSIZE = 12;
    private final int VERTICAL_CHILD_TEXESIZE = 18;
    private final int VERTICAL_SELECT_TEXTSIZE = 18;

    private String[] childTexts = new String[]{"\u539f\u58f0", "\u914d\u97f3", "\u8bd5\u542c"};
    /**
     * Scroll offset per page. Page 1 maps to 0, and with centered gravity the middle label is then
     * at the center. For example, a 1080 px screen gives CHILD_WIDTH 120 and offsets {-120, 0,
     * 120}, and scrolling to -120 shifts the content so the first label is centered.
     */
    private int[]    childCenters;
    /**
     * curPage is the last page committed by onPageSelected, and selectPage is the label currently
     * highlighted, which can run one step ahead of it while dragging.
     */
    private       int        curPage, selectPage; //选中位置索引;
    private int  select_size;
    private int  child_size;
    private boolean isHorizontal = true;
    private ViewPager vp;

    public CenterLockLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CenterLockLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterLockLinearLayout(Context context) {
        super(context);
        init();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置viewPager来关联
     *
     * @param vp
     */
    public void setViewpager(ViewPager vp) {
        this.vp = vp;
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /* 为 true 时页面已选中（如点击标签切换页面），onPageScrolled()内不再更新selectPage，
         避免在onPageSelected()内已更新过selectPage和curPage的情况下，再次更新导致的跳页*/
            boolean isSelected = false;

            @Override
            public void onPageScrolled(int page, float v, int i1) {
                // The offset is interpolated between neighbouring labels. For example, page 0 with
                // v = 0.5 and width 120 gives -120 + 60 = -60, halfway between the first two
                // labels; only the axis of the current orientation is scrolled.
                scrollTo(isHorizontal ? (int) (childCenters[page] + (CHILD_WIDTH * v)) : 0, !isHorizontal ? (int) (childCenters[page] + (CHILD_WIDTH * v)) : 0);
                if (!isSelected) {
                    /* 滑动时调用，修改标签状态、大小 */
                    if (page + v > curPage) {
                        // Crossing past curPage moves the highlight at most one step. With curPage
                        // 1 and position 1.3, selectPage becomes 2 once, and the guard stops any
                        // further increments during the same drag.
                        if (selectPage != curPage + 1) {
                            selectPage++;
                            resizeTextSize();
                        }
                    } else if (page + v < curPage) {
                        if (selectPage != curPage - 1) {
                            selectPage--;
                            resizeTextSize();
                        }
                    } else {
                        // Resting exactly on curPage resets the highlight to that page.
                        selectPage = page;
                        resizeTextSize();
                    }

                    Logger.d("mytest", "page=" + page + ",v=" + v + ",i1=" + i1 + ",selectPage=" + selectPage + ",curPage=" + curPage);

                }
            }

            @Override
            public void onPageSelected(int page) {
                /*
                 * 页面选中时调用，更新当前页并置位标志位
				 */
                curPage = selectPage = page;
                // Stops the settle scrolls that follow a selection, such as a label tap, from
                // moving selectPage again.
                isSelected = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                /*
                 * 滚动状态改变时调用，state有三种状态（0，空闲。1，正在拖动。2，正在滑向目标）
				 * 开始拖动时重置标志位
				 */
                if (state == 1) {
                    // State 1 means the user started dragging, so the drag logic in onPageScrolled
                    // may again adjust selectPage.
                    isSelected = false;
                }

            }
        });
    }


    private void init() {
        setGravity(Gravity.CENTER);
        // The orientation is read once at construction and is afterwards changed only through
        // setFullScreen.
        isHorizontal = getOrientation() == HORIZONTAL;
        if (isHorizontal) {
            childCenters = new int[]{-CHILD_WIDTH, 0, CHILD_WIDTH};
        } else {
            childCenters = new int[]{-CHILD_WIDTH, 0, CHILD_WIDTH};
        }
        child_size = CHILD_TEXESIZE;
        select_size = SELECT_TEXTSIZE;
        for (int i = 0; i < CHILD_COUNT; i++) {
            View view = getDefaultTextView(i);
            // The fixed CHILD_WIDTH goes along the strip's axis, and the other dimension fills the
            // parent.
            LayoutParams layoutParams = new LayoutParams(isHorizontal ? CHILD_WIDTH : LayoutParams.MATCH_PARENT, isHorizontal ? LayoutParams.MATCH_PARENT : CHILD_WIDTH);
            addView(view, layoutParams);
        }
        setChildTexts(childTexts);
        // The strip starts on the middle label, which getDefaultTextView also colors as selected.
        scrollTo(isHorizontal ? childCenters[1] : 0, !isHorizontal ? childCenters[1] : 0);

    }


    /**
     * 全屏状态改变布局模式
     *
     * @param b
     */
    public void setFullScreen(boolean b) {
        // Acts only when the mode actually changes; passing true means full screen, which gives
        // the vertical column.
        if ((!b) != isHorizontal) {
            isHorizontal = !b;
            setOrientation(isHorizontal ? HORIZONTAL : VERTICAL);
            if (isHorizontal) {
                if (getLayoutParams() != null) {
                    getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    getLayoutParams().width = LayoutParams.MATCH_PARENT;
                }
                child_size = CHILD_TEXESIZE;
                select_size = SELECT_TEXTSIZE;
                CHILD_UNSELECTED_TEXTCOLOR = CHILD_UNSELECTED_TEXTCOLOR_H;
            } else {
                if (getLayoutParams() != null) {
                    getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                    getLayoutParams().height = LayoutParams.MATCH_PARENT;
                }
                child_size = VERTICAL_CHILD_TEXESIZE;
                select_size = VERTICAL_SELECT_TEXTSIZE;
                CHILD_UNSELECTED_TEXTCOLOR = CHILD_UNSELECTED_TEXTCOLOR_V;

            }
            resizeTextSize();
            // Re-centers the selected label along the new axis after the switch.
            scrollTo(isHorizontal ? childCenters[selectPage] : 0, !isHorizontal ? childCenters[selectPage] : 0);
        }
    }

    public void resizeTextSize() {
        for (int i = 0; i < CHILD_COUNT; i++) { // 根据selectPage改变标签的色值及大小
            TextView tv = (TextView) getChildAt(i);
            if (i != selectPage) { // 未被选中
                tv.setTextSize(child_size);
                tv.setTextColor(CHILD_UNSELECTED_TEXTCOLOR);
            } else {
                tv.setTextSize(select_size);
                tv.setTextColor(CHILD_TEXTCOLOR);
            }
            // Each label's params are rewritten on every call because the orientation may have
            // changed since they were created.
            LayoutParams l = (LayoutParams) tv.getLayoutParams();
            if (isHorizontal) {
                l.width = CHILD_WIDTH;
                l.height = LayoutParams.MATCH_PARENT;
            } else {
                l.width = LayoutParams.WRAP_CONTENT;
                l.height = CHILD_WIDTH;
            }
        }
        if (isHorizontal) {
            setPadding(0, 0, 0, 0);
        } else {
            // The vertical column gets a 20 dp right padding.
            setPadding(0, 0, DimenUtil.dip2px(getContext(), 20), 0);
        }
        refreshState();

    }

    /**
     * 刷新第三个标签的颜色状态
     */
    public void refreshState() {
        // The third label is hidden when the pager has only two pages or does not allow preview.
        if (vp.getAdapter().getCount() == 2 || !((SetScrollViewpager) vp).isCanPreview()) {
            ((TextView) getChildAt(2)).setTextColor(CHILD_TEXTCOLOR_CANNOT);
        } else {
            if (selectPage != 2) {
                // The disabled color is used only in horizontal mode while the pager's scrolling
                // is locked.
                boolean b = vp != null && !((SetScrollViewpager) vp).isCanScroll() && isHorizontal;
                ((TextView) getChildAt(2)).setTextColor(b ? CHILD_FORBID_TEXTCOLOR : CHILD_UNSELECTED_TEXTCOLOR);
            } else {
                ((TextView) getChildAt(2)).setTextColor(CHILD_TEXTCOLOR);
            }
        }
    }

    public void setCanClickable(boolean canClickable) {
        for (int i = 0; i < CHILD_COUNT; i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setClickable(canClickable);
            // If preview is not allowed, the third label stays hidden whatever canClickable is;
            // otherwise the colors follow the selection, or every label gets the disabled color.
            if (i == 2 && !((SetScrollViewpager) vp).isCanPreview()) {
                textView.setTextColor(CHILD_TEXTCOLOR_CANNOT);
            } else if (canClickable) {
                if (selectPage == i) {
                    textView.setTextColor(CHILD_TEXTCOLOR);
                } else {
                    textView.setTextColor(CHILD_UNSELECTED_TEXTCOLOR);
                }
            } else {
                textView.setTextColor(CHILD_FORBID_TEXTCOLOR);
            }
        }
    }

    public void setChildTexts(String[] childTexts) {
        this.childTexts = childTexts;
        // Arrays with fewer than three entries are stored but do not change the label texts.
        if (childTexts.length >= 3) {
            for (int index = 0; index < CHILD_COUNT; index++) {
                ((TextView) getChildAt(index)).setText(childTexts[index]);
            }
        }
    }

    private View getDefaultTextView(final int index) {
        TextView tv = new TextView(getContext());
        // The id equals the index, which lets onClick recognize the third label with getId() == 2.
        tv.setId(index);
        tv.setTextColor(index == 1 ? CHILD_TEXTCOLOR : CHILD_UNSELECTED_TEXTCOLOR);
        tv.setTextSize((float) CHILD_TEXESIZE);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // A plain ViewPager always switches. A SetScrollViewpager switches only when
                // scrolling is allowed, and for the third label only when preview is also allowed.
                if ((!(vp instanceof SetScrollViewpager) || ((SetScrollViewpager) vp).isCanScroll()) && (!(vp instanceof SetScrollViewpager)
                        || ((SetScrollViewpager) vp).isCanPreview() || !(v.getId() == 2))) {
                    vp.setCurrentItem(index);
                }
            }
        });

        return tv;
    }
}
