/*
 * Feeds a RecyclerView with up to three kinds of row: an optional banner header at position 0
 * built from the ads, a run of video cards from the item list, and an optional footer row after
 * the cards. Whenever hasBanner is set, every card position is shifted by one, so getItemCount,
 * getItemViewType, getItem, the footer checks and the click handler all apply the same offset and
 * must stay in agreement. When attached to a staggered grid, the header and footer are stretched
 * across all columns. Each card sizes its image from a width-to-height ratio string and opens a
 * video detail screen when tapped. refreshAdapter swaps the data and rebuilds the banner URLs but
 * does not change hasBanner or canLoadmore, which are set by the constructors or by callers
 * through the public fields.
 */
package com.ralrazo.yyshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.entity.Ad;
import com.ralrazo.yyshow.entity.MainPageLocalItem;
import com.ralrazo.yyshow.ui.VideoDetailActivity;
import com.ralrazo.yyshow.util.Config;
import com.ralrazo.yyshow.util.DimenUtil;
import com.ralrazo.yyshow.util.ImageOpiton;
import com.ralrazo.yyshow.util.JumpUtil;
import com.ralrazo.yyshow.util.TextUtil;
import com.ralrazo.yyshow.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MainPageLocalAdapter extends RecyclerView.Adapter {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private List<Ad> ads;
    private List<MainPageLocalItem> list;
    /**
     * Banner image URLs, kept in the same order as ads so that a clicked banner page index maps
     * straight back to ads.get(index).
     */
    private List<String> bannerImages = new ArrayList<>();

    private int screenWidth;
    /**
     * Pixel width of one card image, half of the screen width after 12dp is taken off for spacing.
     */
    private int imgWidth;

    private DisplayImageOptions imageOptions_film;
    private DisplayImageOptions imageOptions_head;

    /**
     * Reassigned each time a header holder is created, so it always points at the newest banner.
     */
    public ConvenientBanner tempConvenientBanner;
    /**
     * List index of the last tapped card; LocalItemViewHolder.onClick writes it just before the
     * click callback reads it.
     */
    private int itemPos;
    public View footerView;
    private View bannerView;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * When true, one extra footer row is counted after the cards.
     */
    public boolean canLoadmore = true;
    //banner判断
    public boolean hasBanner = true;

    /**
     * Both ads and list are read at once, so neither may be null; an empty ads list means no
     * header row, and an empty list means no footer row.
     */
    public MainPageLocalAdapter(Context context, int screenWidth, List<Ad> ads, List<MainPageLocalItem> list, View footerView) {
        this.mContext = context;
        this.screenWidth = screenWidth;
        // Example: screenWidth 1080 and 12dp = 36px at density 3 gives (1080 - 36) / 2 = 522px per
        // card.
        this.imgWidth = (screenWidth - DimenUtil.dip2px(context, 12)) / 2;
        this.ads = ads;
        this.list = list;
        this.footerView = footerView;

        hasBanner = ads.size() > 0;
        canLoadmore = list.size() > 0;
        for (Ad item : ads) {
            bannerImages.add(item.img_url);
        }
        imageOptions_film = ImageOpiton.getMovie_172();
        imageOptions_head = ImageOpiton.getUserHead_26();
    }


    /**
     * Does the same setup as the other constructor and also keeps the given SwipeRefreshLayout.
     */
    public MainPageLocalAdapter(Context context, int screenWidth, List<Ad> ads, List<MainPageLocalItem> list, View footerView, SwipeRefreshLayout swipeRefreshLayout) {
        this.mContext = context;
        this.screenWidth = screenWidth;
        this.imgWidth = (screenWidth - DimenUtil.dip2px(context, 12)) / 2;
        this.ads = ads;
        this.list = list;
        this.footerView = footerView;
        this.swipeRefreshLayout = swipeRefreshLayout;

        hasBanner = ads.size() > 0;
        canLoadmore = list.size() > 0;
        for (Ad item : ads) {
            bannerImages.add(item.img_url);
        }
        imageOptions_film = ImageOpiton.getMovie_172();
        imageOptions_head = ImageOpiton.getUserHead_26();
    }


    /**
     * 更改banner和列表数据
     *
     * @param ads
     * @param list
     */
    public void refreshAdapter(List<Ad> ads, List<MainPageLocalItem> list) {
        this.ads = ads;
        // The same bannerImages instance is cleared and refilled, so the next header bind hands
        // the banner the new URLs in the new ads order.
        bannerImages.clear();
        for (Ad item : ads) {
            bannerImages.add(item.img_url);
        }

        this.list = list;
        // Rebinds every row using the existing hasBanner and canLoadmore values, which decide the
        // row count and the view types.
        notifyDataSetChanged();
    }

    private MainPageLocalItem getItem(int position) {
        // Converts an adapter position to a list index; with a banner, position 3 maps to
        // list.get(2).
        return list.get(position - (hasBanner ? 1 : 0));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the banner, 2 for the footer and 1 for a card. Example: with a banner and
        // 10 items, the footer sits at position 11 and positions 1 to 10 are cards.
        if (hasBanner && position == 0) {
            return 0;
        }
        if (canLoadmore && position == list.size() + (hasBanner ? 1 : 0)) {
            return 2;
        }
        return 1;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Full span lets the header fill every column of a staggered grid, but only when it is
        // laid out at position 0.
        if (holder instanceof HeaderViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && holder.getLayoutPosition() == 0) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        } else if (holder instanceof FooterViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                int layoutPosition = holder.getLayoutPosition();
                int listSize = list.size();
                // The footer is stretched only when it sits at the last slot, which is list size
                // plus the banner offset.
                if (layoutPosition == listSize + (hasBanner ? 1 : 0)) {
                    StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                    p.setFullSpan(true);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            // Inflated without a parent, and kept in bannerView because onBindViewHolder shows or
            // hides this view directly.
            bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_local_header, null);
            tempConvenientBanner = (ConvenientBanner) bannerView.findViewById(R.id.convenientBanner);
            headerViewHolder = new HeaderViewHolder(bannerView);
            holder = headerViewHolder;

        } else if (viewType == 2) {
            // One footer holder wraps the single caller-supplied footerView, so it is created once
            // and handed back on every later request.
            if (footerViewHolder == null) {
                footerViewHolder = new FooterViewHolder(footerView);
            }
            holder = footerViewHolder;

        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_page_local_item, null);
            // The callback looks up film id, user id, video time and cover URL from list at
            // itemPos, which the holder's onClick has just set.
            holder = new LocalItemViewHolder(view, new MyViewHolderClicks() {
                @Override
                public void onItemClick(View caller) {
                    toVideoDetail(String.valueOf(list.get(itemPos).film_id), String.valueOf(list.get(itemPos).user_id), list.get(itemPos).video_time, list.get(itemPos).img_url);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Card binding sets the image size from video_scale, hides the time label when it is
        // empty, and formats the like count.
        if (holder instanceof LocalItemViewHolder) {
            ((LocalItemViewHolder) holder).imgView.getLayoutParams().width = imgWidth;
            ((LocalItemViewHolder) holder).imgView.getLayoutParams().height = getImgHeight(getItem(position).video_scale);

            ImageLoader.getInstance().displayImage(getItem(position).img_url, ((LocalItemViewHolder) holder).imgView, imageOptions_film);

            if (TextUtils.isEmpty(getItem(position).video_time)) {
                ((LocalItemViewHolder) holder).time.setVisibility(View.GONE);
            } else {
                ((LocalItemViewHolder) holder).time.setVisibility(View.VISIBLE);
            }
            ((LocalItemViewHolder) holder).time.setText(getItem(position).video_time);
            ImageLoader.getInstance().displayImage(getItem(position).user_head, ((LocalItemViewHolder) holder).userHead, imageOptions_head);
            ((LocalItemViewHolder) holder).userName.setText(getItem(position).user_name);

            // Shows the like count shortened with 万 or 亿 by setCount.
            setCount(((LocalItemViewHolder) holder).likeCount, getItem(position).good_count);


            ((LocalItemViewHolder) holder).title.setText(getItem(position).title);
        } else if (holder instanceof HeaderViewHolder) {
            // The header has three states: no ads hides it, one ad shows a fixed banner with no
            // paging or dots, and several ads show a banner that pages and auto-turns.
            if (ads.size() == 0) {
                bannerView.setVisibility(View.GONE);
                ((HeaderViewHolder) holder).convenientBanner.setVisibility(View.GONE);
                ((HeaderViewHolder) holder).localRecyclerViewHeader.setVisibility(View.GONE);
            } else if (ads.size() == 1) {
                // Banner height is 2/5 of the width left after 12dp; with 1080px and 36px that is
                // 1044 * 2 / 5 = 417px.
                bannerView.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).convenientBanner.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).localRecyclerViewHeader.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).convenientBanner.getLayoutParams().height = ((screenWidth - DimenUtil.dip2px(mContext, 12)) * 2 / 5);
                //组件
                ((HeaderViewHolder) holder).convenientBanner.setPages(
                        new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, bannerImages)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The page position indexes ads directly, which works because
                                // bannerImages follows ads order; the jump happens only when the
                                // ad has a non-empty id and uid.
                                if (ads.size() > 0 && !TextUtils.isEmpty(ads.get(position).id) && !TextUtils.isEmpty(ads.get(position).uid)) {
                                    JumpUtil.fromHotBannerJump(mContext, ads.get(position));
                                }
                            }
                        });
                //不可滑动
                ((HeaderViewHolder) holder).convenientBanner.getViewPager().setCanScroll(false);
                ((HeaderViewHolder) holder).convenientBanner.stopTurning();
                ((HeaderViewHolder) holder).convenientBanner.setPointViewVisible(false);
                ((HeaderViewHolder) holder).convenientBanner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ((HeaderViewHolder) holder).convenientBanner.stopTurning();
                        return false;
                    }
                });
            } else {
                // With several ads, right-aligned page dots are shown, swiping is enabled, and the
                // banner turns pages every 5000 ms.
                bannerView.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).convenientBanner.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).localRecyclerViewHeader.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).convenientBanner.getLayoutParams().height = ((screenWidth - DimenUtil.dip2px(mContext, 12)) * 2 / 5);
                //组件
                ((HeaderViewHolder) holder).convenientBanner.setPages(
                        new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, bannerImages)
                        //设置指示器,小圆板
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (ads.size() > 0 && !TextUtils.isEmpty(ads.get(position).id) && !TextUtils.isEmpty(ads.get(position).uid)) {
                                    JumpUtil.fromHotBannerJump(mContext, ads.get(position));
                                }
                            }
                        });
                //可滑动
                ((HeaderViewHolder) holder).convenientBanner.getViewPager().setCanScroll(true);
                ((HeaderViewHolder) holder).convenientBanner.startTurning(5000);
                ((HeaderViewHolder) holder).convenientBanner.setPointViewVisible(true);
            }

        } else if (holder instanceof FooterViewHolder) {
            // The footer stays hidden while there are no cards.
            if (list.size() == 0) {
                footerView.setVisibility(View.GONE);
            } else {
                if (position == list.size() + 2) {
                    footerView.setVisibility(View.GONE);
                } else
                    footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Auto-turning stops when the header scrolls off screen; it restarts only when the header
        // is bound again.
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).convenientBanner.stopTurning();
        }
    }


    @Override
    public int getItemCount() {
        // Example: 10 items plus a banner plus a footer gives 12 rows.
        return list.size() + (hasBanner ? 1 : 0) + (canLoadmore ? 1 : 0);
    }

    /**
     * Holds the views of one video card and forwards taps to the click callback given at creation.
     */
    class LocalItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        MyViewHolderClicks myViewHolderClicks;
        ImageView imgView;
        TextView time;
        RoundImageView userHead;
        TextView userName;
        TextView likeCount;
        TextView title;

        public LocalItemViewHolder(View itemView, MyViewHolderClicks myViewHolderClicks) {
            super(itemView);
            this.myViewHolderClicks = myViewHolderClicks;

            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            time = (TextView) itemView.findViewById(R.id.time);
            userHead = (RoundImageView) itemView.findViewById(R.id.userHead);
            userName = (TextView) itemView.findViewById(R.id.userName);
            likeCount = (TextView) itemView.findViewById(R.id.likeCount);

            title = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Removes the banner offset from the layout position; this must happen before the
            // callback, which reads itemPos.
            itemPos = getLayoutPosition() - (hasBanner ? 1 : 0);
            myViewHolderClicks.onItemClick(view);
        }
    }

    /*item的点击事件的回调接口*/
    public interface MyViewHolderClicks {
        public void onItemClick(View caller);
    }


    /**
     * Opens VideoDetailActivity with the film id, owner id, duration text and cover URL, tagged
     * with source_type Config.HOME_HOT.
     */
    public void toVideoDetail(String filmId, String filmUserId, String videoTime, String videoImgUrl) {
        Intent intent = new Intent(mContext, VideoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filmId", filmId);
        bundle.putString("filmUserId", filmUserId);
        bundle.putString("videoTime", videoTime);
        bundle.putString("videoImgUrl", videoImgUrl);
        bundle.putInt("source_type", Config.HOME_HOT);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 计算尺寸
     *
     * @return
     */
    private int getImgHeight(String video_scale) {
        // Reads video_scale as "width:height". For example, "4:3" at width 522 gives 522 * 3 / 4 =
        // 391. An empty value or one with no colon falls back to 16:9, giving 293. A non-numeric
        // part throws NumberFormatException, and a zero width part throws ArithmeticException.
        int imgHeight;
        if (!TextUtil.isEmpty(video_scale)) {
            String[] s = video_scale.split(":");
            if (s.length > 1) {
                imgHeight = imgWidth * Integer.parseInt(s[1]) / Integer.parseInt(s[0]);
            } else
                imgHeight = imgWidth * 9 / 16;//16:9
        } else
            imgHeight = imgWidth * 9 / 16;//16:9
        return imgHeight;
    }


    /**
     * 设置喜爱数量
     */
    private void setCount(TextView textView, int count) {
        // Counts below 10000 are shown as they are. Below 100000000 they are cut to one decimal in
        // 万, so 123456 becomes 123 then 12.3万. Larger counts use 亿, so 250000000 becomes 25 then
        // 2.5亿. Truncation always rounds down.
        String strGoodCount;
        float temp;
        if (count < 10000) {
            strGoodCount = count + "";
        } else if (count < 100000000) {
            int tempCount = count / 1000;
            temp = tempCount / 10.0f;
            strGoodCount = temp + "万";
        } else {
            int tempCount = count / 10000000;
            temp = tempCount / 10.0f;
            strGoodCount = temp + "亿";
        }
        textView.setText(strGoodCount);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The single cached footer holder shared by every footer row.
     */
    FooterViewHolder footerViewHolder;

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        FrameLayout localRecyclerViewHeader;
        ConvenientBanner convenientBanner;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            localRecyclerViewHeader = (FrameLayout) itemView.findViewById(R.id.localRecyclerViewHeader);
            convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
        }
    }

    /**
     * The most recently created header holder.
     */
    HeaderViewHolder headerViewHolder;

    /**
     * 网络图片加载器
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView, ImageOpiton.getBanner());
        }
    }
}
