/*
 * Lists the cooperation invitations the user received and handles the three actions the adapter
 * reports back through OnEventListener. Preview opens VideoPreviewActivity for the source. Delete
 * posts the notice id, and the row is removed locally only after the server answers with code 0.
 * Accept passes the source ids, together with a DubbingExtraPara holding the inviter, notice, role
 * and recorded audio URL, to CushionActivity, which downloads everything before dubbing starts.
 * The adapter is kept in a field so the asynchronous delete callback can refresh it.
 */
package com.ralrazo.yyshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.adapter.CooperInviterItemAdapter;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.CooperInviterItem;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SourceInfo;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.view.SwipePintinterestBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/** 合作邀请：素材预览、接受(进入配音)、删除 */
public class CooperInviterActivity extends BaseActivity implements CooperInviterItemAdapter.OnEventListener {
    private CooperInviterItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_list);
        SwipePintinterestBar<CooperInviterItem> swipeList = CompositeActivity.MineLists.init(this, " 合作邀请");
        swipeList.setGsonType(new TypeToken<List<CooperInviterItem>>() {
        }.getType());
        adapter = new CooperInviterItemAdapter(this, this);
        // An empty map is passed because this list needs no query parameters beyond whatever
        // HttpClient adds itself.
        swipeList.initView(HttpConfig.GET_COOPERA_NOTICE_LIST, new HashMap<String, String>(), R.string.mine_no_cooper, adapter);
    }

    @Override
    public void startToSource(String sourceid, String sourceuserid) {
        startActivity(new Intent(this, VideoPreviewActivity.class).putExtra("sourceId", sourceid).putExtra("sourceUserId", sourceuserid));
    }

    @Override
    public void deleteCooper(final CooperInviterItem item, String id, final List<CooperInviterItem> list) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("noticeId", id);
        HttpClient.post(this, HttpConfig.DELETE_COOPERA_NOTICE, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optInt defaults to -1, so a reply with no "code" counts as an error: the row
                // stays and the server's msg is shown instead.
                if (response.optInt("code", -1) == 0) {
                    list.remove(item);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CooperInviterActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network or parse failure leaves the list unchanged and shows only a generic
                // message.
                Toast.makeText(CooperInviterActivity.this, R.string.network_not_good, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    @Override
    public void startCooper(View view) {
        // The clicked view must carry its CooperInviterItem as its tag. Without one, item is null
        // and reading its source info throws.
        CooperInviterItem item = (CooperInviterItem) view.getTag();
        SourceInfo source = item.getSource_info();
        // 在邀请者的录音上配另一个角色，上传时带 coo_id 完成邀请者的作品
        startActivity(new Intent(this, CushionActivity.class).putExtra("sourceId", source.getSource_id())
                .putExtra("sourceUserId", source.getSource_user_id()).putExtra("dubbingExtraPara",
                        new DubbingExtraPara(4, item.getUser_name(), item.getUser_id(), item.getNotice_id(), item.getRec_role(), item.getAudio_url())));
    }
}
