/*
 * Maps the app's own names for server actions onto paths: most copy an SDK HttpConfig constant, a
 * few are literal paths under Api/ or v2.0/. Several names share one action. Each field holds the
 * value its source had when this class loaded, and reassigning either one later does not change
 * the other.
 */
package com.ralrazo.yyshow.config;

/**
 * The app's server paths, relative to {@link #BASE_URL}. Names that the SDK's HttpConfig already
 * has are inherited from it; a name for an action the SDK names otherwise is set to that path.
 */
public class HttpConfig extends tech.telvelia.appsdk.http.HttpConfig {

    /**
     * The server every relative path is sent to: this machine unless a setting says otherwise.
     */
    public static String BASE_URL = System.getProperty("yyshow.server", "http://127.0.0.1:8090/");

    // 账号
    public static String POST_LOGIN = LOGIN;
    /**
     * A literal path, while POST_LOGIN takes the SDK's LOGIN, so the two logins can go to
     * different actions.
     */
    public static String POST_MOBILE_LOGIN = "Api/User/Login";
    /**
     * Registration code, registration and password change reuse the SDK's login-code,
     * login-registration and forgotten-password paths.
     */
    public static String GET_REGISTCODE = GET_LOGIN_CODE;
    public static String POST_REGISTCODE = POST_LOGIN_REGIST;
    public static String POST_MODIFY_PWD = POST_LOGIN_FORGET;
    public static String POST_LOGOUT = LOGOUT;
    /**
     * Binding and unbinding a phone number use literal paths, not SDK names.
     */
    public static String POST_UNBINDMOBILE = "Api/User/UnbindMobile";
    public static String POST_BINDMOBILE = "Api/User/BindMobile";

    // 个人空间
    public static String GET_USER_INFO = GET_USERINFO;
    public static String GET_MYLIKE = "Api/Film/GetMyLikeFilms";
    public static String GET_USER_SOURCE = GET_MYSOURCELIST;
    public static String GET_USER_POST = GET_SPACE_TOPIC_LIST;
    public static String POST_CHANGE_COVER = SET_COVER_PHOTO;
    public static String POST_DELETE_FILM = DELETE_FILM;

    // 关注
    public static String POST_CANCEL_FOLLOW = POST_CANCELFOLLOW;
    /**
     * The attention page's cancel and POST_CANCEL_FOLLOW are one action; likewise
     * ATTENTION_DELETE_VIDEO with POST_DELETE_FILM, and ATTENTION_DELETE_SOURCE with
     * POST_DELETESOURCE.
     */
    public static String MAIN_PAGE_ATTENTION_CANCEL_FOLLOW = POST_CANCELFOLLOW;
    public static String GET_GETFANS = GET_FANS;
    /**
     * SEAECH_USERS is the SDK field's own spelling and must be written as it stands.
     */
    public static String GET_SEARCHUSERS = SEAECH_USERS;
    public static String MAIN_PAGE_ATTENTION = GET_FRIENDDYNAMIC;
    public static String ATTENTION_DELETE_VIDEO = DELETE_FILM;
    public static String ATTENTION_DELETE_SOURCE = POST_DELETE_SOURCEVIDEO;

    // 首页、社区
    public static String GET_HOT_LIST = GET_FILM_HOME;
    public static String GET_COMMUNITY_LIST = CIRCLES_TOPIC_LIST;
    /**
     * These two already carry a query string, '?' followed by the SDK's APPKEYSTR, so further
     * parameters must be joined to it rather than start a second '?'.
     */
    public static String MAIN_PAGE_LOCAL_IDS = "v2.0/GetLocalFilmIds?" + APPKEYSTR;
    public static String MAIN_PAGE_LOCAL_INFO_BY_ID = "v2.0/GetLocalFilmsByIds?" + APPKEYSTR;

    // 搜索
    public static String GET_HOTKEYS = GET_HOT_WORDS;
    public static String GET_HOTKEYS_SOURCE = GET_SOURCE_HOT_WORDS;

    // 作品、素材
    public static String GET_FILM_DETAIL = FILE_DETAIL;
    public static String GET_FILMLIST = GET_FILMSOURCEID;
    public static String GET_SOURCEPREVIEW = GET_DUBBING_SOURCEPREVIEW;
    public static String POST_DELETESOURCE = POST_DELETE_SOURCEVIDEO;
    public static String GET_HOTSOURCE = GET_HOT_SOURCE;
    public static String GET_NEWSOURCE = GET_NEW_SOURCE;
    /**
     * Favouriting maps to the SDK's GET_COLLECT and its removal to DETELE_FAVORITE_SOURCE, both
     * names as the SDK spells them.
     */
    public static String POST_FAVORITE = GET_COLLECT;
    public static String POST_DELETEFAVORITE = DETELE_FAVORITE_SOURCE;

    // 合作
    public static String GET_FOLLOWSFORCOOPERA = GET_FOLLOWS_COOPER;
    public static String SEARCH_FOLLOWSFORCOOPERA = GET_SEARCH_FORWARD_COOPER;

    // 消息、设置
    public static String GET_MYMESSAGELIST = MYNOTICES;
    public static String GET_SYSTEMMSGLIST = GET_SYSTEM_MESSAGE_LIST;
    public static String GET_USERCONFIG = GET_USER_CONFIG;
    public static String POST_USERPUSH = POST_PUSH_ENABLED;
}
