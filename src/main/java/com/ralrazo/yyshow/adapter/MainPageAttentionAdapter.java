/*
 * Feeds a RecyclerView with followed-user posts of two kinds, video works and source clips, plus
 * an optional "load more" footer that is shown after a full page. The item view type comes from
 * each entry's object_type, or is 2 for the footer, and it picks the layout, the holder class and
 * the bind branch. Row taps store the tapped position in the shared itemPos field before calling
 * back to OnEventLisener. The overflow button opens a bottom popup whose action, kept in
 * moreAction, becomes an HTTP delete or unfollow request. A successful request calls the supplied
 * refresh listener, which is expected to reload the list and pass it back through refreshAdapter.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.HttpClient;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.Logger;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance holds the list, the footer flag and the popup state, and all of its views
 * and callbacks read them.
 */
public class MainPageAttentionAdapter extends RecyclerView.Adapter {
    private final String TAG = getClass().getSimpleName();
    private OnEventLisener onEventLisener;
    private Context mContext;
    private List<MainPageAttentionItem> list;
    /**
     * Dim backdrop made visible while the overflow popup is open; each dismiss path hides it
     * again.
     */
    private LinearLayout bgView;
    /**
     * Half of the window width after a DimenUtil.dip2px(18) margin is removed, e.g. (1080 - 54) /
     * 2 = 513 if that call returns 54.
     */
    private int imgWidth;
    /**
     * A single footer view supplied by the caller; every FooterViewHolder wraps this same
     * instance.
     */
    private View footerView;
    /**
     * Written by a holder's onClick just before its MyViewHolderClicks callback reads it, so the
     * callback always sees the row that was just tapped.
     */
    private int itemPos;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    /**
     * Adds one extra footer row in getItemCount and getItemViewType when true.
     */
    private boolean canLoadMore;
    /**
     * List size at the last refreshAdapter call, used to count how many items a refresh added.
     */
    private int shownCount;
    /**
     * Set when a popup opens and read when its submit button is pressed: 0 deletes a work, 1
     * deletes a source, 2 unfollows.
     */
    int moreAction;

    /**
     * Row-tap callback made in onCreateViewHolder; it finds the item through itemPos, not through
     * the view it gets.
     */
    public interface MyViewHolderClicks {
        public void onItemClick(View caller);
    }

    public MainPageAttentionAdapter(Context context, int windowWidth, List<MainPageAttentionItem> list, LinearLayout bgView,
                                    SwipeRefreshLayout.OnRefreshListener onRefreshListener, View footerView, OnEventLisener onEventLisener) {
        this.mContext = context;
        // Example: with windowWidth 720 and a dip2px result of 36, imgWidth = (720 - 36) / 2 =
        // 342.
        this.imgWidth = (windowWidth - DimenUtil.dip2px(mContext, 18)) / 2;
        this.list = list;
        this.bgView = bgView;
        this.onRefreshListener = onRefreshListener;
        this.footerView = footerView;
        this.onEventLisener = onEventLisener;

        // The first page turns the footer on only when it holds ten or more items, e.g. 9 items
        // gives no footer row. shownCount stays 0 here.
        canLoadMore = list.size() >= 10 ? true : false;
    }

    public void refreshAdapter(List<MainPageAttentionItem> list) {
        // The list passed in is expected to be the old list plus new items (often the same list,
        // grown in place, so the size shown last is kept). Ten or more new items count as a full
        // page, so more may follow. If fewer than ten were added, or the list shrank, the footer
        // is dropped.
        if(list.size() - shownCount >= 10) {
            canLoadMore = true;
        } else {
            canLoadMore = false;
        }

        this.list = list;
        // Becomes the baseline for the next call. Because the constructor leaves it at 0, the
        // first refresh measures the whole list against zero, so a 10-item list turns the footer
        // on.
        shownCount = list.size();

        notifyDataSetChanged();
    }

    /**
     * The footer can only be the last position. Example: 12 items with canLoadMore gives a count
     * of 13, so position 12 returns 2 and positions 0 to 11 return each item's object_type.
     */
    @Override
    public int getItemViewType(int position) {
        if(position + 1 == getItemCount() && canLoadMore) {
            return 2;
        }

        return list.get(position).object_type;
    }

    /**
     * Type 0 inflates the video-work layout and type 1 inflates the source layout. Each gets a
     * click callback that reads list.get(itemPos), so itemPos must already be set by the holder's
     * onClick.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;

        if (type == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_attention_v_type_item, parent, false);
            holder = new VideoItemViewHolder(view, new MyViewHolderClicks() {
                @Override
                public void onItemClick(View caller) {
                    // Navigation happens only if the item at itemPos still has type 0. Type 1 is
                    // checked the same way in the source branch.
                    if(list.get(itemPos).object_type == 0) {
                        onEventLisener.toVideoDetail(list.get(itemPos).object_id, String.valueOf(list.get(itemPos).user_id),
                                list.get(itemPos).video_time, list.get(itemPos).image_url);
                    }
                }
            });
        } else if (type == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_attention_s_type_item, parent, false);
            holder = new SourceItemViewHolder(view, new MyViewHolderClicks() {
                @Override
                public void onItemClick(View caller) {
                    if(list.get(itemPos).object_type == 1) {
                        onEventLisener.toVideoPerview(list.get(itemPos).object_id, String.valueOf(list.get(itemPos).user_id),
                                list.get(itemPos).video_time, list.get(itemPos).image_url);
                    }
                }
            });
        } else if(type == 2) {
            // No layout is inflated for the footer; the caller's footerView is reused as the
            // holder's itemView.
            holder = new FooterViewHolder(footerView);
        }

        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if(holder instanceof FooterViewHolder) {
            // The footer's layout params are widened to MATCH_PARENT on each attach, so it spans
            // the full list width whatever params it had before.
            footerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Binds by holder class, not by position type. The click listeners set here use the position
     * captured at bind time, while row taps use getAdapterPosition.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof VideoItemViewHolder) {
            // Avatar load; resetViewBeforeLoading clears a recycled image, and the default head
            // drawable is shown while loading, on failure and for an empty URI.
            ImageLoader.getInstance().displayImage(list.get(position).user_head, ((VideoItemViewHolder) holder).userHead,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .showStubImage(R.drawable.default_all_head_26)
                            .showImageOnFail(R.drawable.default_all_head_26)
                            .showImageForEmptyUri(R.drawable.default_all_head_26)
                            .build()
            );
            ((VideoItemViewHolder) holder).userName.setText(list.get(position).user_name);
            ((VideoItemViewHolder) holder).time.setText(DateDistance.getSimpleDistanceTime(mContext, list.get(position).date));
            ((VideoItemViewHolder) holder).imgView.getLayoutParams().width = DimenUtil.dip2px(mContext, 92);
            ((VideoItemViewHolder) holder).imgView.getLayoutParams().height = DimenUtil.dip2px(mContext, 92);
            // The cover is forced to 92dp square before loading and uses the movie placeholder for
            // loading, failure and an empty URI.
            ImageLoader.getInstance().displayImage(list.get(position).image_url, ((VideoItemViewHolder) holder).imgView,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .showStubImage(R.drawable.default_all_movie_92)
                            .showImageOnFail(R.drawable.default_all_movie_92)
                            .showImageForEmptyUri(R.drawable.default_all_movie_92)
                            .build()
            );

            ((VideoItemViewHolder) holder).videoTime.setText(list.get(position).video_time);
            ((VideoItemViewHolder) holder).videoTime.setVisibility(TextUtil.isEmpty(list.get(position).video_time) ? View.GONE : View.VISIBLE);
            ((VideoItemViewHolder) holder).title.setText(list.get(position).title);
            // Only the play count gets a suffix (type 0 adds "次播放"). Likes, comments and shares
            // pass -1, so they show just the shortened number.
            setCount(((VideoItemViewHolder) holder).playCount, list.get(position).play_count, 0);
            setCount(((VideoItemViewHolder) holder).likeCount, list.get(position).good_count, -1);
            setCount(((VideoItemViewHolder) holder).commentCount, list.get(position).comment_count, -1);
            setCount(((VideoItemViewHolder) holder).shareCount, list.get(position).share_count, -1);

            ((VideoItemViewHolder) holder).userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the poster's space, with the numeric user id turned into a string.
                    JumpUtil.goUserSpace(mContext, String.valueOf(list.get(position).user_id));
                }
            });
            ((VideoItemViewHolder) holder).moreBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the bind-time position, so moreActionByType reads that item's
                    // object_type to choose between delete and unfollow.
                    moreActionByType(String.valueOf(list.get(position).user_id),  list.get(position).object_id, position);
                }
            });
        } else if(holder instanceof SourceItemViewHolder) {
            ImageLoader.getInstance().displayImage(list.get(position).user_head, ((SourceItemViewHolder) holder).userHead,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .showStubImage(R.drawable.default_all_head_26)
                            .showImageOnFail(R.drawable.default_all_head_26)
                            .showImageForEmptyUri(R.drawable.default_all_head_26)
                            .build()
            );
            ((SourceItemViewHolder) holder).userName.setText(list.get(position).user_name);
            ((SourceItemViewHolder) holder).time.setText(DateDistance.getSimpleDistanceTime(mContext, list.get(position).date));
            ((SourceItemViewHolder) holder).imgView.getLayoutParams().width = DimenUtil.dip2px(mContext, 78);
            ((SourceItemViewHolder) holder).imgView.getLayoutParams().height = DimenUtil.dip2px(mContext, 78);
            // Source covers are 78dp square and use the material placeholder.
            ImageLoader.getInstance().displayImage(list.get(position).image_url, ((SourceItemViewHolder) holder).imgView,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .showStubImage(R.drawable.default_all_marterial_78)
                            .showImageOnFail(R.drawable.default_all_marterial_78)
                            .showImageForEmptyUri(R.drawable.default_all_marterial_78)
                            .build()
            );
            if(TextUtils.isEmpty(list.get(position).video_time)) {
                ((SourceItemViewHolder) holder).videoTime.setVisibility(View.GONE);
            } else {
                ((SourceItemViewHolder) holder).videoTime.setVisibility(View.VISIBLE);
            }
            ((SourceItemViewHolder) holder).videoTime.setText(list.get(position).video_time);
            ((SourceItemViewHolder) holder).title.setText(list.get(position).title);
            // Shows user_count with the dubbing suffix (type 1), not play_count.
            setCount(((SourceItemViewHolder) holder).playCount, list.get(position).user_count, 1);

            // Each case sets both icons' visibility, because recycled holders keep whatever the
            // last bind left. Cases 3 and 4 also swap the drawable, so both drawables are reset
            // before the switch.
            ((SourceItemViewHolder) holder).maleIv.setImageResource(R.drawable.all_icon_male);
            ((SourceItemViewHolder) holder).femaleIv.setImageResource(R.drawable.all_icon_female);
            switch (list.get(position).catalog) {
                case 1:
                    ((SourceItemViewHolder) holder).maleIv.setVisibility(View.VISIBLE);
                    ((SourceItemViewHolder) holder).femaleIv.setVisibility(View.GONE);
                    break;
                case 2:
                    ((SourceItemViewHolder) holder).femaleIv.setVisibility(View.VISIBLE);
                    ((SourceItemViewHolder) holder).maleIv.setVisibility(View.GONE);
                    break;
                case 3:
                    ((SourceItemViewHolder) holder).femaleIv.setVisibility(View.VISIBLE);
                    ((SourceItemViewHolder) holder).maleIv.setVisibility(View.VISIBLE);
                    ((SourceItemViewHolder) holder).femaleIv.setImageResource(R.drawable.all_icon_male);
                    break;
                case 4:
                    ((SourceItemViewHolder) holder).femaleIv.setVisibility(View.VISIBLE);
                    ((SourceItemViewHolder) holder).maleIv.setVisibility(View.VISIBLE);
                    ((SourceItemViewHolder) holder).maleIv.setImageResource(R.drawable.all_icon_female);
                    break;
                case 5:
                    ((SourceItemViewHolder) holder).femaleIv.setVisibility(View.VISIBLE);
                    ((SourceItemViewHolder) holder).maleIv.setVisibility(View.VISIBLE);
                    break;
                default:
                    ((SourceItemViewHolder) holder).maleIv.setVisibility(View.GONE);
                    ((SourceItemViewHolder) holder).femaleIv.setVisibility(View.GONE);
                    break;
            }

            ((SourceItemViewHolder) holder).userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Umeng analytics event under "follow", logged before the jump; the video
                    // branch sends no event.
                    MobclickAgent.onEvent(mContext, "follow", "头像");
                    JumpUtil.goUserSpace(mContext, String.valueOf(list.get(position).user_id));
                }
            });
            ((SourceItemViewHolder) holder).moreBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreActionByType(String.valueOf(list.get(position).user_id), list.get(position).object_id, position);
                }
            });
            ((SourceItemViewHolder) holder).dubbingBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gives the listener the source id and poster id so the host can start
                    // dubbing.
                    onEventLisener.startDubbing(list.get(position).object_id, String.valueOf(list.get(position).user_id));
                }
            });
        } else if(holder instanceof FooterViewHolder) {
            // Visibility is set on the shared footerView directly. An empty list hides it, and in
            // the other branches it stays visible.
            if(list.size() == 0) {
                footerView.setVisibility(View.GONE);
            } else if(position == list.size() + 1) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 20 items with canLoadMore gives 21 rows, and without it 20 rows.
        return list.size() + (canLoadMore ? 1 : 0);
    }

    /**
     * Builds a new bottom PopupWindow on each call. The label and moreAction depend on whether the
     * logged-in user posted the item.
     */
    private void moreActionByType(final String curUserId, final String filmOrSourceId, final int pos) {
        // The backdrop is shown before the popup and hidden by submit, cancel or the dismiss
        // listener.
        bgView.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_attention_more, null);
        final PopupWindow morePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);

        // If no one is logged in, the unfollow branch is taken. Its submit handler then sends no
        // request, since DialectShowApplication.user is null here.
        if(DialectShowApplication.user != null && DialectShowApplication.user.getUser_id().equals(curUserId)) {
            if(list.get(pos).object_type == 1) {
                // Own source: the label reads "删除素材", and moreAction 1 makes submit call
                // deleteFilmByType(1, ...).
                submit.setText("删除素材");
                moreAction = 1;
            } else if(list.get(pos).object_type == 0) {
                submit.setText("删除作品");
                moreAction = 0;
            }
        } else {
            // Someone else's post, or no user logged in: the label reads "取消关注" and moreAction
            // becomes 2.
            submit.setText("取消关注");
            moreAction = 2;
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreAction is read when the button is pressed, not when the popup opens, so it
                // holds the value set by the latest moreActionByType call.
                if (moreAction == 0) {
                    deleteFilmByType(moreAction, filmOrSourceId);
                } else if(moreAction == 1) {
                    deleteFilmByType(moreAction, filmOrSourceId);
                } else if(moreAction == 2 && DialectShowApplication.user != null) {
                    MobclickAgent.onEvent(mContext, "follow", "取消关注");
                    // Both ids must parse as integers because Integer.parseInt throws
                    // NumberFormatException otherwise. The first is the current user and the
                    // second is the post's author.
                    cancleFollow(Integer.parseInt(DialectShowApplication.user.getUser_id()), Integer.parseInt(curUserId));
                }
                // The popup closes and the backdrop hides right after the request is sent, without
                // waiting for the response.
                if (morePop != null) {
                    morePop.dismiss();
                    bgView.setVisibility(View.GONE);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePop != null) {
                    morePop.dismiss();
                    bgView.setVisibility(View.GONE);
                }
            }
        });

        // Covers outside taps and the back key, which dismiss without using either button.
        morePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgView.setVisibility(View.GONE);
            }
        });
        morePop.setAnimationStyle(R.style.anim_report_dialog);
        morePop.setFocusable(true);
        morePop.setOutsideTouchable(true);
        // An empty background drawable, together with focusable and outside-touchable, lets taps
        // outside the popup and the back key dismiss it on some platform levels.
        morePop.setBackgroundDrawable(new BitmapDrawable());
        morePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to bgView only to get a window token, and placed at the bottom of the screen.
        morePop.showAtLocation(bgView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts userId and friendUserId as strings to the unfollow endpoint. A JSON "code" of 0 counts
     * as success; any other code shows the server's "msg".
     */
    private void cancleFollow(int user_id, int curUserId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", "" + user_id);
        map.put("friendUserId", "" + curUserId);
        HttpClient.post(mContext, HttpConfig.MAIN_PAGE_ATTENTION_CANCEL_FOLLOW, map,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int resultCode = response.getInt("code");
                            if (resultCode == 0) {
                                MobclickAgent.onEvent(mContext, "follow", "取消关注成功");
                                Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
                                // The list refresh runs through the owner's listener, which is
                                // expected to reload data and call refreshAdapter.
                                onRefreshListener.onRefresh();
                            } else {
                                Toast.makeText(mContext, "取消关注失败:" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Both failure overloads, one for a JSON body and one for a text body,
                        // show the same generic failure toast.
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
     * Type 0 sends filmId to the video delete endpoint and type 1 sends sourceId to the source
     * delete endpoint. Any other type is logged and no request is made.
     */
    private void deleteFilmByType(int type, String filmId) {
        Map<String, String> map = new HashMap<String, String>();;
        String url;
        if(type == 0) {
            map.put("filmId", filmId);
            url = HttpConfig.ATTENTION_DELETE_VIDEO;
        } else if(type == 1) {
            map.put("sourceId", filmId);
            url = HttpConfig.ATTENTION_DELETE_SOURCE;
        } else {
            Logger.e(TAG, type + " >> 删除类型有误");
            return;
        }

        HttpClient.post(mContext, url, map,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int resultCode = response.getInt("code");
                            if(resultCode == 0) {
                                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                // Success leads to the same refresh path as an unfollow, so the
                                // deleted item disappears only once the reloaded list arrives.
                                onRefreshListener.onRefresh();
                            } else {
                                Toast.makeText(mContext, "删除失败:" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // errorResponse is null when the request failed without a response body
                        if (errorResponse == null) {
                            return;
                        }
                        try {
                            // The failure body is read with the key "Message", not the "msg" key
                            // used on success.
                            Toast.makeText(mContext, errorResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // A text failure body is shown as it is in the toast.
                        Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
                    }
                }, true);
    }

    /**
     * 设置播放、配音等次数，超过万或亿时缩写显示
     * @param tv 显示次数的控件
     * @param type 0：播放次数   1：配音次数   其他：仅显示数字
     */
    private void setCount(TextView tv, int count, int type) {
        // The count is shortened by its decimal digit count. Up to four digits are shown unchanged
        // (e.g. 9999), as are ten or more digits, because no case matches them.
        String str = String.valueOf(count);
        switch (str.length()) {
            case 9://亿
                // 123456789 / 1E08 gives 1.23456789, whose first three characters make "1.2亿".
                str = String.valueOf(count / 1E08).substring(0, 3);
                str += "亿";
                break;
            case 8://千万
                // Integer division keeps whole ten-thousands: 12345678 / 10000 = 1234, giving
                // "1234万".
                str = String.valueOf(count / 10000).substring(0, 4);
                str += "万";
                break;
            case 6://十万
                // 123456 gives "12万" (three characters of "12.3456" would end in the point).
                str = count / 10000 + "万";
                break;
            case 7://百万
            case 5://万
                // Float division keeps the first three characters: 12345 gives "1.2345" and so
                // "1.2万", 1234567 gives "123万". A negative count has a "-" in its length, so -1234
                // also lands here.
                str = String.valueOf(count / 10000.0F).substring(0, 3);
                str += "万";
                break;
        }

        // Type 0 adds the play suffix and type 1 the dubbing suffix; callers passing -1 get the
        // bare string.
        if(type == 0) {
            tv.setText(str + "次播放");
        } else if(type == 1) {
            tv.setText(str + "次配音");
        } else {
            tv.setText(str);
        }

    }

    /**
     * Holds the views of a video-work row. The whole row is its click target, while the avatar and
     * more button get their own listeners in onBindViewHolder.
     */
    class VideoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundImageView userHead;
        TextView userName;
        TextView time;
        ImageView imgView;
        TextView videoTime;
        TextView title;
        TextView playCount;
        TextView likeCount;
        TextView commentCount;
        TextView shareCount;
        ImageButton moreBn;
        MyViewHolderClicks myViewHolderClicks;

        public VideoItemViewHolder(View itemView, MyViewHolderClicks myViewHolderClicks) {
            super(itemView);

            this.myViewHolderClicks = myViewHolderClicks;

            userHead = (RoundImageView) itemView.findViewById(R.id.userHeadView);
            userName = (TextView) itemView.findViewById(R.id.userName);
            time = (TextView) itemView.findViewById(R.id.time);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            videoTime = (TextView) itemView.findViewById(R.id.videoTime);
            title = (TextView) itemView.findViewById(R.id.title);
            playCount = (TextView) itemView.findViewById(R.id.playCount);
            likeCount = (TextView) itemView.findViewById(R.id.likeCount);
            commentCount = (TextView) itemView.findViewById(R.id.commentCount);
            shareCount = (TextView) itemView.findViewById(R.id.shareCount);
            moreBn = (ImageButton) itemView.findViewById(R.id.moreBn);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reflects the holder's current place in the adapter, which may
            // differ from the position it was bound at.
            itemPos = getAdapterPosition();
            myViewHolderClicks.onItemClick(view);
        }
    }

    /**
     * Like the video holder, with a dubbing button and two gender icons instead of the like,
     * comment and share counts.
     */
    class SourceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundImageView userHead;
        TextView userName;
        TextView time;
        ImageView imgView;
        TextView videoTime;
        TextView title;
        TextView playCount;
        ImageButton dubbingBn;
        ImageButton moreBn;
        ImageView maleIv;
        ImageView femaleIv;
        MyViewHolderClicks myViewHolderClicks;

        public SourceItemViewHolder(View itemView, MyViewHolderClicks myViewHolderClicks) {
            super(itemView);

            this.myViewHolderClicks = myViewHolderClicks;

            userHead = (RoundImageView) itemView.findViewById(R.id.userHeadView);
            userName = (TextView) itemView.findViewById(R.id.userName);
            time = (TextView) itemView.findViewById(R.id.time);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            videoTime = (TextView) itemView.findViewById(R.id.videoTime);
            title = (TextView) itemView.findViewById(R.id.title);
            playCount = (TextView) itemView.findViewById(R.id.playCount);
            maleIv = (ImageView) itemView.findViewById(R.id.maleView);
            femaleIv = (ImageView) itemView.findViewById(R.id.femaleView);
            dubbingBn = (ImageButton) itemView.findViewById(R.id.dubbingBn);
            moreBn = (ImageButton) itemView.findViewById(R.id.moreBn);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemPos = getAdapterPosition();
            myViewHolderClicks.onItemClick(view);
        }
    }

    /**
     * Wraps the caller's footerView and has no fields or binding of its own.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host screen to handle navigation. Ids are passed as strings, and user ids
     * are converted from ints with String.valueOf.
     */
    public interface OnEventLisener {
        public void startDubbing(String sourceId, String userId);

        public void toVideoPerview(String objectId, String userId, String videoTime, String imageUrl);

        public void toVideoDetail(String filmId, String userId, String videoTime, String imageUrl);
    }
}
