// Stand-in server routes (the real server cannot be had): sources (materials), their preview and
// detail, favourites and background music.
package server;

import com.ralrazo.yyshow.config.HttpConfig;
import server.State.*;

import java.util.*;
import java.util.stream.Stream;

import static java.util.stream.Collectors.toList;
import static server.StandInServer.*;

class SourceApi {
    static void register() {
        on(r -> map(page(r, desc(ready(r.s), s -> r.s.useCount(s.source_id))), r.s::sourceRow), HttpConfig.GET_HOTSOURCE);
        on(r -> map(page(r, desc(ready(r.s), s -> s.date)), r.s::sourceRow), HttpConfig.GET_NEWSOURCE);
        on(r -> {
            String kw = r.need("keywords", "请输入关键词");
            r.s.source_hotwords.merge(kw, 1, Integer::sum);
            return map(page(r, desc(ready(r.s).filter(s -> has(s.title, kw)), s -> s.date)), r.s::sourceRow);
        }, HttpConfig.SEARCH_SOURCE_V3);
        on(r -> {
            String uid = userArg(r, "spaceUserId").user_id;
            boolean self = r.user != null && r.user.user_id.equals(uid);
            return map(cursor(r, "id", r.s.sources.stream().filter(s -> s.user_id.equals(uid) && (self || s.status == 0)).collect(toList()),
                    s -> s.source_id), r.s::sourceRow);
        }, HttpConfig.GET_USER_SOURCE);

        on(r -> {
            Source s = source(r);
            Map<String, Object> m = r.s.sourceRow(s);
            m.put("time", s.date);
            m.put("film_users", map(desc(FilmApi.open(r.s).filter(f -> f.source_id.equals(s.source_id)), f -> f.likes.size()), r.s::filmRow));
            return m;
        }, HttpConfig.GET_SOURCEPREVIEW);
        on(r -> r.s.sourceRow(source(r)), HttpConfig.GET_SOURCE_DETAIL, HttpConfig.GET_SOURCEDETAIL, HttpConfig.GET_SOURCE_Detail);
        on(r -> {
            r.s.sources.remove(mine(r));
            return r.ok("删除成功");
        }, HttpConfig.POST_DELETESOURCE);

        on(r -> {
            List<Source> l = r.s.favorites(r.me().user_id).stream().map(r.s::source).filter(Objects::nonNull).collect(toList());
            Collections.reverse(l);
            return map(page(r, l), r.s::sourceRow);
        }, HttpConfig.POST_FAVORITE);
        on(r -> {
            Source s = source(r);
            List<String> fav = r.s.favorites(r.me().user_id);
            if (!fav.contains(s.source_id)) fav.add(s.source_id);
            return r.ok("收藏成功");
        }, HttpConfig.POST_FAVORITE_SOURCE);
        on(r -> {
            r.s.favorites(r.me().user_id).remove(r.p("sourceId"));
            return r.ok("已删除");
        }, HttpConfig.POST_DELETEFAVORITE, HttpConfig.POST_SOURCE_DELETE);

        on(r -> bgms(r, source(r).source_id), "Source/AudioList");
        on(r -> bgms(r, ""), "Source/CommonAudioList");
    }

    static Stream<Source> ready(State s) { return s.sources.stream().filter(x -> x.status == 0); }
    static Source source(Req r) {
        Source s = r.s.source(r.p("sourceId"));
        if (s == null || s.status != 0 && (r.user == null || !r.user.user_id.equals(s.user_id))) throw new Err("素材不存在");
        return s;
    }
    /** The caller's own source, whatever its status. */
    static Source mine(Req r) {
        Source s = r.s.source(r.p("sourceId"));
        if (s == null || !s.user_id.equals(r.me().user_id)) throw new Err("素材不存在");
        return s;
    }
    /** BgmItem rows: a source's music ("" = the common music), most used first. */
    static List<Object> bgms(Req r, String sourceId) {
        return map(page(r, desc(r.s.bgms.stream().filter(b -> b.source_id.equals(sourceId)), b -> uses(r.s, b))), b -> {
            User u = r.s.user(b.user_id);
            return obj("audio_id", b.audio_id, "title", b.title, "user_name", u == null ? "" : u.user_name, "use_count", uses(r.s, b), "url", r.s.url(b.file));
        });
    }
    static long uses(State s, Bgm b) { return s.films.stream().filter(f -> f.bgm_id.equals(b.audio_id)).count(); }
}
