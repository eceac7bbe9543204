/*
 * Starts the app's screens with the extras each one reads. Plain navigation goes through start(),
 * while the profile editor and the cover clipper are started for a result, so the calling Activity
 * receives the result in onActivityResult under the given request code.
 */
package com.ralrazo.yyshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.yyshow.entity.Ad;
import com.ralrazo.yyshow.entity.UserInfo;
import com.ralrazo.yyshow.ui.PersonalSpaceActivity;
import com.ralrazo.yyshow.ui.PhotoClipActivity;
import com.ralrazo.yyshow.ui.RelationActivity;
import com.ralrazo.yyshow.ui.UserActivity;
import com.ralrazo.yyshow.ui.VideoDetailActivity;

/** 各页面之间的跳转 */
public class JumpUtil {

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 用户空间 */
    public static void goUserSpace(Context context, String userId) {
        start(context, new Intent(context, UserActivity.class).putExtra("spaceUserId", userId));
    }

    /** 作品详情；sourceType 为入口(Config.HOME_* 等，0 为其他) */
    public static void goVideoDetail(Context context, String filmId, String filmUserId, int sourceType) {
        start(context, new Intent(context, VideoDetailActivity.class).putExtra("filmId", filmId)
                .putExtra("filmUserId", filmUserId).putExtra("source_type", sourceType));
    }

    /** 粉丝(type 1)或关注(type 2)列表 */
    public static void goRelation(Context context, String userId, int type) {
        // The user id goes under "spaceUserId", the same key goUserSpace uses.
        start(context, new Intent(context, RelationActivity.class).putExtra("spaceUserId", userId).putExtra("type", type));
    }

    /** 个人资料编辑页，结果(ischanged)回到 1034 */
    public static void goPersonalSpace(Activity activity, UserInfo userInfo) {
        // UserInfo is passed as an extra, so it must be Serializable or Parcelable.
        activity.startActivityForResult(new Intent(activity, PersonalSpaceActivity.class).putExtra("userinfo", userInfo),
                1034);
    }

    /** 裁剪封面图片，结果(path)回到 1033 */
    public static void goPhotoClip(Activity activity, String path) {
        activity.startActivityForResult(new Intent(activity, PhotoClipActivity.class).putExtra("path", path),
                1033);
    }

    /** 首页横幅：打开它指向的作品 */
    public static void fromHotBannerJump(Context context, Ad ad) {
        // A banner always opens a detail screen with source HOME_HOT, using the ad's id as the
        // film id and its uid as the film's user.
        goVideoDetail(context, ad.id, ad.uid, Config.HOME_HOT);
    }
}
