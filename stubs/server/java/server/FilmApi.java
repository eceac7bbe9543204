// Stand-in server routes (the real server cannot be had): film lists (hot, new, near, search, space,
// likes), film detail, comments, likes and shares.
package server;

import com.ralrazo.yyshow.config.HttpConfig;
import server.State.*;

import java.util.*;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toList;
import static server.StandInServer.*;

class FilmApi {
    static void register() {
        on(r -> obj("ads", r.i("pg", 1) > 1 ? new ArrayList<>() : r.s.ads.stream().filter(a -> r.s.film(a.id) != null)
                .map(a -> obj("id", a.id, "uid", r.s.film(a.id).user_id, "img_url", r.s.url(a.img))).collect(toList()),
                "films", map(page(r, desc(open(r.s), f -> f.likes.size() + f.share_count + r.s.comments("f" + f.film_id) + f.play_count / 10)), r.s::filmRow)),
                HttpConfig.GET_HOT_LIST);
        on(r -> map(page(r, desc(open(r.s), f -> f.date)), r.s::filmRow), HttpConfig.GET_NEW_LIST);
        on(r -> map(page(r, near(r)), f -> { Map<String, Object> m = r.s.filmRow(f); m.put("distance", dist(r, f)); return m; }), HttpConfig.GET_NEAR_LIST);
        on(r -> obj("ads", map(r.s.ads, a -> obj("id", a.id, "img_url", r.s.url(a.img))), "ids", map(near(r), f -> f.film_id)), HttpConfig.MAIN_PAGE_LOCAL_IDS);
        on(r -> Arrays.stream(r.p("ids").split(",")).map(r.s::film).filter(f -> f != null && r.s.visible(f, null)).map(r.s::filmRow).collect(toList()),
                HttpConfig.MAIN_PAGE_LOCAL_INFO_BY_ID);

        on(r -> {
            String kw = r.need("keywords", "请输入关键词");
            r.s.hotwords.merge(kw, 1, Integer::sum);
            return obj("films", map(page(r, search(r.s, kw)), r.s::filmRow), "users", map(page(r, users(r.s, kw)), u -> r.s.userRow(u, r.user, false)));
        }, HttpConfig.GET_SEARCH);
        on(r -> map(page(r, search(r.s, r.need("keywords", "请输入关键词"))), r.s::filmRow), HttpConfig.GET_SEARCH_FILMS);
        on(r -> top(r.s.hotwords, r.i("limit", 10)), HttpConfig.GET_HOTKEYS);
        on(r -> top(r.s.source_hotwords, r.i("limit", 10)), HttpConfig.GET_HOTKEYS_SOURCE);

        on(r -> {
            int type = r.i("type", 0);
            return map(cursor(r, "filmId", r.s.filmsOf(userArg(r, "spaceUserId").user_id, r.user).stream().filter(f ->
                    (f.status == 0 || !r.p("status").equals("1")) && (type == 0 || (type == 1) == f.coo_user_id.isEmpty())).collect(toList()),
                    f -> f.film_id), r.s::filmRow);
        }, HttpConfig.GET_MYFILMS);
        on(r -> {
            String uid = userArg(r, "spaceUserId").user_id;
            return map(page(r, desc(r.s.films.stream().filter(f -> f.likes.contains(uid) && r.s.visible(f, r.user)), f -> f.date)), r.s::filmRow);
        }, HttpConfig.GET_MYLIKE);
        on(r -> map(page(r, desc(open(r.s).filter(f -> f.source_id.equals(r.p("sourceId"))), f -> f.likes.size())), r.s::filmRow), HttpConfig.GET_FILMLIST);

        on(r -> {
            Film f = film(r);
            f.play_count++;
            User u = r.s.user(f.user_id), c = r.s.user(f.coo_user_id);
            State.Source src = r.s.source(f.source_id);
            List<Object> roles = new ArrayList<>();
            for (String role : roles(src == null ? "" : src.srt)) {
                User who = c != null && !role.equals(f.role) ? c : u;
                roles.add(obj("role", role, "user_id", who.user_id, "user_name", who.user_name));
            }
            Map<String, Object> m = r.s.filmRow(f);
            m.putAll(obj("film_url", r.s.url(f.video), "share_url", r.s.url(f.video), "audio_url", r.s.url(f.audio), "coo_audio_url", r.s.url(f.coo_audio),
                    "time", f.date, "is_good", r.user != null && f.likes.contains(r.user.user_id) ? 1 : 0, "user_relation", r.s.relation(r.user, f.user_id),
                    "source_user_id", src == null ? "0" : src.user_id, "source_id", f.source_id, "roles", roles));
            return m;
        }, HttpConfig.GET_FILM_DETAIL);
        on(r -> {
            Film f = film(r);
            if (!f.user_id.equals(r.me().user_id)) throw new Err("只能删除自己的作品");
            r.s.films.remove(f);
            return r.ok("删除成功");
        }, HttpConfig.POST_DELETE_FILM);

        on(r -> map(page(r, comments(r.s, "f" + film(r).film_id)), r.s::commentRow), HttpConfig.COMMENT);
        on(r -> {
            Film f = film(r);
            Comment c = comment(r, "f" + f.film_id);
            r.s.notice(2, f.user_id, r.user, f.film_id, f.user_id, r.user.user_name + "评论了你的作品：" + c.content);
            r.msg = "评论成功";
            return r.s.commentRow(c);
        }, HttpConfig.POST_COMMENT);
        on(r -> {
            Film f = film(r);
            String me = r.me().user_id;
            if (r.p("cancel").equals("1")) f.likes.remove(me);
            else if (!f.likes.contains(me)) {
                f.likes.add(me);
                r.s.notice(1, f.user_id, r.user, f.film_id, f.user_id, r.user.user_name + "喜欢了你的作品《" + f.title + "》");
            }
            return obj("good_count", f.likes.size(), "is_good", f.likes.contains(me) ? 1 : 0);
        }, HttpConfig.POST_LIKE);
        on(r -> {
            Film f = film(r);
            f.share_count++;
            if (r.user != null) r.s.notice(3, f.user_id, r.user, f.film_id, f.user_id, r.user.user_name + "分享了你的作品《" + f.title + "》");
            return obj("share_count", f.share_count);
        }, HttpConfig.POST_SHARE);
    }

    static Film film(Req r) {
        Film f = r.s.film(r.p("filmId"));
        if (f == null || !r.s.visible(f, r.user)) throw new Err("作品不存在");
        return f;
    }
    static Stream<Film> open(State s) { return s.films.stream().filter(f -> s.visible(f, null)); }
    static List<Film> search(State s, String kw) { return desc(open(s).filter(f -> has(f.title, kw) || has(s.user(f.user_id).user_name, kw)), f -> f.date); }
    static List<User> users(State s, String kw) { return s.users.stream().filter(u -> has(u.user_name, kw) || u.user_id.equals(kw)).collect(toList()); }
    static List<String> top(Map<String, Integer> words, int limit) {
        return desc(words.keySet().stream(), words::get).stream().limit(limit).collect(toList());
    }
    static List<Film> near(Req r) {
        if (Double.isNaN(r.d("lat")) || Double.isNaN(r.d("lon"))) throw new Err("无法获取您的位置");
        return desc(open(r.s), f -> -dist(r, f));
    }
    /** Metres between the request's lat/lon and the film's. */
    static long dist(Req r, Film f) {
        double la1 = Math.toRadians(r.d("lat")), la2 = Math.toRadians(f.lat), dl = Math.toRadians(f.lon - r.d("lon"));
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
    /** Role names of an SRT text ("角色：台词" lines). */
    static List<String> roles(String srt) {
        return Arrays.stream(srt.split("\n")).map(l -> l.replaceAll("^\\s*(.{1,8}?)[：:》].*$|.*", "$1").trim())
                .filter(x -> !x.isEmpty() && !x.matches("[\\d:, >-]+")).distinct().collect(toList());
    }
    static List<Comment> comments(State s, String target) { return desc(s.comments.stream().filter(c -> c.target.equals(target)), c -> Long.parseLong(c.comment_id)); }
    /** Adds the caller's comment (content, optional commentId it replies to) on a film or post. */
    static Comment comment(Req r, String target) {
        Comment c = new Comment();
        c.user_id = r.me().user_id;
        c.content = r.need("content", "请输入评论内容");
        c.comment_id = r.s.id();
        c.target = target;
        c.date = State.now();
        Comment to = State.find(r.s.comments, x -> x.comment_id, r.p("commentId"));
        if (to != null && to.target.equals(target)) c.reply_comment_id = to.comment_id;
        r.s.comments.add(c);
        return c;
    }
}
