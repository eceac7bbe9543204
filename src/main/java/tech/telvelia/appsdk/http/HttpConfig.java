/*
 * Holds the relative request paths and the base server addresses that networking code joins into
 * full request URLs; there are no methods, so all behaviour comes from how the fields are
 * initialised. There are three kinds of path. The static final entries at the top are bare paths.
 * The non-final versioned entries ("vN.N/Name?") get APPKEYSTR's query string appended. The later
 * "Api/..." and "api/..." entries carry no query string. Static initialisers run once, top to
 * bottom, when the class is first initialised, so every derived path captures APPKEYSTR's value at
 * that moment. Most paths have no leading slash and every base address ends in one, so putting a
 * base in front of a path gives exactly one separator.
 */
package tech.telvelia.appsdk.http;

/**
 * 网络相关配置
 */
public class HttpConfig {

    /**
     * The static final String entries are compile-time constants, so Java copies their text into
     * every class that reads them. Editing one here only takes effect once those callers are
     * recompiled, unlike the non-final fields below, which are read at run time. None of these
     * constants carries the APPKEYSTR query string. They are kept in alphabetical order of name.
     */
    public static final String CIRCLES_APPLY_JOIN = "Api/Circle/ApplyCircle";
    public static final String CIRCLES_GET_MEMBER = "Api/Circle/GetCircleMember";
    public static final String CIRCLES_HOT_SEARCH = "Api/Circle/GetCircleHot";
    public static final String CIRCLES_SET_PRIVATE = "Api/Circle/SetPrivate";
    public static final String CIRCLES_TRANSFER = "Api/Circle/TransferCircle";
    /**
     * The "Api" or "api" prefix is kept exactly as written in each entry. Nothing in this class
     * normalises case, so "Api/Exposure/..." here and "api/Exposure/..." further down reach the
     * server spelled differently.
     */
    public static final String EXPOSURE_GET_GOLD = "Api/Exposure/PostExposureGold";
    public static final String GET_CHANNEL_DETAIL = "api/film/GetChannelDetail";
    public static final String GET_CHECK_LAST_TIME = "Api/User/GetLastTime";
    public static final String GET_CONFIG_VALUE = "Api/Film/GetConfigValue";
    public static final String GET_CREATE_STORY_SOURCE = "Api/source/CreateStroySource";
    public static final String GET_ESSENCE_TOPIC_LIST = "Api/Topic/GetEssenceTopicList";
    public static final String GET_GIFTS_LIVE = "Api/live/GetGifts";
    /**
     * Despite the LIST suffix in the name, this path ends in "MyLastLive", while GET_LIVE_LIST
     * below points at "LiveList". Choose between them by the path, not the name.
     */
    public static final String GET_LAST_LIST = "api/live/MyLastLive";
    public static final String GET_LIVE_BLACK_USER_LIST = "api/Live/GetBlackUserList";
    public static final String GET_LIVE_DETAIL = "Api/live/Detail";
    public static final String GET_LIVE_GIFT_RANKS = "api/live/GetLiveGiftRank";
    public static final String GET_LIVE_LIST = "api/live/LiveList";
    public static final String GET_LIVE_STRLIST = "Api/live/GetLiveStrList";
    public static final String GET_LIVE_USER_INFO = "api/live/GetLiveUserInfo";
    public static final String GET_MIC_APPLY_ROOM = "api/live/ApplyRoom";
    public static final String GET_MIC_CUT_ROOM = "api/live/CutRoom";
    public static final String GET_MIC_INVITE_ROOM = "api/live/InviteRoom";
    public static final String GET_MIC_ROOM_USERS = "api/live/GetRoomUsers";
    public static final String GET_MIC_SET_ROOM_STATUS = "api/live/SetRoomStatus";
    public static final String GET_RANK_FILM_CHANNEL = "api/film/GetRankFilmToChannel";
    public static final String GET_STORY_LIST = "Api/source/StoryList";
    public static final String GET_STORY_ROLES = "Api/source/StoryRoles";
    /**
     * The constant's name and its path are spelled differently. Callers refer to the name; the
     * server receives only the path text.
     */
    public static final String POST_CANCLE_LIVESTR = "Api/live/CancelLiveStr";
    public static final String POST_CHECK_IN = "Api/User/PostCheckin";
    public static final String POST_CREATE_LIST = "api/live/CreateLive";
    public static final String POST_EXIT_LIVE = "Api/live/ExitLive";
    /**
     * This entry uses the lower-case "api/Exposure" prefix, while EXPOSURE_GET_GOLD above uses
     * "Api/Exposure". Copy the prefix from the exact entry you are extending rather than from a
     * neighbour.
     */
    public static final String POST_EXPOSURE_EXPOSURE_TASK = "api/Exposure/ReceiveExposureTask";
    public static final String POST_JOIN_ROOM = "Api/live/JoinRoom";
    public static final String POST_LIVE_COMMENT = "Api/live/PostLiveComment";
    public static final String POST_LIVE_LIKE = "api/live/PostLike";
    public static final String POST_LIVE_SET_BLACK_USER = "api/live/SetBlackUser";
    public static final String POST_LIVE_SHARE = "api/live/PostShare";
    public static final String POST_REJECT_ROOM = "Api/live/RejectRoom";
    public static final String POST_RESET_WALLET = "api/user/ResetWalletCode";
    public static final String POST_STORY = "Api/source/PostStory";
    public static final String POST_USE_LIVESTR = "Api/live/UseLiveStr";
    public static final String SEARCH_TOPIC_LIST = "Api/Topic/SearchTopicList";
    /**
     * The path is under the "live" segment. SEND_GIFTS and POST_SEND_GIFT near the end of the
     * class both point at "api/Gift/SendGifts" instead, so the three names reach two different
     * paths.
     */
    public static final String SEND_LIVE_GIFTS = "api/live/SendGifts";
    public static final String SQUARE_HOME = "api/Coopera/Square";
    public static final String VIDEO_DETAIL_COMMENTS = "api/Film/Comments";

    /**
     * A query-string fragment of two name=value pairs joined by "&", with no leading "?". Every
     * versioned path below appends it directly after its own "?". For example, GET_FILMS becomes
     * "v1.0/GetFilms?" followed by this text, so a caller adding another parameter must start it
     * with "&", not "?". The field is not final, so it is not a compile-time constant. The
     * concatenations below are evaluated once, at class initialisation, with the initializer
     * value, and assigning a new value later never changes GET_FILMS or its siblings. Java rejects
     * a simple-name read of a static field above its declaration, so this line must stay above
     * every path that uses it.
     */
    public static String APPKEYSTR = "appkey=YOUR_APPKEY_ID&v=6.1.02";
    /**
     * A separate mutable field. No path in this class is built from it, so editing it leaves every
     * path string here unchanged, and changing APPKEYSTR leaves this field unchanged.
     */
    public static String APPKEY = "YOUR_APPKEY";

    /**
     * MD5_SIGN and MD5_SIGN_OLD are public and non-final, so any code can assign them at run time.
     * No initializer in this class reads either one, so none of the paths below contains them.
     */
    public static String MD5_SIGN = "";
    public static String MD5_SIGN_OLD = "";

    /**
     * The first of the versioned paths. Each is "vN.N/Name?" plus APPKEYSTR, built once at class
     * initialisation. The version prefix is part of each path string rather than a shared setting,
     * so neighbouring entries can differ: GET_SEARCH uses v3.0 while GET_FILMS uses v1.0. Changing
     * the version for one endpoint means editing that entry only.
     */
    public static String GET_FILMS = "v1.0/GetFilms?" + APPKEYSTR;
    public static String GET_HOT = "v1.0/GetHotFilms?" + APPKEYSTR;
    public static String GET_CREATIVE = "v1.0/GetCreativeFilms?" + APPKEYSTR;
    public static String GET_IMITATE = "v1.0/GetImitateFilms?" + APPKEYSTR;
    public static String GET_LATEST = "v1.0/GetLatestFilms?" + APPKEYSTR;
    public static String GET_EXPOSURE = "v1.0/GetExposureFilms?" + APPKEYSTR;
    public static String GET_SEARCH = "v3.0/SearchFilms?" + APPKEYSTR;
    /**
     * The path segment is lower case ("filmdetail"), as are "login" and "userInfo" below. Path
     * text is sent exactly as it appears here.
     */
    public static String FILE_DETAIL = "v2.0/filmdetail?" + APPKEYSTR;
    public static String LOGIN = "v1.0/login?" + APPKEYSTR;
    public static String GET_USERINFO = "v1.0/userInfo?" + APPKEYSTR;
    public static String GET_MYFILMS = "v1.0/myfilms?" + APPKEYSTR;
    public static String GET_SOURCE = "v1.0/GetSource?" + APPKEYSTR;
    public static String SEARCH_SOURCE = "v1.0/SearchSource?" + APPKEYSTR;
    public static String MYNOTICES = "v3.0/MyNotices?" + APPKEYSTR;
    public static String CLEARNOTICES = "v1.0/ClearNotices?" + APPKEYSTR;
    public static String POST_REPORT = "v1.0/PostReport?" + APPKEYSTR;
    public static String UPGRADE_INFO = "v1.0/UpgradeInfo?" + APPKEYSTR;
    public static String COMMENT = "v1.0/Comment?" + APPKEYSTR;
    /**
     * Contains the "{sourceId}" token before the "?". Callers must replace the token, braces
     * included, before sending. For example, with sourceId 57 the path becomes
     * "v1.0/download/source/srt_57?" followed by APPKEYSTR. The "srt_" prefix stays attached to
     * the id.
     */
    public static String SRT = "v1.0/download/source/srt_{sourceId}?" + APPKEYSTR;
    /**
     * The same template as SRT without the "srt_" prefix, using the same token name. One
     * replacement of "{sourceId}" fills either path. For id 57 this gives
     * "v1.0/download/source/57?" followed by APPKEYSTR.
     */
    public static String SOURCE = "v1.0/download/source/{sourceId}?" + APPKEYSTR;
    public static String POST_LIKE = "v1.0/PostGood?" + APPKEYSTR;
    public static String POST_COMMENT = "v1.0/PostComment?" + APPKEYSTR;
    public static String UPLOAD_AUDIO = "v1.0/UploadAudio?" + APPKEYSTR;
    public static String DELETE_FILM = "v1.0/deletefilm?" + APPKEYSTR;
    public static String POST_VISIT_LOG = "v1.0/PostVisitLog?" + APPKEYSTR;
    public static String LOGOUT = "v1.0/logout?" + APPKEYSTR;
    /**
     * The token here is "{key}", not "{sourceId}". Code that only fills "{sourceId}" leaves this
     * path with its braces in place.
     */
    public static String TEXT = "v1.0/text/{key}?" + APPKEYSTR;
    public static String POST_SHARE = "v1.0/postshare?" + APPKEYSTR;
    /**
     * The same endpoint name, MyNoticeCount, appears three times under different version prefixes:
     * v1.0 here, v2.0 in GET_MYNOTICECOUNT2 and v3.0 in GET_MY_NOTICE_COUNT. Each field is fixed
     * to one version.
     */
    public static String GET_MYNOTICECOUNT = "v1.0/MyNoticeCount?" + APPKEYSTR;
    public static String POST_MERGERAUDIO = "v1.0/PostMergerAudio?" + APPKEYSTR;
    public static String POST_CANCELFOLLOW = "v1.0/PostCancelFollow?" + APPKEYSTR;
    /**
     * Follows a single target. POST_FOLLOW_ALL targets the plural "PostFollows" under v3.0 instead
     * of v1.0.
     */
    public static String POST_FOLLOW = "v1.0/PostFollow?" + APPKEYSTR;
    //我关注的人
    public static String GET_FOLLOWS = "v1.0/GetFollows?" + APPKEYSTR;
    public static String GET_FANS = "v1.0/GetFans?" + APPKEYSTR;
    //获取个人主页相册
    public static String GET_PHOTOS = "v1.0/GetPhotos?" + APPKEYSTR;
    public static String DELETE_PHOTO = "v1.0/DeletePhoto?" + APPKEYSTR;
    //上传相册图片
    public static String UPLOAD_PHOTOS = "v1.0/UploadPhoto?" + APPKEYSTR;
    public static String SET_COVER_PHOTO = "v1.0/SetCoverPhoto?" + APPKEYSTR;
    //删除评论
    public static String DELETE_COMMENT = "v1.0/DeleteComment?" + APPKEYSTR;

    //获取配音精选列表
    public static String GET_FILMSV21 = "v2.0/GetFilms2_1?" + APPKEYSTR;
    //获取配音威武列表
    public static String GET_FILMSV2 = "v1.0/GetFilms?" + APPKEYSTR;
    //搜索好友
    public static String SEAECH_USERS = "v1.0/SearchUsers?" + APPKEYSTR;
    //获取配音朋友列表
    public static String GET_FRIEND_FILMS = "v1.0/GetFriendFilms?" + APPKEYSTR;
    //获取关注用户未读作品数量
    public static String GET_LATESTFOLLOWFILMCOUNT = "v1.0/GetLatestFollowFilmCount?" + APPKEYSTR;
    //获取推荐素材详情
    public static String GET_RECOMMENDSOURCE = "v1.0/GetRecommendSource?" + APPKEYSTR;
    //获取配音电影列表
    public static String GET_MOVIES = "v1.0/GetMovies?" + APPKEYSTR;
    //获取电影素材列表
    public static String GET_FEELSOURCE = "v1.0/GetFeelSource?" + APPKEYSTR;

    public static String GET_USERWORKSTATUS = "v1.0/GetUserWorkStatus?" + APPKEYSTR;
    /**
     * The event paths around this one are mostly v2.0, but this one uses v3.0. Check each entry's
     * own prefix before assuming a group shares a version.
     */
    public static String GET_EVENTDETAIL = "v3.0/GetEventDetail?" + APPKEYSTR;
    public static String GET_EVENTFILMFORFASTEST = "v2.0/GetEventFilmForFastest?" + APPKEYSTR;
    public static String GET_EVENTFILMFORTODAY = "v2.0/GetEventFilmForToday?" + APPKEYSTR;
    public static String GET_HISTORYEVENT = "v2.0/GetHistoryEvent?" + APPKEYSTR;
    public static String GET_NEWEVENT = "v2.0/GetNewEvent?" + APPKEYSTR;
    public static String GET_RECOMMENDFILM = "v2.0/GetRecommendFilm?" + APPKEYSTR;
    /**
     * Adjacent user-profile fields use different versions: this one is v2.0 and POST_USERAVATAR on
     * the next line is v1.0.
     */
    public static String POST_USERINFO = "v2.0/PostUserInfo?" + APPKEYSTR;
    public static String POST_USERAVATAR = "v1.0/PostUserAvatar?" + APPKEYSTR;
    //获取活动素材
    public static String GET_EVENTSOURCE = "v2.0/GetEventSource?" + APPKEYSTR;
    //根据素材id获取最新版本作品信息
    public static String GET_FILMSOURCEID = "v1.0/GetFilmForSourceId?" + APPKEYSTR;
    //获取投票作品列表
    public static String GET_EVENTFILMVOTESTATUS = "v2.0/GetEventFilmVoteStatus?" + APPKEYSTR;
    //投票
    public static String POST_EVENTFILMVOTE = "v2.0/PostEventFilmVote?" + APPKEYSTR;
    //上传 DeviceToken
    public static String POST_DEVICE_TOKEN = "v2.0/PostDeviceToken?" + APPKEYSTR;
    //设置作品公开方式
    public static String POST_FILMPRIVACY_TYPE = "v2.0/PostFilmPrivacyType?" + APPKEYSTR;
    //设置用户上传隐私权限
    public static String POST_COOPERA_RIGHT = "v2.0/PostCooperaRight?" + APPKEYSTR;
    //获取邀约录制配置
    public static String GET_COOPERA_CONFIG = "v2.0/GetCooperaConfig?" + APPKEYSTR;
    ///邀约录制-选择匹配类型(同性、异性)
    public static String POST_SHAKE_GENDER = "v2.0/PostShakeGender?" + APPKEYSTR;
    ///邀约录制-选择配音类型
    public static String POST_SHAKE_AUDIO = "v2.0/PostShakeAudio?" + APPKEYSTR;
    ///邀约录制-选择身份类型(找配音、有原声)
    public static String POST_SHAKE_USER_TYPE = "v2.0/PostShakeUserType?" + APPKEYSTR;
    //获取邀约列表
    public static String GET_COOPERA_NOTICE_LIST = "v2.0/GetCooperaNoticeList?" + APPKEYSTR;
    //获取系统通知列表
    public static String GET_SYSTEM_MESSAGE_LIST = "v2.0/GetSystemMessageList?" + APPKEYSTR;
    //邀约录制-立即摇(手动摇广告)
    public static String POST_COOPERA_SHAKE = "v2.0/PostCooperaShake?" + APPKEYSTR;
    //邀约发起人第一次收到别人邀约-确认接受匹配
    public static String POST_CONFIRM_COOPERA_SHAKE = "v2.0/PostConfirmCooperaShake?" + APPKEYSTR;
    //邀约发起人第一次收到别人邀约-取消匹配
    public static String POST_CANCEL_COOPERA_SHAKE = "v2.0/PostCancelCooperaShake?" + APPKEYSTR;
    //邀约发起人长时间没有可邀约录制的素材，查询是否有人确认过邀约
    public static String GET_CONFIRM_COOPERA_SHAKE_STATUS = "v2.0/GetConfirmCooperaShakeStatus?" + APPKEYSTR;
    //邀约-我的匹配数量默认为1
    public static String GET_MYNOTICECOUNT2 = "v2.0/MyNoticeCount?" + APPKEYSTR;
    //获取置顶和曝光作品
    public static String GET_TOPANDEXPOSUREFILM = "v2.0/GetTopAndExposureFilm?" + APPKEYSTR;
    /**
     * GET_EXPOSUREFILM and GET_TOPFILM are separate v2.0 paths from the combined
     * GET_TOPANDEXPOSUREFILM above. Each field reaches only its own endpoint.
     */
    public static String GET_EXPOSUREFILM = "v2.0/GetExposureFilm?" + APPKEYSTR;
    public static String GET_TOPFILM = "v2.0/GetTopFilms?" + APPKEYSTR;
    /**
     * GET_TOPIC is v3.0, while GET_TOPICSOURCE on the next line is v2.0.
     */
    public static String GET_TOPIC = "v3.0/GetTopic?" + APPKEYSTR;
    public static String GET_TOPICSOURCE = "v2.0/GetTopicSource?" + APPKEYSTR;
    public static String GET_NEWFILMTOCHANNEL = "v2.0/GetNewFilmToChannel?" + APPKEYSTR;
    public static String GET_HOTFILMTOCHANNEL = "v2.0/GetHotFilmToChannel?" + APPKEYSTR;
    public static String GET_HOTTOPICFILM = "v2.0/GetHotTopicFilm?" + APPKEYSTR;
    public static String GET_NEWTOPICFILM = "v2.0/GetNewTopicFilm?" + APPKEYSTR;
    public static String POST_USERAREA = "v2.0/PostUserArea?" + APPKEYSTR;
    public static String GET_SINGLEFILMS = "v2.0/singleFilms?" + APPKEYSTR;
    public static String GET_COOPERFILMS = "v2.0/cooperaFilms?" + APPKEYSTR;
    public static String GET_USERAREA = "v2.0/GetUserArea?" + APPKEYSTR;
    public static String GET_SOURCE_ROLES = "v2.0/GetSourceRoles?" + APPKEYSTR;
    public static String DELETE_COOPERA_NOTICE = "v2.0/DeleteCooperaNotice?" + APPKEYSTR;
    /**
     * Three fields have near-identical names. GET_SOURCE_DETAIL is "v2.0/SourceDetail" with the
     * query string. GET_SOURCEDETAIL is "v3.0/SourceDetail" with the query string.
     * GET_SOURCE_Detail is "Api/source/Detail" with none. Java names are case- and
     * underscore-sensitive, so picking the wrong one silently sends the request to a different
     * path.
     */
    public static String GET_SOURCE_DETAIL = "v2.0/SourceDetail?" + APPKEYSTR;
    public static String POST_DECODING_CHECK = "v1.0/decodingcheck?" + APPKEYSTR;
    public static String POST_DECODING_SERVEY = "v1.0/decodingservey?" + APPKEYSTR;
    public static String POST_IQIYIPLAY_LOG = "v2.0/PostIQiyiPlayLog?" + APPKEYSTR;
    /**
     * Same endpoint name as UPLOAD_AUDIO above, but under v2.0 instead of v1.0.
     */
    public static String POST_UPLOAD_AUDIO = "v2.0/UploadAudio?" + APPKEYSTR;
    /**
     * Holds the same text as DETELE_FAVORITE_SOURCE. They are two independent fields, so editing
     * one does not change the other, and both must be updated if the route moves.
     */
    public static String POST_DELETE_COLLECT = "v2.0/DeleteFavoriteSource?" + APPKEYSTR;
    ////发现-获取各分类列表
    //全部列表
    public static String GET_TOTAL_LIST = "v2.0/GetTotalList?" + APPKEYSTR;
    //最新列表
    public static String GET_NEW_LIST = "v2.0/GetNewList?" + APPKEYSTR;
    //本地列表
    public static String GET_LOCAL_LIST = "v2.0/GetLocalList?" + APPKEYSTR;
    //附近列表
    public static String GET_NEAR_LIST = "v2.0/GetNearList?" + APPKEYSTR;
    //获取广告信息
    public static String GET_ADVERTINFO = "v2.0/GetAdvertInfo?" + APPKEYSTR;
    //我的收藏列表
    public static String GET_COLLECT = "v2.0/MyFavoriteSource?" + APPKEYSTR;
    /**
     * GET_HOT_SOURCE and GET_NEW_SOURCE are paired v2.0 list paths. GET_SOURCE_LIST further down
     * is a different v3.0 path.
     */
    public static String GET_HOT_SOURCE = "v2.0/GetHotSource?" + APPKEYSTR;
    public static String GET_NEW_SOURCE = "v2.0/GetNewSource?" + APPKEYSTR;
    /**
     * Despite its name, this points at "GetSpecialSource", not "GetTopicSource". GET_TOPICSOURCE
     * above (no underscore before SOURCE) is the one that reaches "GetTopicSource".
     */
    public static String GET_TOPIC_SOURCE = "v2.0/GetSpecialSource?" + APPKEYSTR;
    //收藏素材
    public static String POST_FAVORITE_SOURCE = "v2.0/PostFavoriteSource?" + APPKEYSTR;
    //取消收藏素材
    public static String DETELE_FAVORITE_SOURCE = "v2.0/DeleteFavoriteSource?" + APPKEYSTR;
    //发送消息
    public static String POST_MESSAGE = "v2.0/PostMessage?" + APPKEYSTR;
    /**
     * Another v2.0 entry built the same way. Its path ends in "GetStartAppAd", distinct from
     * GET_ADVERTINFO's "GetAdvertInfo".
     */
    public static String GET_APP_AD = "v2.0/GetStartAppAd?" + APPKEYSTR;
    //好友动态
    public static String GET_FRIENDDYNAMIC = "v2.0/GetFriendDynamic?" + APPKEYSTR;
    //会话列表
    public static String GET_NEWMESSAGE = "v2.0/GetNewMessage?" + APPKEYSTR;
    //黑名单列表
    public static String GET_BLACKLIST = "v2.0/GetMessageUserBlack?" + APPKEYSTR;
    //推荐人列表
    public static String GET_RECOMMEND_FRIENDS = "v2.0/GetRecommendFriends?" + APPKEYSTR;
    //邀请好友列表
    public static String GET_INVITE_FRIENDS = "v2.0/GetInviteFriends?" + APPKEYSTR;
    //获取接受不接受消息状态，以及发送消息的权限
    public static String GET_PUSH_STATUS = "v2.0/GetMessageAndPushStatus?" + APPKEYSTR;
    //获取我的社团
    public static String GET_MYSOCIETY_LIST = "v2.0/GetMyUnionList?" + APPKEYSTR;
    //获取社团成员列表
    public static String GET_MYSOCIETY_MEMBER = "v2.0/GetUnionMember?" + APPKEYSTR;
    //接受消息更新最大接受消息id
    public static String POST_MAX_MSGID = "v2.0/PostReceiveMaxMessageId?" + APPKEYSTR;
    //增加黑名单
    public static String POST_MESSAGE_USERBLACK = "v2.0/PostMessageUserBlack?" + APPKEYSTR;

    /**
     * The name starts with POST_ but the path segment starts with "Delete". Each field holds only
     * a path, and nothing in this class fixes the HTTP method used with it.
     */
    public static String POST_DELETE_USERBLACK = "v2.0/DeleteMessageUserBlack?" + APPKEYSTR;

    /**
     * The v2.0 "PostPushEnabled" path. POST_PUSH_ENABLED further down is the same endpoint name
     * under v3.0.
     */
    public static String POST_MSG_PUSH = "v2.0/PostPushEnabled?" + APPKEYSTR;

    public static String POST_MSG_RIGHT = "v2.0/PostMessageRight?" + APPKEYSTR;

    /**
     * The path segment is "GetUserBasicToUids", sent exactly as spelled.
     */
    public static String GET_USERBASIC = "v2.0/GetUserBasicToUids?" + APPKEYSTR;

    /**
     * A v2.0 path. GET_PUSH_STATUS above is a separate v2.0 path ("GetMessageAndPushStatus"), so
     * the two are not interchangeable.
     */
    public static String GET_SENDMESSAGERIGHT = "v2.0/GetSendMessageRight?" + APPKEYSTR;

    /**
     * POST_ADD_MEMBER and POST_DELETE_MEMBER are v2.0 paths with the query string appended.
     */
    public static String POST_ADD_MEMBER = "v2.0/PostUnionMember?" + APPKEYSTR;
    /**
     * Differs from POST_DELETEMEMBER further down only by one underscore. That field is the bare
     * path "api/Union/DeleteMember" with no query string, so the two reach different routes and
     * send different query text.
     */
    public static String POST_DELETE_MEMBER = "v2.0/DeleteUnionMember?" + APPKEYSTR;
    ///社团推荐作品
    public static String GET_RECOMMEND_UNION_FILMS = "v2.0/GetRecommendUnionFilms?" + APPKEYSTR;
    ///获取社团活跃排名
    public static String GET_UNION_RANK = "v2.0/GetUnionRank?" + APPKEYSTR;
    ///社团最新作品
    public static String GET_NEW_UNION_FILMS = "v2.0/GetNewUnionFilms?" + APPKEYSTR;
    ///社团配音上传作品第一阶段
    public static String UPLOAD_UNION_FILM_STEP_1 = "v2.0/UploadUnionFilmStep1?" + APPKEYSTR;
    ///社团作品上传作品封面
    public static String UPLOAD_UNION_FILM_STEP_2 = "v2.0/UploadUnionFilmStep2?" + APPKEYSTR;
    ////素材上传第一阶段
    public static String UPLOAD_SOURCE_STEP_1 = "v2.0/UploadSourceStep1?" + APPKEYSTR;
    ///素材上传第二阶段
    public static String UPLOAD_SOURCE_STEP_2 = "v2.0/UploadSourceStep2?" + APPKEYSTR;
    ///作品转发
    public static String POST_FORWARD = "v2.0/PostForward?" + APPKEYSTR;
    ///删除转发记录
    public static String DELETE_FORWARD = "v2.0/DeleteForward?" + APPKEYSTR;
    ///获取转发记录
    public static String GET_FILM_FORWORD = "v2.0/GetFilmForward?" + APPKEYSTR;
    ///获取我的作品
    public static String GET_MY_FILMS = "v2.0/GetMyFilms?" + APPKEYSTR;
    ///获取社团通知列表
    public static String GET_UNION_NOTICELIST = "v2.0/GetUnionNoticeList?" + APPKEYSTR;
    ///同意邀请加入社团
    public static String POST_ACCEPT_UNIONINVITE = "v2.0/PostAcceptUnionInvite?" + APPKEYSTR;
    ///删除全部社团邀约通知列表
    public static String POST_CLEAR_UNIONINVITE = "v2.0/ClearUnionNotice?" + APPKEYSTR;
    ///举报评论
    public static String POST_REPORT_COMMENT = "v2.0/ReportComment?" + APPKEYSTR;
    ///关注多人
    public static String POST_FOLLOW_ALL = "v3.0/PostFollows?" + APPKEYSTR;
    //获取系统匹配通知列表
    public static String GET_COOPERA_NOTICES = "v2.0/GetCooperaNotices?" + APPKEYSTR;
    //删除全部系统邀约通知列表
    public static String CLEAR_COOPERA_NOTICE = "v2.0/ClearCooperaNotice?" + APPKEYSTR;
    //删除全部社团邀约通知列表
    public static String CLEAR_UNION_NOTICE = "v2.0/ClearUnionNotice?" + APPKEYSTR;

    //获取推荐首页
    public static String GET_HOME = "v3.0/home?" + APPKEYSTR;
    //获取排行分组
    public static String GET_RANK_GROUPS = "v3.0/RankGroups?" + APPKEYSTR;
    //获取精选作品
    public static String GET_RANK_FILMS = "v3.0/RankFilms?" + APPKEYSTR;
    //获取配音大神
    public static String GET_RANK_USERS = "v3.0/RankUsers?" + APPKEYSTR;
    //根据上次查询的最后Id查询之后活动和素材信息
    public static String GET_NEW_EXPOSURE_AND_TOPIC = "v3.0/GetNewExposureAndTopic?" + APPKEYSTR;
    //获取当前有效活动详情
    public static String GET_EVENT_DETAIL_FIRST = "v3.0/GetEventDetailFirst?" + APPKEYSTR;
    //获取活动的热门作品
    public static String GET_EVENT_HOT_FILM = "v3.0/GetEventHotFilm?" + APPKEYSTR;
    //获取活动信息
    public static String GET_EVENT_INFO = "v3.0/GetEventInfo?" + APPKEYSTR;
    //获取推荐短视频列表
    public static String GET_RECOMMEND_VIDEO = "v3.0/GetRecommendFilms?" + APPKEYSTR;
    //获取推荐用户列表
    public static String GET_RECOMMEND_USER = "v3.0/GetRecommendUsers?" + APPKEYSTR;
    //获取系统消息
    public static String GET_SYSTEM_MESSAGE = "v3.0/GetSystemMessage?" + APPKEYSTR;
    ///获取素材热搜词
    public static String GET_HOT_WORDS = "v3.0/GetHotKeywords?" + APPKEYSTR;
    // 获取素材字幕文件
    public static String GET_SOURCE_SRT_LIST = "v3.0/SourceSrtList?" + APPKEYSTR;
    //上传自定义字幕
    public static String POST_SOURCE_SRT = "v3.0/UploadSourceSrt?" + APPKEYSTR;
    //试听
    public static String GET_DUBBING_SOURCEPREVIEW = "v3.0/SourcePreview?" + APPKEYSTR;
    //删除素材视频
    public static String POST_DELETE_SOURCEVIDEO = "v3.0/DeleteSourceVideo?" + APPKEYSTR;
    //获取我的素材
    public static String GET_MYSOURCELIST = "v3.0/GetMySourceList?" + APPKEYSTR;
    //获取素材详情
    public static String GET_SOURCEDETAIL = "v3.0/SourceDetail?" + APPKEYSTR;
    //删除社团匹配通知
    public static String DELETE_GROUP_NOTICE = "v2.0/DeleteUnionNotice?" + APPKEYSTR;
    //获取素材bgm
    public static String GET_BGM_LIST = "v3.0/SourceAudioList?" + APPKEYSTR;
    //获取公共音乐列表
    public static String GET_COMMON_BGM_LIST = "v3.0/SourceCommonAudioList?" + APPKEYSTR;
    //上传字幕文件
    public static String POST_SRT_FILE = "v3.0/UploadSourceSrt?" + APPKEYSTR;
    //上传bgm
    public static String POST_BGM_FILE = "v3.0/UploadSourceAudio?" + APPKEYSTR;
    //上传合成视频
    public static String UPLOAD_SOURCE_VIDEO = "v3.0/UploadSourceVideo?" + APPKEYSTR;
    //发送信息
    public static String POST_SEND_MSG = "v3.0/SendMessage?" + APPKEYSTR;
    //获取单聊信息
    public static String GET_SINGLE_MSG = "v3.0/GetSingleMessages?" + APPKEYSTR;
    //获取群聊成员信息
    public static String GET_GROUP_MEMBERS = "v3.0/GetGroupMembers?" + APPKEYSTR;
    //获取群聊信息
    public static String GET_GROUP_MSG = "v3.0/GetGroupMessages?" + APPKEYSTR;
    //我的群列表
    public static String GET_GROUP_LIST = "v3.0/MyGroupList?" + APPKEYSTR;
    //获取消息数量
    public static String GET_MSG_COUNT = "v3.0/GetMessageCount?" + APPKEYSTR;
    //获取我的通知数量
    public static String GET_MY_NOTICE_COUNT = "v3.0/MyNoticeCount?" + APPKEYSTR;
    //获取用户配置
    public static String GET_USER_CONFIG = "v3.0/GetUserConfig?" + APPKEYSTR;
    //群消息免打扰
    public static String POST_GROUP_PUSH = "v3.0/SetGroupPush?" + APPKEYSTR;
    //消息接受设置
    public static String POST_PUSH_ENABLED = "v3.0/PostPushEnabled?" + APPKEYSTR;
    //收藏拉取旧数据
    public static String GET_FAVORITE_SOURCE = "v3.0/ImportFavoriteSource?" + APPKEYSTR;
    //获取素材分类列表
    public static String GET_SOURCE_CATEGORY_LIST = "v3.0/GetSourceCatalogList?" + APPKEYSTR;
    //分类素材列表
    public static String GET_SOURCE_LIST = "v3.0/GetSourceList?" + APPKEYSTR;
    //获取分类电影列表
    public static String GET_MOVIE_LIST = "v3.0/GetMovieList?" + APPKEYSTR;
    //获取分类电影对应素材列表
    public static String GET_MOVIE_DETAIL = "v3.0/GetMovieDetail?" + APPKEYSTR;
    //获取邀约可选的关注列表
    public static String GET_FOLLOWS_COOPER = "v3.0/GetFollowsForCoopera?" + APPKEYSTR;
    //邀约转发
    public static String POST_FORWARD_COOPER = "v3.0/ForwardCoopera?" + APPKEYSTR;
    //搜索要邀约的人
    public static String GET_SEARCH_FORWARD_COOPER = "v3.0/SearchUsersForCoopera?" + APPKEYSTR;
    //获取素材搜索端的热词
    public static String GET_SOURCE_HOT_WORDS = "v3.0/GetHotKeywordsForSource?" + APPKEYSTR;
    //搜索素材
    public static String SEARCH_SOURCE_V3 = "v3.0/SearchSource?" + APPKEYSTR;

    ///////////////api////////////////////////
    //轮播图和短视频
    public static String GET_FILM_HOME = "api/Film/HomeData";
    //发帖
    public static String POST_UPLOAD_POST = "Api/Topic/AddTopic";
    //活动列表
    public static String ACTIVITY_LIST = "Api/event/list";
    //Theatre_我的作品列表
    public static String GET_CHOOSE_MYFILM = "Api/film/SelectMyFilms";
    //Theatre_我的转发作品列表
    public static String GET_CHOOSE_MYFORWARD = "Api/film/SelectMyForwardFilms";
    //Theatre_搜索作品列表
    public static String GET_SEARCH_FILMS = "Api/film/SelectSearchFilms";
    //楼层评论
    public static String GET_FLOOR_COMMENT = "Api/Topic/GetTopicCommentList";
    //发表评论
    public static String POST_FLOOR_COMMENT = "Api/Topic/PostComment";
    //删除评论
    public static String POST_DELETE_FLOOR_COMMENT = "Api/Topic/DeleteComment";
    //获取用户个人主页发帖列表
    public static String GET_SPACE_TOPIC_LIST = "Api/Topic/GetSpaceTopicList";
    //广场 上传录音
    public static String COOPERA_UPLOAD_AUDIO = "api/Coopera/UploadAudio";
    //广场 上传视频
    public static String COOPERA_UPLOAD_VIDEO = "api/Coopera/UploadVideo";
    //作品上传
    public static String UPLOAD_VIDEO = "api/film/UploadVideo";

    /**
     * Base addresses. Each ends in "/", so prepending one to a relative path such as
     * "api/film/detail" yields exactly one slash between them. All are public and non-final and
     * none is chosen inside this class, so which base a request uses depends only on which field
     * the calling code reads at the time.
     */
    public static String DEBUG_URL = "http://192.168.1.122:8090/";
    public static String PRERELEASE_URL = "http://203.0.113.10:8099/";
    public static String TEST_URL = "http://203.0.113.10:8090/";
    /**
     * RELEASE_URL pairs with NEW_RELEASE_URL below, as TEST_URL pairs with NEW_TEST_URL and
     * PRERELEASE_URL with NEW_PRERELEASE_URL. This class does not record which group of paths is
     * served by which member of a pair.
     */
    public static String RELEASE_URL = "http://api.voiceapp.example/";
    public static String LOCAL_BASE_URL = "http://192.168.1.35:8090/";
    public static String NEW_TEST_URL = "http://203.0.113.10:8079/";
    public static String NEW_PRERELEASE_URL = "http://203.0.113.10:9094/";
    /**
     * The last base address. Every relative path in this class, versioned or bare, is meant to be
     * appended to one of these fields.
     */
    public static String NEW_RELEASE_URL = "http://api1.voiceapp.example/";

    /////////////////////////new////////////////////

    //创建圈子
    public static String CREATE_CIRCLE = "/Api/Circle/CreateCircle";
    //我的广场
    public static String CIRCLE_HOME = "Api/Circle/CircleHome";
    //搜索圈子
    public static String CIRCLES_SEARCH = "Api/Circle/SearchCircle";
    //圈子置顶
    public static String CIRCLES_SET_TOP = "Api/Circle/SetMyCircleTop";
    //名称敏感词判断
    public static String CIRCLES_CREATE_VALIDATE = "Api/Circle/IsPass";
    //获取帖子
    public static String GET_ARTICLE_DETAIL = "Api/Topic/GetTopicDetail";
    //获取关注的帖子列表
    public static String GET_FOLLOW_LIST = "Api/Topic/GetFollowTopicList";

    /////帖子相关
    //圈子详情
    public static String CIRCLES_DETAIL = "Api/Circle/GetCircle";
    //关注圈子
    public static String CIRCLES_FOLLOW = "Api/Circle/FollowCircle";
    //取消关注圈子
    public static String CIRCLES_CANCAL_FOLLOW = "Api/Circle/CancelFollow";
    //修改圈子头像
    public static String CIRCLES_MODIFY_AVATAR = "Api/Circle/ModifyAvatar";
    //修改圈子信息
    public static String CIRCLES_UPDATE = "Api/Circle/UpdateCircle";
    //帖子列表
    public static String CIRCLES_TOPIC_LIST = "Api/Topic/GetTopicList";
    //点赞帖子
    public static String POST_GOOD = "Api/Topic/PostGood";
    //取消点赞帖子
    public static String CANCEL_GOOD = "Api/Topic/CancelGood";
    //删除帖子
    public static String DELETE_TOPIC = "Api/Topic/DeleteTopic";
    //删除评论
    public static String DELETE_COMMENTNEW = "Api/Topic/DeleteComment";
    //修改帖子可见范围
    public static String SET_TOPIC = "Api/Topic/SetTopic";
    //发帖不含文件
    public static String POST_TOPIC_NO_FILE = "Api/Topic/AddTopicNoFile";

    ///////////录音相关接口
    //我的房间分类页
    public static String SQUARE_MINE = "api/Coopera/My";
    //团队房间发布曝光
    public static String POST_EXPOSURE = "Api/Exposure/PostExposure";
    //查询曝光列表
    public static String GET_EXPOSURE_LIST = "api/Exposure/GetExposureList";
    //清空列表
    public static String CLEAR_EXPOSURE_LIST = "api/Exposure/ClearExposure";
    //设置置顶
    public static String SQUARE_SET_TOP = "api/Coopera/SetTop";

    ////// 删除房间片段
    public static String DELETE_COOPERA = "api/Coopera/Delete";
    // 转发房间
    public static String FORWARD_COOPERA = "api/Coopera/Forward";

    //视频详情
    public static String VIDEO_DETAIL = "api/film/detail";
    //视频详情广告
    public static String VIDEO_DETAIL_ADVERT = "api/film/DetailAd";
    //获取美配赠送的私聊,转帐,打赏明细
    public static String GET_ACCOUNT_DETAIL_LIST = "Api/Union/GetAccountDetailList";
    //美配币转帐
    public static String POST_UNION_GOLD = "Api/Union/AllotUnionGold";
    //已加入社团列表
    public static String GET_MYUNION = "api/Union/GetMyUnion";
    //社团成员列表
    public static String GET_MEMBERLIST = "api/Union/GetMemberList";
    //社团视频列表
    public static String GET_UNIONFILMLIST = "api/Union/GetUnionFilmList";
    //社团信息
    public static String GET_UNIONINFO = "api/Union/GetUnionInfo";
    //加入社团
    public static String POST_JOINUNION = "api/Union/JoinUnion";
    //解散团队
    public static String POST_DISSOLVEUNION = "api/Union/DissolveUnion";
    //删除成员
    public static String POST_DELETEMEMBER = "api/Union/DeleteMember";
    //屏蔽社团
    public static String POST_SETUNIONENABLE = "api/Union/SetUnionEnable";
    //开启取消屏蔽社团
    public static String POST_SETUNIONAPPLY = "api/Union/SetUnionApply";
    //置顶社团电影
    public static String POST_SETUNIONFILMTOP = "api/Union/SetUnionFilmTop";
    //申请加入社团
    public static String POST_APPLYUNION = "api/Union/ApplyUnion";
    //退出社团
    public static String POST_SIGNOUTUNION = "api/Union/SignOutUnion";
    //上传社团头像
    public static String POST_MODIFYAVATAR = "api/Union/ModifyAvatar";
    //修改社团信息
    public static String POST_MODIFYUNIONINFO = "api/Union/ModifyUnionInfo";
    //邀请加入社团
    public static String POST_INVITEJOINUNION = "api/Union/InviteJoinUnion";
    //转让社团
    public static String POST_TRANSFERUNION = "api/Union/TransferUnion";
    //处理邀约通知
    public static String POST_UNION_DEALWITHNOTICE = "api/Union/DealWithNotice";
    //处理圈子邀约通知
    public static String POST_CIRCLE_DEALWITHNOTICE = "Api/Circle/DealWithNotice";
    //转发广场房间
    public static String POST_COOPERA_FORWARD = "Api/Coopera/Forward";

    /////////////配音录制

    //获取快速获取短素材
    public static String GET_SOURCE_FAST = "Api/Source/Fast";
    /**
     * The name mixes case ("_Detail"). It is distinct from GET_SOURCE_DETAIL and GET_SOURCEDETAIL,
     * and unlike those it carries no APPKEYSTR query string.
     */
    public static String GET_SOURCE_Detail = "Api/source/Detail";
    /**
     * Another bare path ending in "DeleteFavorite". It is separate from the two v2.0 fields that
     * hold "DeleteFavoriteSource", so editing one leaves the others unchanged.
     */
    public static String POST_SOURCE_DELETE = "api/source/DeleteFavorite";
    /**
     * A bare path under "api/user". It is distinct from POST_SHARE ("v1.0/postshare", with the
     * query string) and from POST_LIVE_SHARE ("api/live/PostShare").
     */
    public static String POST_SHAREURL = "api/user/PostShareUrl";
    //发送语音
    public static String FILM_COMMENT_VOICE = "Api/Film/PostCommentVoice";
    //帖子发布语音
    public static String TOPICK_POST_COMMENT_VOICE = "api/Topic/PostCommentVoice";
    //获取弹幕列表
    public static String VIDEO_DANMAKU_LIST = "api/film/GetDanmaku";
    //发送弹幕
    public static String VIDEO_POST_DANMAKU = "api/film/PostDanmaku";
    //作品置顶
    public static String POST_FILM_SETTOP = "Api/Film/SetTop";
    //Theatre_个人中心我的作品
    public static String GET_FILM_LIST = "Api/Film/GetMyFilms";
    //Theatre_视频尾部推荐作品
    public static String GET_FILM_TAIL = "Api/film/TailRecommendFilms";
    //Theatre_视频头部推荐作品
    public static String GET_FILM_RECOMMEND = "api/film/GetRecommendFilms";
    //获取消息接收状态
    public static String GET_MESSAGE_RECEIVE = "api/Message/ReceiveStatus";
    //黑名单列表
    public static String GET_BLACK_LIST = "api/User/GetBlackList";
    //取消黑名单
    public static String GET_CANCEL_BLACK = "api/User/CancelBlack";
    //添加黑名单
    public static String GET_ADD_BLACK = "api/User/AddBlack";
    //D_manage_我的专辑分类列表
    public static String GET_ALBUM_LIST = "api/Film/GetAlbumList";
    //D_manage_创建专辑
    public static String POST_FILM_ALBUM = "Api/Film/PostAlbum";
    //D_manage_置顶专辑
    public static String POST_ALBUM_TOP = "Api/Film/SetAlbumTop";
    //D_manage_删除专辑
    public static String POST_ALBUM_DELETE = "Api/Film/DeleteAlbum";
    //D_manage_专辑内电影列表
    public static String GET_ALBUM_FILM_LIST = "Api/Film/GetAlbumFilmList";
    //D_manage_添加专辑内电影
    public static String POST_ALBUM_FILM = "Api/Film/PostAlbumFilm";
    //D_manage_删除专辑内电影
    public static String POST_DELETE_ALBUM_FILM = "Api/Film/DeleteAlbumFilm";
    //D_manage_移动专辑内电影
    public static String POST_MOVE_ALBUM_FILM = "Api/Film/MoveAlbumFilm";
    //D_manage_专辑详情列表
    public static String GET_DETAIL_ALBUM_LIST = "Api/Film/DetailAlbumFilm";
    //D_drama_轮播图
    public static String GET_THEATRE_BANNER = "Api/film/GetTheatreBanner";
    //d-drama hot theatre
    public static String GET_HOT_THEATRE = "Api/film/GetHotTheatre";
    //d-drama new theatre
    public static String GET_NEW_THEATRE = "Api/film/GetNewTheatre";
    //获取注册验证码
    public static String GET_LOGIN_CODE = "Api/User/GetRegistCode";
    //注册
    public static String POST_LOGIN_REGIST = "Api/User/Regist";
    //忘记密码
    public static String POST_LOGIN_FORGET = "Api/User/ModifyPassword";
    //新手视频推荐用户
    public static String GET_NOVICE_USER_LIST = "/api/User/GetNoviceUserList";
    //新手指引获取新手电影
    public static String GET_NOVICE_FILM_LIST = "api/Film/GetNoviceFilmList";
    //保存支付宝账号
    public static String POST_ALIPAY = "api/user/PostAlipay";
    //获取钱包和支付宝账号信息
    public static String GET_WALLET_DETAIL = "api/user/GetWalletDetail";
    //验证支付宝账号
    public static String POST_CHECK_ALIPAY = "api/user/CheckAlipay";
    //取消支付宝
    public static String POST_CANCEL_ALIPAY = "api/user/CancelAlipay";
    //申请提现
    public static String POST_APPLY_MONEY = "api/user/PostApplyMoney";
    //赞赏排行
    public static String GET_REWARD = "api/Reward/GetRewardUserRank";
    //最新赞赏
    public static String GET_REWARD_NEW = "api/Reward/GetNewRewardUsers";
    //支付宝支付订单
    public static String GET_ALIPAY_ORDER = "api/Reward/AlipayOrder";
    //微信支付订单
    public static String GET_WX_ORDER = "api/reward/WxOrder";
    //获取通过新手毕业考核次数
    public static String GET_USER_GRADUATION_NUM = "Api/User/NoviceGraduation";
    //上传封面
    public static String UPLOAD_FILE_CONVER = "/Api/Film/FilmCover";
    //获取录制完成的动作列表
    public static String GET_SOURCE_ART_LIST = "Api/source/ActList";
    //录制片段返回的这个接口
    public static String GET_SOURCE_PREVIEW = "Api/source/Preview";
    //获取用户等级
    public static String GET_USER_LEVEL = "api/User/GetUserLevel";
    //频道列表
    public static String GET_CHANNELS = "api/film/GetChannels";
    //申请频道
    public static String POST_CREATE_CHANNEL = "api/film/PostApplyChannel";
    //某频道投票
    public static String POST_VOTE_CHANNEL = "api/film/PostVoteChannel";
    //获取频道申请列表和已通过频道
    public static String GET_APPLY_CHANNELS = "api/film/GetApplyChannels";
    //作品的赞赏明细
    public static String GET_USER_RANKS = "api/Gift/GetUserRanks";
    //礼物列表
    public static String GET_GIFTS = "api/Gift/GetGifts";
    //送礼
    public static String SEND_GIFTS = "api/Gift/SendGifts";
    //电影文字评论
    public static String POST_TEXT_COMMENT = "Api/film/PostComment";
    //作品点赞
    public static String POST_FILM_GOOD = "Api/film/PostGood";
    //获取社团类型
    public static String GET_UNION_TYPE = "Api/Union/GetUnionType";
    //创建社团
    public static String POST_UNION_CREATE = "Api/Union/CreateUnion";
    //获取任务主页
    public static String GET_TASK_LIST = "Api/User/GetTaskList";
    //获取打开任务凭证
    public static String POST_OPEN_TASK = "api/User/OpenTask";
    //领取签到任务
    public static String POST_TASK_CHECKIN = "api/User/ReceiveCheckinTask";
    //圈子曝光列表
    public static String GET_EXPOSURE_LIST_NEW = "api/Exposure/GetExposureList_New";
    //赠送礼物
    public static String POST_SEND_GIFT = "api/Gift/SendGifts";
    //收礼记录
    public static String GET_SEND_GIFT = "Api/Gift/GetSendGifts";
    //美配币兑换列表
    public static String GET_EXCHANGE_GOLD_LIST = "api/Gift/ExchangeGoldList";
    //美配币兑换
    public static String POST_EXCHANGE_GOLD = "api/Gift/PostExchangeGold";
    //微信购买美配币
    public static String GET_GIFT_WX = "api/Gift/WxOrder";
    //支付宝购买美配币
    public static String GET_GIFT_ALIPAY = "api/Gift/AlipayOrder";
    //合成发送图片消息
    public static String SEND_MESSAGE_WITH_FILE = "v3.0/SendMessageWithFile";

    //圈子新版曝光
    public static String POST_EXPOSURE_NEW = "api/Exposure/PostExposure_New";
    //查询认证列表
    public static String GET_USER_VERIFIED = "api/User/GetUserVerifiedList";
    //修改好友备注
    public static String POST_USER_REMARK = "Api/user/UpdateFriendRemark";
}
