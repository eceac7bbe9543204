/*
 * Builds a navigation drawer panel: a FrameLayout holding one ListView whose header shows the
 * current user's avatar, name, fan count and work count, followed by four fixed menu rows. Header
 * values are read from the application object's user field only when setValue runs, so callers
 * must call it again after that user changes. Every header area and menu row reports taps only
 * through the registered listener, as the integer ids passed to onChangeView. The inner adapter
 * keeps the highlighted row index and the unread message count, and rows are rebound whenever
 * setChecked, setPoints, refreshSettingPoint or a row tap calls notifyDataSetChanged. The message,
 * draft and settings rows need a logged-in user; without one, a login popup shared through
 * MainActivity is shown instead of notifying the listener.
 */
package com.ralrazo.yyshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.R;
import com.ralrazo.yyshow.config.Param;
import com.ralrazo.yyshow.entity.MenuItem;
import com.ralrazo.yyshow.ui.MainActivity;
import com.ralrazo.yyshow.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the two-argument constructor exists, so this view can be created by layout inflation but
 * not with a plain new NavigationListView(context).
 */
public class NavigationListView extends FrameLayout {

    private Context mContext;

    private ListView content;

    private View header;

    /**
     * Dot in the header whose visibility follows Param.needFansPoint each time refreshFansPoint
     * runs.
     */
    private TextView point;

    private TextView tvFans;

    private TextView tvProduction;

    private ImageView userHead;

    private TextView username;

    private TextView account;

    private RelativeLayout fans;

    private LinearLayout production;

    private TextView production_account;

    /**
     * Built once by addMenuItem; the adapter holds this same list, so its order fixes the
     * positions that getView and the click switch test against.
     */
    private List<MenuItem> menuItems;

    private MenuItemAdapter menuItemAdapter;

    /**
     * Click handlers read the listener field at tap time, so registering it before or after
     * setValue gives the same result; while it is null, taps on the header and rows do nothing.
     */
    public void setmOnNavigationItemClickedListener(
            OnNavigationItemClickedListener mOnNavigationItemClickedListener) {
        this.mOnNavigationItemClickedListener = mOnNavigationItemClickedListener;
    }

    private OnNavigationItemClickedListener mOnNavigationItemClickedListener;

    /**
     * The casts assume the application object is a DialectShowApplication and, through showLogin,
     * that the context is a MainActivity; any other type fails with ClassCastException.
     */
    public NavigationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mDialectShowApplication = (DialectShowApplication)mContext.getApplicationContext();
        initView();
    }

    private void initView() {
        // Inflated without a parent; the ListView supplies layout parameters when it is added as a
        // header view.
        header = LayoutInflater.from(mContext).inflate(R.layout.navigation_header, null);
        point = (TextView)header.findViewById(R.id.point);
        tvFans = (TextView)header.findViewById(R.id.tv_fans_account);
        tvProduction = (TextView)header.findViewById(R.id.tv_production_account);

        userHead = (ImageView)header.findViewById(R.id.img_head);
        username = (TextView)header.findViewById(R.id.username);
        account = (TextView)header.findViewById(R.id.tv_fans_account);
        fans = (RelativeLayout)header.findViewById(R.id.ll_fans);
        production = (LinearLayout)header.findViewById(R.id.production);
        production_account = (TextView)header.findViewById(R.id.tv_production_account);

        // The root of navigation_content must itself be a ListView, because the inflated view is
        // cast to one directly.
        content = (ListView)LayoutInflater.from(mContext)
                .inflate(R.layout.navigation_content, null);
        // Added before setAdapter, which older Android versions require. Rows handle taps with
        // their own listeners, so the header's extra list slot does not shift the adapter
        // positions 0 to 3.
        content.addHeaderView(header);
        menuItems = addMenuItem();
        menuItemAdapter = new MenuItemAdapter(mContext, menuItems);
        content.setAdapter(menuItemAdapter);
        this.addView(content);
    }



    /**
     * i is an adapter position from 0 to 3; any other value leaves every row drawn unselected,
     * because no position then equals mChoose.
     */
    public void setChecked(int i) {
        menuItemAdapter.setmChoose(i);
        menuItemAdapter.notifyDataSetChanged();
    }
    /**
     * Does nothing when no user is stored, leaving earlier texts and listeners as they were; each
     * call with a user replaces all header click listeners with new ones.
     */
    public void setValue(){
        if(mDialectShowApplication.user!=null){
            // Concatenating with an empty string gives setText text to show rather than a number
            // it could resolve as a string resource id.
            tvFans.setText(""+mDialectShowApplication.user.getFans_count());
            tvProduction.setText(mDialectShowApplication.user.getFilm_count()+"");

            // A null avatar URL is passed as an empty string so the loader falls back to the
            // default head drawable; resetViewBeforeLoading clears any earlier user's avatar while
            // the new one loads.
            ImageLoader.getInstance().displayImage(mDialectShowApplication.user.getUser_head()!=null?mDialectShowApplication.user.getUser_head():"", userHead,
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .showStubImage(R.drawable.default_all_head_big)
                            .showImageOnFail(R.drawable.default_all_head_big)
                            .showImageForEmptyUri(R.drawable.default_all_head_big)
                            .build());
            // Avatar taps open the user information screen, id 4.
            userHead.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnNavigationItemClickedListener != null) {
                        mOnNavigationItemClickedListener.onChangeView(4);
                    }
                }
            });

            // A blank name is skipped, so the name view keeps whatever text it already had.
            if (!TextUtil.isEmpty(mDialectShowApplication.user.getUser_name())) {
                username.setText(mDialectShowApplication.user.getUser_name());
            }
            account.setText(""+mDialectShowApplication.user.getFans_count());
            // Fans area taps report id 5.
            fans.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnNavigationItemClickedListener != null) {
                        mOnNavigationItemClickedListener.onChangeView(5);
                    }
                }
            });
            production_account.setText(""+mDialectShowApplication.user.getFilm_count());
            // Works area taps report id 6.
            production.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnNavigationItemClickedListener != null) {
                        mOnNavigationItemClickedListener.onChangeView(6);

                    }
                }
            });
        }
    }

    /**
     * Same header binding as setValue, but each write is guarded on its own and the three click
     * listeners are attached even when no user is stored; the avatar is loaded only for a
     * non-empty URL.
     */
    private void setListener() {

        if (mDialectShowApplication.user != null) {

                tvFans.setText(""+mDialectShowApplication.user.getFans_count());
                tvProduction.setText(mDialectShowApplication.user.getFilm_count()+"");


        }

        if (mDialectShowApplication.user != null
                && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_head())) {
            ImageLoader.getInstance().displayImage(mDialectShowApplication.user.getUser_head(), userHead,
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .showStubImage(R.drawable.default_all_head_big)
                            .showImageOnFail(R.drawable.default_all_head_big)
                            .showImageForEmptyUri(R.drawable.default_all_head_big)
                            .build());
        }
        userHead.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnNavigationItemClickedListener != null) {
                    mOnNavigationItemClickedListener.onChangeView(4);
                }
            }
        });

        if (mDialectShowApplication.user != null
                && !TextUtil.isEmpty(mDialectShowApplication.user.getUser_name())) {
            username.setText(mDialectShowApplication.user.getUser_name());
        }
        if (mDialectShowApplication.user != null ) {
            account.setText(""+ mDialectShowApplication.user.getFans_count());
        }
        fans.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnNavigationItemClickedListener != null) {
                    mOnNavigationItemClickedListener.onChangeView(5);
                }
            }
        });
        if (mDialectShowApplication.user != null ) {
            production_account.setText(""+mDialectShowApplication.user.getFilm_count());
        }
        production.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnNavigationItemClickedListener != null) {
                    mOnNavigationItemClickedListener.onChangeView(6);
                }
            }
        });

    }

    /**
     * Also stores the new list in menuItems. The order home, messages, drafts, settings gives
     * positions 0 to 3, matching the ids in the listener's comment.
     */
    public List<MenuItem> addMenuItem() {
        menuItems = new ArrayList<MenuItem>();
        MenuItem menuItem1 = new MenuItem(R.drawable.home_icon_hot, "首页视频",
                R.drawable.all_arrow_right_gray);
        MenuItem menuItem2 = new MenuItem(R.drawable.home_icon_news, "消息中心",
                R.drawable.all_arrow_right_gray);
        MenuItem menuItem3 = new MenuItem(R.drawable.home_icon_draft, "草稿箱",
                R.drawable.all_arrow_right_gray);
        MenuItem menuItem4 = new MenuItem(R.drawable.home_icon_set, "设置",
                R.drawable.all_arrow_right_gray);
        menuItems.add(menuItem1);
        menuItems.add(menuItem2);
        menuItems.add(menuItem3);
        menuItems.add(menuItem4);
        return menuItems;
    }

    /**
     * Non-static inner class, so rows can reach the outer listener, the application object and the
     * outer view's getResources.
     */
    public class MenuItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private Context mContext;

        private List<MenuItem> mItems;

        /**
         * Position of the highlighted row; starting at 0 highlights the home row until setChecked
         * or a tap changes it.
         */
        private int mChoose = 0;

        /**
         * Unread message count shown as a badge on position 1; setPoints keeps it current.
         */
        private int mAccount = 0;

        public MenuItemAdapter(Context context, List<MenuItem> items) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mItems = items;
        }

        public int getmChoose() {
            return mChoose;
        }

        public void setmChoose(int mChoose) {
            this.mChoose = mChoose;
        }

        public int getmAccount() {
            return mAccount;
        }

        public void setmAccount(int mAccount) {
            this.mAccount = mAccount;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Same as setmChoose; the caller must call notifyDataSetChanged before the change shows.
         */
        public void setChoose(int i) {
            mChoose = i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so no badge, dot or highlight from another
            // row can carry over.
            View v = mInflater.inflate(R.layout.menuitem_view, parent, false);
            MenuItem item = mItems.get(position);
            ImageView menuIcon = (ImageView)v.findViewById(R.id.menu_icon);
            menuIcon.setImageResource(item.menuicon);
            TextView menuName = (TextView)v.findViewById(R.id.menutitle);
            menuName.setText(item.name);
            ImageView menuRight = (ImageView)v.findViewById(R.id.right);
            menuRight.setImageResource(item.righticon);
            TextView msgAccount = (TextView)v.findViewById(R.id.message);
            // Badge by count: 150 gives the wide background with no number, 42 gives the two-digit
            // background showing "42", 5 gives the one-digit background showing "5", and 0 or less
            // hides the badge.
            if (position == 1) {
                if (mAccount > 99) {
                    msgAccount.setBackgroundResource(R.drawable.all_back_morenumber);
                } else if (mAccount > 9) {
                    msgAccount.setBackgroundResource(R.drawable.all_back_tensdigit);
                    msgAccount.setText(mAccount + "");
                } else if (mAccount > 0) {
                    msgAccount.setBackgroundResource(R.drawable.all_back_unitsdigit);
                    msgAccount.setText(mAccount + "");
                } else {
                    msgAccount.setVisibility(View.GONE);
                }

            }
            // The settings dot reads Param.hasNewVersion at bind time, so a later change shows
            // only after a rebind such as refreshSettingPoint.
            if (position == 3) {
                View pointView = (View)v.findViewById(R.id.settingPoint);
                if (Param.hasNewVersion) {
                    pointView.setVisibility(View.VISIBLE);
                } else {
                    pointView.setVisibility(View.GONE);
                }
            }
            // The selected row gets the highlight text colour, a yellow arrow and its chosen icon;
            // for example mChoose 2 puts home_icon_draft_choosen on the drafts row. Other rows get
            // the grey text and arrow.
            if (position == mChoose) {
                TextView menuName1 = (TextView)v.findViewById(R.id.menutitle);
                menuName1.setTextColor(getResources().getColor(R.color.tab_select_text_color));
                ImageView menuRight1 = (ImageView)v.findViewById(R.id.right);
                menuRight1.setImageResource(R.drawable.all_arrow_right_yellow);
                if (position == 0) {
                    ImageView menuIcon1 = (ImageView)v.findViewById(R.id.menu_icon);
                    menuIcon1.setImageResource(R.drawable.home_icon_hot_choosen);
                } else if (position == 1) {
                    ImageView menuIcon1 = (ImageView)v.findViewById(R.id.menu_icon);
                    menuIcon1.setImageResource(R.drawable.home_icon_news_choosen);
                } else if (position == 2) {
                    ImageView menuIcon1 = (ImageView)v.findViewById(R.id.menu_icon);
                    menuIcon1.setImageResource(R.drawable.home_icon_draft_choosen);
                } else if (position == 3) {
                    ImageView menuIcon1 = (ImageView)v.findViewById(R.id.menu_icon);
                    menuIcon1.setImageResource(R.drawable.home_icon_set_choosen);
                }

            } else {
                TextView menuName1 = (TextView)v.findViewById(R.id.menutitle);
                menuName1.setTextColor(getResources().getColor(R.color.pei_soucer_color));
                ImageView menuRight1 = (ImageView)v.findViewById(R.id.right);
                menuRight1.setImageResource(R.drawable.all_arrow_right_gray);
            }

            // position is final so this handler keeps the row's own position; a rebind creates a
            // new handler for each row.
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnNavigationItemClickedListener != null) {
                        switch (position) {
                            case 0:
                                mOnNavigationItemClickedListener.onChangeView(0);
                                break;

                            case 1:
                                // Logged in here means a stored user whose id is non-empty and not
                                // "0" and whose token is non-null and non-empty; otherwise the
                                // login popup opens and the listener is not told.
                                if (mDialectShowApplication.user != null
                                        && mDialectShowApplication.user.getUser_id().length() != 0
                                        && !"0".equals(mDialectShowApplication.user.getUser_id())
                                        && mDialectShowApplication.user.getToken() != null
                                        && mDialectShowApplication.user.getToken().length() != 0) {
                                    mOnNavigationItemClickedListener.onChangeView(1);
                                } else {
                                    showLogin(new LoginPopWindow.OnLoginListener() {
                                    });
                                }

                                break;

                            case 2:
                                if (mDialectShowApplication.user != null
                                        && mDialectShowApplication.user.getUser_id().length() != 0
                                        && !"0".equals(mDialectShowApplication.user.getUser_id())
                                        && mDialectShowApplication.user.getToken() != null
                                        && mDialectShowApplication.user.getToken().length() != 0) {
                                    mOnNavigationItemClickedListener.onChangeView(2);
                                } else {
                                    showLogin(new LoginPopWindow.OnLoginListener() {
                                    });
                                }

                                break;

                            case 3:
                                if (mDialectShowApplication.user != null
                                        && mDialectShowApplication.user.getUser_id().length() != 0
                                        && !"0".equals(mDialectShowApplication.user.getUser_id())
                                        && mDialectShowApplication.user.getToken() != null
                                        && mDialectShowApplication.user.getToken().length() != 0) {
                                    mOnNavigationItemClickedListener.onChangeView(3);
                                } else {
                                    showLogin(new LoginPopWindow.OnLoginListener() {
                                    });
                                }
                                break;

                            // Only reached for positions beyond 3, which then fall back to the
                            // home screen, id 0.
                            default:
                                mOnNavigationItemClickedListener.onChangeView(0);
                                break;
                        }
                        // Runs after every tap while a listener is set, even when the login popup
                        // was shown, so a logged-out tap on drafts still moves the highlight to
                        // drafts.
                        mChoose = position;
                        notifyDataSetChanged();
                    }

                }
            });

            return v;
        }

    }

    public interface OnNavigationItemClickedListener {
        /**
         * 切换执行activity0 首页视频 1消息中心 2草稿箱 3设置 4用户信息 5粉丝 6用户作品
         * 
         * @param id
         */
        public void onChangeView(int id);

    }

    /**
     * Creates the popup once and keeps it in a static field of MainActivity, so later calls reuse
     * the same instance and show it over MainActivity.bgView.
     */
    private void showLogin(LoginPopWindow.OnLoginListener onLoginListener) {
        if (MainActivity.mLoginPopWindow == null) {
            MainActivity.mLoginPopWindow = new LoginPopWindow((MainActivity)mContext,  mDialectShowApplication);

        }
        MainActivity.mLoginPopWindow.show(MainActivity.bgView);
    }

    /**
     * The fans dot is refreshed on every call, but the rows are rebound only when the count
     * differs: going from 3 to 3 does nothing, from 3 to 4 redraws the badge.
     */
    public void setPoints(int msgcount) {
        refreshFansPoint();
        if (menuItemAdapter.getmAccount() != msgcount) {
            menuItemAdapter.setmAccount(msgcount);
            menuItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the current user read by the header binding and the login checks; assigned in the
     * constructor before initView runs.
     */
    private DialectShowApplication mDialectShowApplication;

    /**
     * Rebinds every row so the settings dot reflects the current Param.hasNewVersion.
     */
    public void refreshSettingPoint() {
        if (menuItemAdapter != null) {
            menuItemAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Reads Param.needFansPoint on each call; the flag is set outside this view, so callers run
     * this after changing it.
     */
    public void refreshFansPoint() {
        if (point != null) {
            point.setVisibility(Param.needFansPoint ? View.VISIBLE : View.GONE);
        }
    }

}
