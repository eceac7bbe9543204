package com.ralrazo.yyshow.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.LocalServer;
import com.ralrazo.yyshow.adapter.MyBaseAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.FilmCommonItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SwipePintinterestBarTest extends AppTestBase {

    @Test
    public void loadsPageOneThenAppendsPageTwoAtTheEndAndStopsAfterAShortPage() throws Exception {
        LocalServer server = new LocalServer(request -> {
            StringBuilder data = new StringBuilder();
            int page = request.contains("&pg=1&") ? 1 : 2;
            for (int i = 0; i < (page == 1 ? 10 : 3); i++) {
                data.append(i == 0 ? "" : ",").append("{\"film_id\":\"").append(page * 100 + i).append("\"}");
            }
            return "{\"code\":0,\"msg\":\"\",\"data\":[" + data + "]}";
        });
        HttpConfig.BASE_URL = server.url();
        final Activity activity = Robolectric.setupActivity(Activity.class);
        SwipePintinterestBar<FilmCommonItem> bar = new SwipePintinterestBar<>(activity);
        activity.setContentView(bar);
        final MyBaseAdapter<FilmCommonItem> adapter = new MyBaseAdapter<FilmCommonItem>(activity) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(activity);
                view.setText(getItem(position).getFilm_id());
                return view;
            }
        };
        bar.setGsonType(new TypeToken<List<FilmCommonItem>>() {
        }.getType());
        bar.initView(HttpConfig.GET_NEW_LIST, new HashMap<String, String>(), 0, adapter);
        waitFor(() -> adapter.getCount() == 13);
        server.stop();

        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(1).contains("&pg=2&"));
        assertEquals("100", adapter.getItem(0).getFilm_id());
        assertEquals("202", adapter.getItem(12).getFilm_id());
        assertFalse(bar.getListInfo().canLoadMore);
    }
}
