/*
 * Shows a list of users with an avatar, a name and a follow button whose image reflects each
 * item's relation code, and lets the logged-in user follow or unfollow from the row. Tapping the
 * button posts a request through HttpClient. On a success code the adapter rewrites the item's
 * relation and calls notifyDataSetChanged, so getView redraws the button. Tapping the avatar or
 * the name opens that user's space through the shared onClick. When no valid user is logged in, a
 * button tap goes to the OnEventListener's toLogin instead.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.FansListItem;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.SettingUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝列表适配器
 */
public class FansListAdapter extends MyBaseAdapter<FansListItem> implements
        View.OnClickListener {
    /**
     * Holds the follow button of the row bound most recently and is overwritten on every getView.
     * Click handling therefore reads the item from the tapped view's tag, not from this field.
     */
    private ImageView followPic;
    /**
     * List variant, compared against 1, 2 and 3. It selects how relations are drawn, and in follow
     * it decides how the new relation is computed.
     */
    private int type;
    /**
     * Id of the user whose list is shown; follow compares it with the logged-in user's id.
     */
    private int spaceUserId;
    private DialectShowApplication mDialectShowApplication;
    private OnEventListener onEventListener;

    public FansListAdapter(Context c, int type, int spaceUserId,
                           DialectShowApplication dialectShowApplication, OnEventListener onEventListener) {
        super(c);
        this.type = type;
        this.spaceUserId = spaceUserId;
        this.mDialectShowApplication = dialectShowApplication;
        this.onEventListener = onEventListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper holder = null;
        // Only a fresh inflation creates a ViewHolderHelper; a recycled view is expected to carry
        // one in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.relationitem_view, null);
            holder = new ViewHolderHelper(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderHelper) convertView.getTag();
        }
        FansListItem item = getItem(position);
        RoundImageView userLogo = holder.getView(RoundImageView.class,
                R.id.iv_user_logo);
        ImageLoader.getInstance().displayImage(
                item.getUser_head(),
                userLogo,
                new DisplayImageOptions.Builder().cacheInMemory(true)
                        .showStubImage(R.drawable.default_all_head_26)
                        .showImageOnFail(R.drawable.default_all_head_26)
                        .showImageForEmptyUri(R.drawable.default_all_head_26)
                        .cacheOnDisc(true).resetViewBeforeLoading(true)
                        .build());
        TextView userName = holder
                .getView(TextView.class, R.id.tv_user_name);
        // When the name is empty the text is not set, so the view keeps whatever text it last
        // held.
        if (!TextUtil.isEmpty(item.getUser_name())) {
            userName.setText(item.getUser_name());
        }

        followPic = holder.getView(ImageView.class,
                R.id.iv_follow);
        followPic.setTag(item);
        View view = holder.getView(View.class, R.id.divider);
        // Relation codes as used here: 0 followed, 1 mutual, 2 and 3 not followed.
        if (type == 1) {
            // For type 1, relations 2 and 3 both draw the unfollow image. A relation outside 0 to
            // 3 leaves whatever image the recycled view already had.
            if (item.getRelation() == 3 || item.getRelation() == 2) {
                followPic.setImageResource(R.drawable.all_button_unfollow);
            } else if (item.getRelation() == 1) {
                followPic.setImageResource(R.drawable.all_button_followeach);
            } else if (item.getRelation() == 0) {
                followPic.setImageResource(R.drawable.all_button_followed);
            }
        } else if (type == 2) {
            // For type 2, and for any type other than 1 and 2, every relation except 1 and 0 falls
            // to the unfollow image, including 2, 3 and unexpected values.
            if (item.getRelation() == 1) {// 相互关注
                followPic.setImageResource(R.drawable.all_button_followeach);
            } else if (item.getRelation() == 0) {// 已关注
                followPic.setImageResource(R.drawable.all_button_followed);
            } else {// 关注
                followPic.setImageResource(R.drawable.all_button_unfollow);
            }
        } else {
            if (item.getRelation() == 1) {// 相互关注
                followPic.setImageResource(R.drawable.all_button_followeach);
            } else if (item.getRelation() == 0) {// 已关注
                followPic.setImageResource(R.drawable.all_button_followed);
            } else {
                followPic.setImageResource(R.drawable.all_button_unfollow);
            }
        }
        // Hides the follow button on the logged-in user's own row. The stored id string is parsed
        // to int and compared with the item's id, so "42" matches user_id 42. With no stored user
        // the button stays visible.
        if (SettingUtil.getUser(mContext) != null
                && item.getUser_id() == Integer.parseInt(SettingUtil
                .getUser(mContext).getUser_id())) {
            // 是自己
            followPic.setVisibility(View.GONE);
        } else {
            // 不是自己
            followPic.setVisibility(View.VISIBLE);
        }
        userLogo.setTag(item);
        userName.setTag(item);
        // Each click handler recovers this row's item from the tapped view's tag.
        followPic.setTag(item);
        userLogo.setOnClickListener(this);
        userName.setOnClickListener(this);
        // Attached on every bind, unlike the avatar and the name, which share the adapter's own
        // onClick.
        followPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A login counts only when a user object exists with a non-empty id that is not
                // "0". Otherwise toLogin is called, if a listener was supplied.
                if (mDialectShowApplication.user != null
                        && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_id())
                        && !"0".equals(mDialectShowApplication.user.getUser_id())) {
                    // 已经登录过

                    FansListItem item = (FansListItem) v.getTag();
                    // Types 1, 2 and 3 share one rule: relation 3 or 2 sends a follow, and any
                    // other relation sends a cancel. For any other type, nothing is sent.
                    if (type == 1) {
                        if (item.getRelation() == 3) {
                            follow(Integer
                                            .parseInt(mDialectShowApplication.user
                                                    .getUser_id()),
                                    (FansListItem) v.getTag());
                        } else if (item.getRelation() == 2) {
                            follow(Integer
                                            .parseInt(mDialectShowApplication.user
                                                    .getUser_id()),
                                    (FansListItem) v.getTag());

                        } else {
                            cancleFollow(
                                    Integer
                                            .parseInt(mDialectShowApplication.user
                                                    .getUser_id()),
                                    (FansListItem) v.getTag());
                        }
                    } else if (type == 2) {
                        if (item.getRelation() == 3) {
                            follow(Integer
                                            .parseInt(mDialectShowApplication.user
                                                    .getUser_id()),
                                    (FansListItem) v.getTag());
                        } else if (item.getRelation() == 2) {
                            follow(Integer
                                            .parseInt(mDialectShowApplication.user
                                                    .getUser_id()),
                                    (FansListItem) v.getTag());

                        } else {
                            cancleFollow(
                                    Integer
                                            .parseInt(mDialectShowApplication.user
                                                    .getUser_id()),
                                    (FansListItem) v.getTag());
                        }
                    } else if (type == 3) {
                        if (item.getRelation() == 3) {
                            follow(Integer
                                            .parseInt(mDialectShowApplication.user
                                                    .getUser_id()),
                                    (FansListItem) v.getTag());
                        } else if (item.getRelation() == 2) {
                            follow(Integer
                                            .parseInt(mDialectShowApplication.user
                                                    .getUser_id()),
                                    (FansListItem) v.getTag());

                        } else {
                            cancleFollow(
                                    Integer
                                            .parseInt(mDialectShowApplication.user
                                                    .getUser_id()),
                                    (FansListItem) v.getTag());
                        }
                    }

                } else {
                    if (onEventListener != null)
                        onEventListener.toLogin(); // 马上登陆
                }
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The avatar and the name both open the space of the tagged user. The int id is turned
        // into a string by concatenation with "".
        switch (v.getId()) {
            case R.id.iv_user_logo:
            case R.id.tv_user_name:
                JumpUtil.goUserSpace(
                        mContext,
                        ""
                                + ((FansListItem) v.getTag())
                                .getUser_id());
                break;
        }

    }
    // 关注
    private void follow(final int userId, final FansListItem item) {
        // Both ids are sent as decimal strings: userId is the logged-in user, and friendUserId is
        // the row's user.
        Map<String, String> params = new HashMap<String, String>();// 请求参数
        params.put("userId", "" + userId);
        params.put("friendUserId", "" + item.getUser_id());
        HttpClient.post(mContext, HttpConfig.POST_FOLLOW, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            int mCode = response.getInt("code");
                            // Only code 0 counts as success. Any other code shows the server's msg
                            // text and leaves the relation unchanged.
                            if (mCode == 0) {
                                // 成功
                                Toast.makeText(mContext, "关注成功",
                                        Toast.LENGTH_SHORT).show();
                                // When viewing one's own fans, a follow becomes mutual (1).
                                // Elsewhere, a follow becomes mutual only from relation 2.
                                if (spaceUserId == userId && type == 1) {// 当前登录用户等于空间用户
                                    // The ternary always yields 1 here, because the enclosing
                                    // condition already requires type 1.
                                    item.setRelation(type == 1 ? 1 : 0);
                                } else {
                                    // In a type 2 list, relation 2 becomes 1 after a successful
                                    // follow, while relation 3 becomes 0.
                                    if (item.getRelation() == 2) {
                                        item.setRelation(1);
                                    } else {
                                        item.setRelation(0);
                                    }
                                }
                                // Redraws the rows so the button image follows the new relation
                                // through getView's mapping.
                                notifyDataSetChanged();

                            } else {
                                //失败
                                String msg = response.getString("msg");
                                Toast.makeText(mContext, "关注失败:" + msg, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            // A response without "code", or without "msg" on the failure path,
                            // lands here. The exception is printed, no toast appears and the item
                            // is not changed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // Two overloads cover an error body parsed as JSON and one kept as text.
                        // Each runs the library's default handling, then shows the same toast
                        // without touching the item.
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }, true);
    }

    // 取消关注
    private void cancleFollow(final int userId, final FansListItem item) {
        // Same parameters as follow, posted to the cancel endpoint.
        Map<String, String> params = new HashMap<String, String>();// 请求参数
        params.put("userId", "" + userId);
        params.put("friendUserId", "" + item.getUser_id());
        HttpClient.post(mContext,
                HttpConfig.MAIN_PAGE_ATTENTION_CANCEL_FOLLOW, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            int mCode = response.getInt("code");
                            if (mCode == 0) {
                                // 成功
                                Toast.makeText(mContext, "取消关注成功",
                                        Toast.LENGTH_SHORT).show();
                                // Unfollowing a mutual row (1) leaves relation 2; any other
                                // relation, such as 0, becomes 3. After the redraw, every type
                                // shows the unfollow image for both results.
                                if (item.getRelation() == 1) {
                                    item.setRelation(2);
                                } else {
                                    item.setRelation(3);
                                }
                                notifyDataSetChanged();

                            } else {
                                //失败
                                String msg = response.getString("msg");
                                Toast.makeText(mContext, "取消关注失败:" + msg, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            // As in follow, a missing field is only printed and the item is left
                            // as it was.
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }, true);
    }

    /**
     * Implemented by the host to start a login when a user who is not logged in taps the follow
     * button.
     */
    public interface OnEventListener {
        void toLogin();
    }



}
