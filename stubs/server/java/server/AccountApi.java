// Stand-in server routes (the real server cannot be had): account, profile, location, push settings,
// version and reports; and the calls the app makes to WeChat's and Weibo's APIs.
package server;

import com.ralrazo.yyshow.config.HttpConfig;
import server.State.User;

import java.util.*;

import static server.StandInServer.*;

class AccountApi {
    static void register() {
        on(r -> {
            if (!r.p("mobile").matches("1\\d{10}")) throw new Err("请输入正确的手机号");
            r.s.sms_codes.put(r.p("mobile"), String.format("%06d", new Random().nextInt(1000000)));
            return r.ok("验证码已发送");
        }, HttpConfig.GET_REGISTCODE);
        on(r -> {
            if (r.s.userByPhone(r.p("mobile")) != null) throw new Err("该手机号已注册");
            String pw = r.need("password", "请输入密码"), m = code(r);
            User u = newUser(r.s, "用户" + m.substring(7));
            u.phone = m;
            u.password = pw;
            return login(r, u, "注册成功");
        }, HttpConfig.POST_REGISTCODE);
        on(r -> {
            User u = byPhone(r);
            String pw = r.need("password", "请输入密码");
            code(r);
            u.password = pw;
            return login(r, u, "密码修改成功");
        }, HttpConfig.POST_MODIFY_PWD);
        on(r -> {
            User u = byPhone(r);
            if (!u.password.equalsIgnoreCase(r.p("password"))) throw new Err("密码错误");
            return login(r, u, "登录成功");
        }, HttpConfig.POST_MOBILE_LOGIN);
        on(r -> {
            String uid = r.need("oauthUid", "授权失败");
            int type = r.i("type", 0);
            User u = r.s.users.stream().filter(x -> uid.equals(x.oauth_uid) && x.oauth_type == type).findFirst().orElse(null);
            if (u == null) {
                u = newUser(r.s, "新用户");
                u.user_name += u.user_id;
                u.oauth_uid = uid;
                u.oauth_type = type;
                u.is_complete_info = 0;
            }
            return login(r, u, "登录成功");
        }, HttpConfig.POST_LOGIN);
        // WeChat's token service (WXEntryActivity), answered in WeChat's own shape: an openid made from the code.
        on(r -> new Raw(obj("access_token", UUID.randomUUID().toString(), "expires_in", "7200", "openid", "wx" + r.need("code", "invalid code"))),
                "sns/oauth2/access_token");
        // Weibo's API (sns.Share through Sns after the authorize page's callback), in Weibo's own shape:
        // the user named from the uid sent; a status with its picture kept and answered back.
        on(r -> {
            r.need("access_token", "invalid_access_token");
            // Only idstr and screen_name are returned, a small part of Weibo's user object, and
            // the access_token's value is never checked against an issued one.
            return new Raw(obj("idstr", r.need("uid", "uid"), "screen_name", "微博用户" + r.p("uid")));
        }, "2/users/show.json");
        on(r -> {
            r.need("access_token", "invalid_access_token");
            // The status holds only id, text and original_pic, far fewer fields than Weibo's own
            // reply.
            Map<String, Object> status = obj("id", r.s.id(), "text", r.need("status", "text not find"), "original_pic", r.s.url(UploadApi.save(r, "weibo/")));
            r.s.weibo.add(status);
            return new Raw(status);
        }, "2/statuses/upload.json");
        on(r -> {
            r.s.tokens.remove(r.p("token"));
            r.me().token = null;
            return r.ok("已退出");
        }, HttpConfig.POST_LOGOUT);
        on(r -> {
            User me = r.me(), o = r.s.userByPhone(r.p("mobile"));
            if (o != null && o != me) throw new Err("该手机号已被绑定");
            me.phone = code(r);
            r.msg = "绑定成功";
            return r.s.userRow(me, me, true);
        }, HttpConfig.POST_BINDMOBILE);
        on(r -> { r.me().phone = ""; return r.ok("解绑成功"); }, HttpConfig.POST_UNBINDMOBILE);

        on(r -> r.s.userRow(userArg(r, "spaceUserId"), r.user, true), HttpConfig.GET_USER_INFO);
        on(r -> r.s.url(r.me().cover_image = UploadApi.save(r, "img/cover")), HttpConfig.POST_CHANGE_COVER);
        on(r -> {
            User me = r.me();
            me.user_name = r.need("userName", "请输入昵称");
            me.gender = r.i("gender", me.gender);
            me.summary = r.p("summary");
            me.is_complete_info = 1;
            return r.s.userRow(me, me, true);
        }, HttpConfig.POST_USERINFO);

        on(r -> {
            User me = r.me();
            me.local_code = r.p("localCode");
            me.longitude = r.p("longitude");
            me.latitude = r.p("latitude");
            return null;
        }, "User/GpsPosition", HttpConfig.POST_USERAREA);
        on(r -> obj("local_code", r.me().local_code, "longitude", r.user.longitude, "latitude", r.user.latitude), HttpConfig.GET_USERAREA);
        on(r -> {
            List<Object> push = new ArrayList<>();
            for (String t : "1245".split("")) push.add(obj("type", Integer.valueOf(t), "enabled", r.me().push.getOrDefault(t, 0)));
            return obj("coopera_right", r.user.coopera_right, "push", push);
        }, HttpConfig.GET_USERCONFIG);
        on(r -> {
            if (!r.p("type").matches("[1245]") || !r.p("pushEnabled").matches("[01]")) throw new Err("参数错误");
            r.me().push.put(r.p("type"), r.i("pushEnabled", 0));
            return null;
        }, HttpConfig.POST_USERPUSH);

        on(r -> {
            Map<String, Object> m = new HashMap<>(r.s.version);
            m.put("down_url", r.s.url(r.s.version.get("apk")));
            return m;
        }, HttpConfig.UPGRADE_INFO);
        on(r -> {
            r.need("content", "请输入内容");
            Map<String, String> m = new TreeMap<>(r.p);
            m.remove("token");
            m.put("user_id", r.user == null ? "" : r.user.user_id);
            r.s.reports.add(m);
            return r.ok("提交成功");
        }, HttpConfig.POST_REPORT);
    }

    static User byPhone(Req r) {
        User u = r.s.userByPhone(r.p("mobile"));
        if (u == null) throw new Err("该手机号未注册");
        return u;
    }

    /** Checks the SMS code last sent to the mobile and uses it up; returns the mobile. */
    static String code(Req r) {
        String m = r.p("mobile");
        if (!r.p("code").equals(r.s.sms_codes.get(m))) throw new Err("验证码错误");
        r.s.sms_codes.remove(m);
        return m;
    }

    static User newUser(State s, String name) {
        User u = new User();
        u.user_id = s.id();
        u.user_name = name;
        s.users.add(u);
        return u;
    }

    static Object login(Req r, User u, String msg) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        r.s.tokens.put(u.token, u.user_id);
        r.user = u;
        r.msg = msg;
        return r.s.userRow(u, u, true);
    }
}
