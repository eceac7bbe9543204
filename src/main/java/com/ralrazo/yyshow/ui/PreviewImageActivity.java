/*
 * Shows the image paths or URLs in the "imgfiles" extra as full-screen pages of a black ViewPager,
 * opens at the page that matches "curfile", and finishes when any image is tapped.
 */
package com.ralrazo.yyshow.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.adapter.CommonPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 帖子图片的大图：左右翻看 imgfiles，从 curfile 开始，点一下返回 */
public class PreviewImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> files = getIntent().getStringArrayListExtra("imgfiles");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        setContentView(pager);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        List<View> pages = new ArrayList<View>();
        for (String file : files) {
            ImageView image = new ImageView(this);
            image.setOnClickListener(close);
            ImageLoader.getInstance().displayImage(new File(file).exists() ? "file://" + file : file, image);
            pages.add(image);
        }
        pager.setAdapter(new CommonPagerAdapter(pages));
        // indexOf gives -1 when curfile is absent or not in the list, and max turns that into page
        // 0.
        pager.setCurrentItem(Math.max(0, files.indexOf(getIntent().getStringExtra("curfile"))));
    }
}
