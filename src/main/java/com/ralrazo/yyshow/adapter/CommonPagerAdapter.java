/*
 * Adapts a fixed list of prebuilt views to a ViewPager, one view per page: instantiateItem adds
 * the page's view to the container and returns that same view as the page key, and destroyItem
 * removes it again.
 */
package com.ralrazo.yyshow.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 每页一个现成 View 的 ViewPager 适配器 */
public class CommonPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public CommonPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem hands back the view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
