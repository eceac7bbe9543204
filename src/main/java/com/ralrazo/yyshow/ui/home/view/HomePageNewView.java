/*
 * Builds the home page tab that lists the newest films. The layout is inflated and the list is
 * configured once, in the constructor. It is bound to the new-list endpoint with no extra request
 * parameters. Items are parsed as NewItem, and a NewFilmAdapter is sized to the given screen
 * width. The host only needs getContentView to place the result.
 */
package com.ralrazo.yyshow.ui.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.NewFilmAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.ListInfo;
import com.ralrazo.yyshow.entity.NewItem;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageNewView {
    private Context mContext;
    private View viewContainer;
    private SwipePintinterestBar<NewItem> swipeList;

    private int mScreenWidth = 0;

    public HomePageNewView(Context context, int screenWidth) {
        mContext = context;
        mScreenWidth = screenWidth;
        initView();
    }

    private void initView() {
        viewContainer = LayoutInflater.from(mContext).inflate(R.layout.view_new_page_home, null);
        swipeList = (SwipePintinterestBar) viewContainer.findViewById(R.id.swipeList);

        // Left empty, so requests carry only the parameters the list adds itself, such as paging.
        Map<String, String> map = new HashMap<String, String>();

        swipeList.setGsonType(new TypeToken<List<NewItem>>() {
        }.getType());
        swipeList.setChildItemMargin(10);
        swipeList.setLoadingType(1);
        // A new adapter is created for each instance of this view, since initView runs only from
        // the constructor.
        swipeList.initView(HttpConfig.GET_NEW_LIST, map,
                R.string.no_new_film,
                new NewFilmAdapter(mContext, false, mScreenWidth),
                new SwipePintinterestBar.OnListProcessListener() {
                    @Override
                    public void onListProcess(List datas, ListInfo listInfo) {
                        if (listInfo.page == 1) {
                            if (datas.size() > 1) {

                            }
                        }
                    }
                });

    }

    public View getContentView() {
        return viewContainer;
    }


}
