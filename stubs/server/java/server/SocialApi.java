// Stand-in server routes (the real server cannot be had): follows and fans, the attention feed,
// messages and notices, co-op invites, community posts and their replies.
package server;

import com.ralrazo.yyshow.config.HttpConfig;
import server.State.*;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toList;
import static server.StandInServer.*;

class SocialApi {
    static void register() {
        on(r -> {
            User me = r.me(), o = userArg(r, "friendUserId");
            if (o == me) throw new Err("不能关注自己");
            if (!r.s.follows(me.user_id, o.user_id)) {
                Follow f = new Follow();
                f.from = me.user_id;
                f.to = o.user_id;
                f.date = State.now();
                r.s.follows.add(f);
                r.s.notice(6, o.user_id, me, me.user_id, me.user_id, me.user_name + "关注了你");
            }
            r.msg = "关注成功";
            return obj("relation", r.s.relation(me, o.user_id));
        }, HttpConfig.POST_FOLLOW);
        on(r -> {
            User me = r.me(), o = userArg(r, "friendUserId");
            r.s.follows.removeIf(f -> f.from.equals(me.user_id) && f.to.equals(o.user_id));
            r.msg = "已取消关注";
            return obj("relation", r.s.relation(me, o.user_id));
        }, HttpConfig.POST_CANCEL_FOLLOW, HttpConfig.MAIN_PAGE_ATTENTION_CANCEL_FOLLOW);
        on(r -> {
            String uid = userArg(r, "spaceUserId").user_id;
            if (r.user != null && r.user.user_id.equals(uid)) read(r.s, r.user, 6);
            return users(r, follows(r.s).filter(f -> f.to.equals(uid)).map(f -> f.from));
        }, HttpConfig.GET_GETFANS);
        on(r -> {
            String uid = userArg(r, "spaceUserId").user_id;
            return users(r, follows(r.s).filter(f -> f.from.equals(uid)).map(f -> f.to));
        }, HttpConfig.GET_FOLLOWS);
        on(r -> users(r, FilmApi.users(r.s, r.need("keywords", "请输入关键词")).stream().map(u -> u.user_id)), HttpConfig.GET_SEARCHUSERS);
        on(r -> users(r, follows(r.s).filter(f -> f.from.equals(r.me().user_id)).map(f -> f.to)), HttpConfig.GET_FOLLOWSFORCOOPERA);
        on(r -> users(r, FilmApi.users(r.s, r.need("keywords", "请输入关键词")).stream().map(u -> u.user_id).filter(id -> !id.equals(r.me().user_id))),
                HttpConfig.SEARCH_FOLLOWSFORCOOPERA);

        on(r -> {
            User me = r.me();
            Set<String> who = follows(r.s).filter(f -> f.from.equals(me.user_id)).map(f -> f.to).collect(java.util.stream.Collectors.toSet());
            who.add(me.user_id);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Film f : r.s.films) if (who.contains(f.user_id) && r.s.visible(f, me)) l.add(feed(r.s.filmRow(f), 0, f.film_id, r.s.url(f.img), 0, 0));
            for (Source s : r.s.sources) if (who.contains(s.user_id) && s.status == 0)
                l.add(feed(r.s.sourceRow(s), 1, s.source_id, r.s.url(s.img), r.s.useCount(s.source_id), s.gender));
            if (r.i("pg", 1) == 1) me.feed_read = State.now();
            return page(r, desc(l.stream(), m -> (String) m.get("date")));
        }, HttpConfig.MAIN_PAGE_ATTENTION);

        on(r -> {
            User me = r.me();
            int type = r.i("type", 0);
            if (type > 0) return map(page(r, read(r.s, me, type)), n -> {
                User f = r.s.user(n.from_user_id);
                return obj("type", n.type, "user_id", n.from_user_id, "user_name", f.user_name, "user_head", r.s.url(f.user_head), "date", n.date.substring(0, 16),
                        "content", n.content, "object_id", n.object_id, "object_user_id", n.object_user_id);
            });
            List<Object> out = new ArrayList<>();
            for (int t = 1; t <= 8; t++) {
                List<Notice> l = t == 8 ? system(r.s) : notices(r.s, me, t);
                long count = t == 8 ? l.stream().filter(n -> n.date.compareTo(r.p("date")) > 0).count()
                        : t == 7 ? r.s.films.stream().filter(f -> r.s.follows(me.user_id, f.user_id) && r.s.visible(f, me) && f.date.compareTo(me.feed_read) > 0).count()
                        : l.stream().filter(n -> !n.read).count();
                out.add(obj("type", t, "count", count, "content", l.isEmpty() ? "" : l.get(0).content, "date", l.isEmpty() ? "" : l.get(0).date.substring(0, 16)));
            }
            return out;
        }, HttpConfig.GET_MYMESSAGELIST);
        on(r -> { r.me(); return map(page(r, system(r.s)), n -> obj("date", n.date.substring(0, 16), "user_name", "系统通知", "content", n.content)); },
                HttpConfig.GET_SYSTEMMSGLIST);
        on(r -> {
            User me = r.me();
            return map(page(r, read(r.s, me, 5)), i -> {
                User u = r.s.user(i.from_user_id);
                Source s = r.s.source(i.source_id);
                Upload a = r.s.uploads.get(i.audio_id);
                return obj("notice_id", i.id, "user_id", u.user_id, "user_name", u.user_name, "user_head", r.s.url(u.user_head),
                        "date", i.date.substring(0, 16), "content", i.content, "status", i.status, "source_info", s == null ? null : r.s.sourceRow(s),
                        "film_id", i.object_id, "role", i.role, "audio_id", i.audio_id, "audio_url", a == null ? "" : r.s.url(a.file),
                        "rec_role", s == null ? "" : Stream.of(s.srt.split("\n")).filter(l -> l.contains("：")).map(l -> l.replaceAll("：.*", ""))
                                .filter(x -> !x.equals(i.role)).findFirst().orElse("")); // the role the partner records
            });
        }, HttpConfig.GET_COOPERA_NOTICE_LIST);
        on(r -> {
            String me = r.me().user_id;
            if (!r.s.notices.removeIf(n -> n.type == 5 && n.id.equals(r.p("noticeId")) && n.user_id.equals(me))) throw new Err("合作邀请不存在");
            return null;
        }, HttpConfig.DELETE_COOPERA_NOTICE);

        on(r -> map(page(r, desc(r.s.posts.stream(), p -> p.is_top + p.date)), r.s::postListRow), HttpConfig.GET_COMMUNITY_LIST);
        on(r -> {
            String uid = userArg(r, "spaceUserId").user_id;
            return map(page(r, desc(r.s.posts.stream().filter(p -> p.user_id.equals(uid)), p -> p.date)), r.s::postListRow);
        }, HttpConfig.GET_USER_POST);
        on(r -> r.s.postRow(post(r)), HttpConfig.GET_ARTICLE_DETAIL);
        on(r -> {
            List<Comment> l = FilmApi.comments(r.s, "t" + post(r).topic_id);
            Collections.reverse(l);
            return map(page(r, l), r.s::commentRow);
        }, HttpConfig.GET_FLOOR_COMMENT);
        on(r -> {
            Post p = post(r);
            Comment c = FilmApi.comment(r, "t" + p.topic_id);
            r.s.notice(4, p.user_id, r.user, p.topic_id, p.user_id, r.user.user_name + "回复了你的帖子：" + c.content);
            r.msg = "回复成功";
            return r.s.commentRow(c);
        }, HttpConfig.POST_FLOOR_COMMENT);
        on(SocialApi::addPost, HttpConfig.POST_UPLOAD_POST, HttpConfig.POST_TOPIC_NO_FILE);
    }

    static Stream<Follow> follows(State s) { return desc(s.follows.stream(), f -> f.date).stream(); }
    static List<Object> users(Req r, Stream<String> ids) {
        return map(page(r, ids.map(r.s::user).filter(Objects::nonNull).collect(toList())), u -> r.s.userRow(u, r.user, false));
    }
    static List<Notice> notices(State s, User me, int type) {
        return desc(s.notices.stream().filter(n -> n.type == type && n.user_id.equals(me.user_id)), n -> n.date + n.id);
    }
    static List<Notice> read(State s, User me, int type) { List<Notice> l = notices(s, me, type); l.forEach(n -> n.read = true); return l; }
    static List<Notice> system(State s) { return desc(s.notices.stream().filter(n -> n.type == 8 && n.user_id.isEmpty()), n -> n.date); }
    /** MainPageAttentionItem (object_type 0 film, 1 source) from a film or source row. */
    static Map<String, Object> feed(Map<String, Object> m, int type, String id, String img, long users, int catalog) {
        m.putAll(obj("object_type", type, "object_id", id, "image_url", img, "user_count", users, "catalog", catalog));
        return m;
    }
    static Post post(Req r) {
        Post p = r.s.post(r.p("topicId"));
        if (p == null) throw new Err("帖子不存在");
        return p;
    }

    /** A post: title, content, file parts (+ "<part name>_time" for audio); file paths in content become URLs, film tags add covers. */
    static Object addPost(Req r) {
        Post p = new Post();
        p.user_id = r.me().user_id;
        p.title = r.p("title");
        p.content = r.p("content");
        if (p.content.isEmpty() && r.parts.isEmpty()) throw new Err("请输入内容");
        p.topic_id = r.s.id();
        p.date = State.now();
        for (Part f : r.parts) {
            PostFile pf = new PostFile();
            pf.url = UploadApi.save(r.s, f, "post/");
            String k = UploadApi.kind(pf.url);
            pf.type = k.equals("image") ? 1 : k.equals("video") ? 2 : 3;
            pf.date = r.p(f.name + "_time");
            p.files.add(pf);
            p.content = p.content.replaceAll("[^:,\\[\\]]*" + Pattern.quote(f.filename), Matcher.quoteReplacement(r.s.url(pf.url)));
        }
        Matcher m = Pattern.compile("\\[/fid:(\\d+),").matcher(p.content);
        while (m.find()) {
            Film f = r.s.film(m.group(1));
            if (f == null) continue;
            PostFile pf = new PostFile();
            pf.type = 2;
            pf.url = f.img;
            p.files.add(pf);
        }
        r.s.posts.add(p);
        r.msg = "发布成功";
        return p.topic_id;
    }
}
