/*
 * Fills a feed list with rows of two kinds, video works and dubbing sources, chosen by each item's
 * object type, and connects each row's taps to the host through OnEventLisener or to a user space
 * page. The "more" button opens a bottom popup whose single action depends on who is logged in:
 * the item's author can delete it, and anyone else can unfollow that author. Both actions post to
 * the server and, on a success code, ask the host to refresh. The popup, the shared bgView
 * backdrop and the moreAction field work together: moreAction is set when the popup opens and read
 * when its action is tapped.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.MainPageAttentionItem;
import com.ralrazo.yyshow.util.DateDistance;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends MyBaseAdapter<MainPageAttentionItem> {
    /**
     * Values of the item's object type; they also pick the suffix in setCount and the endpoint in
     * deleteFilmByType.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_SOURCE = 1;
    private LinearLayout bgView;
    private OnEventLisener onEventLisener;
    /**
     * Action of the popup opened last: 0 deletes a work, 1 deletes a source, 2 unfollows the
     * author. It is set in moreActionByType and read when the popup's submit text is tapped.
     */
    int moreAction;

    /**
     * bgView is shown while the "more" popup is open and hidden again when it closes.
     * onEventLisener may be null; every use checks for null.
     */
    public AttentionAdapter(Context context, LinearLayout bgView, OnEventLisener onEventLisener) {
        super(context);
        this.bgView = bgView;
        this.onEventLisener = onEventLisener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the helper matching the row's type is created, and the binding switch below reads
        // only that one.
        ViewHolderHelper videoHelper = null;
        ViewHolderHelper sourceHelper = null;
        final MainPageAttentionItem item = getItem(position);
        // A new row view is inflated on every call and convertView is not reused, so a recycled
        // row of the other layout never reaches the binding code.
        switch (item.getObject_type()) {
            case TYPE_VIDEO:
                convertView = inflater.inflate(R.layout.main_page_attention_v_type_item, null);
                videoHelper = new ViewHolderHelper(convertView);
                break;
            case TYPE_SOURCE:
                convertView = inflater.inflate(R.layout.main_page_attention_s_type_item, null);
                sourceHelper = new ViewHolderHelper(convertView);
                break;
        }
        switch (item.getObject_type()) {
            case TYPE_VIDEO:
                ViewHolderHelper vHolder = videoHelper;
                //头像
                ImageLoader.getInstance().displayImage(item.getUser_head(), vHolder.getView(RoundImageView.class, R.id.userHeadView), new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                        .showStubImage(R.drawable.default_all_head_26).showImageOnFail(R.drawable.default_all_head_26)
                        .showImageForEmptyUri(R.drawable.default_all_head_26).build());
                //用户名
                vHolder.getView(TextView.class, R.id.userName).setText(item.getUser_name());
                //时间
                vHolder.getView(TextView.class, R.id.time).setText(DateDistance.getSimpleDistanceTime(mContext,item.getDate()));
                //设置缩略图
                ImageLoader.getInstance().displayImage(item.getImage_url(), vHolder.getView(ImageView.class, R.id.imgView), new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                        .showStubImage(R.drawable.default_all_movie_92).showImageOnFail(R.drawable.default_all_movie_92)
                        .showImageForEmptyUri(R.drawable.default_all_movie_92).build());
                //播放时长
                vHolder.getView(TextView.class, R.id.videoTime).setVisibility(TextUtil.isEmpty(item.getVideo_time()) ? View.GONE
                        : View.VISIBLE);
                vHolder.getView(TextView.class, R.id.videoTime).setText(item.getVideo_time());
                //设置标题
                vHolder.getView(TextView.class, R.id.title).setText(item.getTitle());
                //播放量
                setCount(vHolder.getView(TextView.class, R.id.playCount), item.getPlay_count(), TYPE_VIDEO);
                //点赞量
                setCount(vHolder.getView(TextView.class, R.id.likeCount), item.getGood_count(), -1);
                //评论量
                setCount(vHolder.getView(TextView.class, R.id.commentCount), item.getComment_count(), -1);
                //分享量
                setCount(vHolder.getView(TextView.class, R.id.shareCount), item.getShare_count(), -1);
                //监听
                vHolder.getView(RoundImageView.class, R.id.userHeadView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.goUserSpace(mContext, item.getUser_id());
                    }
                });
                vHolder.getView(ImageButton.class, R.id.moreBn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreActionByType(item.getUser_id(), item.getObject_id(), position);
                    }
                });
                // Tapping the thumbnail area passes the work's id, author id, duration and image
                // URL to the host's toVideoDetail.
                vHolder.getView(RelativeLayout.class, R.id.relative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onEventLisener != null) {
                            onEventLisener.toVideoDetail(item.getObject_id(), item.getUser_id(), item.getVideo_time(), item.getImage_url());
                        }
                    }
                });
                break;
            case TYPE_SOURCE:
                ViewHolderHelper sHolder = sourceHelper;
                //头像
                ImageLoader.getInstance().displayImage(item.getUser_head(), sHolder.getView(RoundImageView.class, R.id.userHeadView), new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                        .showStubImage(R.drawable.default_all_head_26).showImageOnFail(R.drawable.default_all_head_26)
                        .showImageForEmptyUri(R.drawable.default_all_head_26).build());
                //用户名
                sHolder.getView(TextView.class, R.id.userName).setText(item.getUser_name());
                //时间
                sHolder.getView(TextView.class, R.id.time).setText(DateDistance.getSimpleDistanceTime(mContext,item.getDate()));
                //设置缩略图
                ImageLoader.getInstance().displayImage(item.getImage_url(), sHolder.getView(ImageView.class, R.id.imgView), new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                        .showStubImage(R.drawable.default_all_marterial_78).showImageOnFail(R.drawable.default_all_marterial_78)
                        .showImageForEmptyUri(R.drawable.default_all_marterial_78).build());
                //播放时长
                sHolder.getView(TextView.class, R.id.videoTime).setVisibility(TextUtil.isEmpty(item.getVideo_time()) ? View.GONE
                        : View.VISIBLE);
                sHolder.getView(TextView.class, R.id.videoTime).setText(item.getVideo_time());
                //设置标题
                sHolder.getView(TextView.class, R.id.title).setText(item.getTitle());
                //配音次数
                setCount(sHolder.getView(TextView.class, R.id.playCount), item.getUser_count(), TYPE_SOURCE);
                //角色
                switch (item.getCatalog()) {
                    case 1:
                        sHolder.getView(ImageView.class, R.id.maleView).setVisibility(View.VISIBLE);
                        sHolder.getView(ImageView.class, R.id.femaleView).setVisibility(View.GONE);
                        break;
                    case 2:
                        sHolder.getView(ImageView.class, R.id.maleView).setVisibility(View.GONE);
                        sHolder.getView(ImageView.class, R.id.femaleView).setVisibility(View.VISIBLE);
                        break;
                    // Case 3 shows both icons and swaps femaleView's image to the male icon; case
                    // 4 does the reverse and puts the female icon in maleView.
                    case 3:
                        sHolder.getView(ImageView.class, R.id.maleView).setVisibility(View.VISIBLE);
                        sHolder.getView(ImageView.class, R.id.femaleView).setVisibility(View.VISIBLE);
                        sHolder.getView(ImageView.class, R.id.femaleView).setImageResource(R.drawable.all_icon_male);
                        break;
                    case 4:
                        sHolder.getView(ImageView.class, R.id.maleView).setVisibility(View.VISIBLE);
                        sHolder.getView(ImageView.class, R.id.femaleView).setVisibility(View.VISIBLE);
                        sHolder.getView(ImageView.class, R.id.maleView).setImageResource(R.drawable.all_icon_female);
                        break;
                    case 5:
                        sHolder.getView(ImageView.class, R.id.maleView).setVisibility(View.VISIBLE);
                        sHolder.getView(ImageView.class, R.id.femaleView).setVisibility(View.VISIBLE);
                        break;
                    default:
                        sHolder.getView(ImageView.class, R.id.maleView).setVisibility(View.GONE);
                        sHolder.getView(ImageView.class, R.id.femaleView).setVisibility(View.GONE);
                        break;
                }
                //监听
                sHolder.getView(RoundImageView.class, R.id.userHeadView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike video rows, a head tap on a source row logs two analytics events
                        // under the follow key before it opens the user's space.
                        MobclickAgent.onEvent(mContext,"follow","头像");
                        MobclickAgent.onEvent(mContext,"follow","进入空间");
                        JumpUtil.goUserSpace(mContext, item.getUser_id());
                    }
                });
                sHolder.getView(ImageButton.class, R.id.moreBn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreActionByType(item.getUser_id(), item.getObject_id(), position);
                    }
                });
                // The dubbing button hands the source id and its author's id to the host's
                // startDubbing.
                sHolder.getView(ImageButton.class, R.id.dubbingBn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //配音
                        if (onEventLisener != null) {
                            onEventLisener.startDubbing(item.getObject_id(), item.getUser_id());
                        }
                    }
                });
                // The video area of a source row calls toVideoPerview, not toVideoDetail as video
                // rows do.
                sHolder.getView(FrameLayout.class, R.id.videoLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onEventLisener != null) {
                            onEventLisener.toVideoPerview(item.getObject_id(), item.getUser_id(), item.getVideo_time(), item.getImage_url());
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Builds a new popup on each call and shows it at the bottom of bgView's window, with bgView
     * made visible first as a backdrop. curUserId is the item author's id, filmOrSourceId the
     * item's object id, and pos its index in mList, which is used to read the object type.
     */
    private void moreActionByType(final String curUserId, final String filmOrSourceId, final int pos) {
        bgView.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_attention_more, null);
        final PopupWindow morePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
        // The delete choice needs a logged-in user whose id equals the author's; with no user, or
        // with any other user, the action is unfollow. For example, user "42" opening the menu on
        // their own source row gets 删除素材 and moreAction 1.
        if (DialectShowApplication.user != null && DialectShowApplication.user.getUser_id().equals(curUserId)) {
            if (mList.get(pos).object_type == 1) {
                submit.setText("删除素材");
                moreAction = 1;
            } else if (mList.get(pos).object_type == 0) {
                submit.setText("删除作品");
                moreAction = 0;
            }
        } else {
            submit.setText("取消关注");
            moreAction = 2;
        }

        // The action is read from the moreAction field, not a local value, so it follows whichever
        // popup opened last; after any action the popup is dismissed and bgView hidden.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreAction == 0) {
                    deleteFilmByType(moreAction, filmOrSourceId);
                } else if (moreAction == 1) {
                    deleteFilmByType(moreAction, filmOrSourceId);
                } else if (moreAction == 2 && DialectShowApplication.user != null) {
                    MobclickAgent.onEvent(mContext,"follow","取消关注");
                    // The author's id is parsed as an int for the friendUserId parameter;
                    // non-numeric text throws NumberFormatException here, before any request is
                    // sent.
                    cancleFollow(DialectShowApplication.user.getUser_id(), Integer.parseInt(curUserId));
                }
                if (morePop != null) {
                    morePop.dismiss();
                    bgView.setVisibility(View.GONE);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (morePop != null) {
                    morePop.dismiss();
                    bgView.setVisibility(View.GONE);
                }
            }
        });

        // Covers dismissals that skip both buttons, such as an outside touch or the back key, so
        // bgView is hidden after those too.
        morePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgView.setVisibility(View.GONE);
            }
        });
        morePop.setAnimationStyle(R.style.anim_report_dialog);
        morePop.setFocusable(true);
        morePop.setOutsideTouchable(true);
        // Being focusable and outside touchable, with a background drawable set, lets a touch
        // outside the popup or the back key dismiss it.
        morePop.setBackgroundDrawable(new BitmapDrawable());
        morePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        morePop.showAtLocation(bgView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 取消关注
     */
    private void cancleFollow(String userId, int friendUserId) {
        // Sends the logged-in user's id and the author's id as form fields; friendUserId is turned
        // back into text for the map.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("friendUserId", friendUserId + "");
        HttpClient.post(mContext, HttpConfig.MAIN_PAGE_ATTENTION_CANCEL_FOLLOW, map,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // A reply code of 0 shows a success toast and asks the host to refresh;
                        // any other code shows the server's msg text. If code, or msg on a failure
                        // code, is absent, the JSONException is only printed and no toast appears.
                        try {
                            int resultCode = response.getInt("code");
                            if (resultCode == 0) {
                                MobclickAgent.onEvent(mContext,"follow","取消关注成功");
                                Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
                                if (onEventLisener != null) {
                                    onEventLisener.toRefresh();
                                }
                            } else {
                                Toast.makeText(mContext, "取消关注失败:" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The two onFailure overloads cover the two shapes of a failed reply, a JSON
                    // body or a plain string body, and both show the same generic failure toast.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
                    }
                }, true);
    }

    /**
     * 影视和素材删除
     */
    private void deleteFilmByType(int type, String filmId) {
        // The type picks both the parameter name and the endpoint: 0 posts filmId to the video
        // delete URL, 1 posts sourceId to the source delete URL, and any other type returns with
        // no request. For example, deleting source "88" sends sourceId=88.
        Map<String, String> map = new HashMap<String, String>();
        String url;
        if (type == TYPE_VIDEO) {
            map.put("filmId", filmId);
            url = HttpConfig.ATTENTION_DELETE_VIDEO;
        } else if (type == TYPE_SOURCE) {
            map.put("sourceId", filmId);
            url = HttpConfig.ATTENTION_DELETE_SOURCE;
        } else {
            return;
        }
        HttpClient.post(mContext, url, map,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int resultCode = response.getInt("code");
                            if (resultCode == 0) {
                                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                if (onEventLisener != null) {
                                    onEventLisener.toRefresh();
                                }
                            } else {
                                Toast.makeText(mContext, "删除失败:" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // With a JSON error body the toast shows its Message field; with no body
                    // nothing is shown, and a body without Message only prints the exception.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        try {
                            if (errorResponse != null) {
                                Toast.makeText(mContext, errorResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // With a plain text error body, that text itself is the toast.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
                    }
                }, true);
    }

    /**
     * Shortens a count to 万 or 亿 units chosen by how many decimal digits it has, then adds a
     * suffix by type: 0 adds 次播放, 1 adds 次配音, and any other type shows the number alone. Lengths
     * below five, and ten-digit counts, fall through unchanged, so 9999 shows "9999".
     */
    private void setCount(TextView textView, int count, int type) {
        String strCount = String.valueOf(count);
        switch (strCount.length()) {
            // With 6 digits the count becomes whole 万: 123456 shows "12万".
            case 6:
                strCount = count / 10000 + "万";
                break;
            // With 5 or 7 digits the count becomes 万 with the first three characters kept. For
            // example, 12345 becomes 1.2345 and shows "1.2万", and 1234567 becomes 123.4567 and
            // shows "123万".
            case 5:
            case 7:
                strCount = String.valueOf((float) count / 10000).substring(0, 3) + "万";
                break;
            // Eight digits keep whole 万 through integer division: 12345678 / 10000 is 1234, shown
            // as "1234万", since the substring keeps all four digits.
            case 8:
                strCount = String.valueOf(count / 10000).substring(0, 4) + "万";
                break;
            // Nine digits become 亿 with three characters kept: 123456789 / 1E8 is 1.23456789,
            // shown as "1.2亿".
            case 9:
                strCount = String.valueOf(count / 1E8).substring(0, 3) + "亿";
                break;
        }
        if (type == 0) {//影视
            textView.setText(strCount + "次播放");
        } else if (type == 1) {
            textView.setText(strCount + "次配音");
        } else {
            textView.setText(strCount);
        }
    }

    /**
     * Callbacks the host implements for row taps and for reloading the list after a delete or
     * unfollow succeeds.
     */
    public static interface OnEventLisener {
        public void startDubbing(String sourceId, String userId);

        public void toVideoDetail(String videoId, String userId, String videoTime, String videoPic);

        public void toVideoPerview(String movieId, String userId, String videoTime, String movieImg);

        public void toRefresh();
    }
}
