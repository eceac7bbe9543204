/*
 * Starts two screens from any Activity: phone binding, and the personal space screen for a result.
 * goPersonalActivity passes DialectShowApplication.user under the extra "userinfo", so the user
 * should be set before it is called.
 */
package com.ralrazo.yyshow.config;

import android.app.Activity;
import android.content.Intent;

import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.ui.MobileBdingActivity;
import com.ralrazo.yyshow.ui.PersonalSpaceActivity;
import com.ralrazo.yyshow.util.Config;

public class UIHelper {

    /** 绑定手机号 */
    public static void goMobileBdingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MobileBdingActivity.class));
    }

    /** 登录后完善个人资料，结果(isChanged)回到 Config.REQUEST_PERSONAL */
    public static void goPersonalActivity(Activity activity) {
        Intent intent = new Intent(activity, PersonalSpaceActivity.class);
        intent.putExtra("userinfo", DialectShowApplication.user);
        // REQUEST_PERSONAL comes from util.Config, not from this package's Config, and the
        // caller's onActivityResult must check that code.
        activity.startActivityForResult(intent, Config.REQUEST_PERSONAL);
    }
}
