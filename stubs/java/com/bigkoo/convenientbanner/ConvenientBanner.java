// Stand-in for the bigkoo ConvenientBanner: a ViewPager banner with indicator dots and timed turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    public enum PageIndicatorAlign { ALIGN_PARENT_RIGHT }

    /** The banner's pager; it ignores touches while it cannot scroll. */
    public static class BannerViewPager extends ViewPager {
        private boolean canScroll = true;

        public BannerViewPager(Context context) {
            super(context);
        }

        public void setCanScroll(boolean canScroll) {
            this.canScroll = canScroll;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return canScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }
    }

    private final BannerViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler();
    private List<T> data = new ArrayList<>();
    private int[] indicator;
    private OnItemClickListener itemClickListener;
    private long interval;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new BannerViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        int m = (int) (8 * getResources().getDisplayMetrics().density);
        lp.setMargins(m, m, m, m);
        addView(dots, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
    }

    public ConvenientBanner setPages(final CBViewHolderCreator<? extends Holder<T>> creator, final List<T> datas) {
        data = datas;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<T> holder = creator.createHolder();
                View v = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, data.get(position));
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) itemClickListener.onItemClick(position);
                    }
                });
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showDots();
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] drawableIds) {
        indicator = drawableIds;
        showDots();
        return this;
    }

    /**
     * This stub ignores the align argument and always moves the dots to the right edge, while the
     * library's enum also offers left and centre and places the dots accordingly.
     */
    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) dots.getLayoutParams();
        lp.addRule(CENTER_HORIZONTAL, 0);
        lp.addRule(ALIGN_PARENT_RIGHT);
        dots.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public BannerViewPager getViewPager() {
        return pager;
    }

    public void setPointViewVisible(boolean visible) {
        dots.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The library's banner also pauses turning while the user touches it and resumes on release;
     * this stub keeps turning.
     */
    public void startTurning(long ms) {
        interval = ms;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, ms);
    }

    public void stopTurning() {
        handler.removeCallbacks(turn);
    }

    private void showDots() {
        dots.removeAllViews();
        if (indicator == null) return;
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(indicator[i == pager.getCurrentItem() ? 1 : 0]);
            dot.setPadding(4, 0, 4, 0);
            dots.addView(dot);
        }
    }
}
