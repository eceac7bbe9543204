// Stand-in server routes (the real server cannot be had): chunked uploads (util.SegmentUpload's
// protocol), a dub becoming a film, a source video becoming a source.
package server;

import com.ralrazo.yyshow.config.HttpConfig;
import server.State.*;

import java.util.*;

import static server.StandInServer.*;

class UploadApi {
    static void register() {
        on(r -> { Upload u = collect(r); return u == null ? r.p("fileId") : u.id; },
                HttpConfig.UPLOAD_AUDIO, HttpConfig.COOPERA_UPLOAD_AUDIO, HttpConfig.POST_UPLOAD_AUDIO);
        on(UploadApi::dub, HttpConfig.UPLOAD_VIDEO, HttpConfig.COOPERA_UPLOAD_VIDEO);

        on(r -> { Source s = newSource(r); s.status = 1; return s.source_id; }, HttpConfig.UPLOAD_SOURCE_STEP_1);
        on(r -> {
            Upload u = collect(r);
            if (u == null) return r.p("fileId");
            Source s = r.p("sourceId").isEmpty() ? newSource(r) : SourceApi.mine(r);
            s.video = u.file;
            s.status = 0;
            r.msg = "上传成功";
            return s.source_id;
        }, HttpConfig.UPLOAD_SOURCE_VIDEO);
        on(r -> {
            Source s = SourceApi.mine(r);
            if (r.part() != null) s.img = save(r, "img/source");
            if (!r.p("srt").isEmpty()) { s.srt = r.p("srt"); r.s.srt(s); }
            if (s.video != null) s.status = 0;
            return s.source_id;
        }, HttpConfig.UPLOAD_SOURCE_STEP_2);
    }

    /** Adds a chunk of upload fileId at its Content-Range offset (else at the end); the upload once end is not 0, else null. */
    static Upload collect(Req r) {
        User me = r.me();
        Part f = r.part();
        if (f == null) throw new Err("没有上传文件");
        String key = me.user_id + "/" + r.p("fileId"), range = r.ex.getRequestHeaders().getFirst("Content-Range");
        byte[] cur = r.s.chunks.getOrDefault(key, new byte[0]);
        int off = range == null ? cur.length : Integer.parseInt(range.replaceAll("\\D*(\\d+).*", "$1"));
        if (off > cur.length) throw new Err("分段上传顺序错误");
        byte[] all = Arrays.copyOf(cur, off + f.data.length);
        System.arraycopy(f.data, 0, all, off, f.data.length);
        if (r.p("end").equals("0")) { r.s.chunks.put(key, all); return null; }
        r.s.chunks.remove(key);
        Upload u = new Upload();
        u.id = r.s.id();
        u.file = "upload/" + u.id + "." + ext(f);
        u.type = kind(u.file);
        r.s.files.put(u.file, all);
        r.s.uploads.put(u.id, u);
        return u;
    }

    /** Saves the request's file as prefix + new id; returns its path under files/. */
    static String save(Req r, String prefix) {
        if (r.part() == null) throw new Err("请选择文件");
        return save(r.s, r.part(), prefix);
    }
    static String save(State s, Part f, String prefix) {
        String path = prefix + s.id() + "." + ext(f);
        s.files.put(path, f.data);
        return path;
    }
    /** The file name's extension, else one from the part's content type. */
    static String ext(Part f) {
        String e = f.filename.matches(".*\\.\\w+") ? f.filename.replaceAll(".*\\.", "") : f.type.replaceAll(".*/(x-)?", "");
        return e.equals("mpeg") ? "mp3" : e.equals("jpeg") ? "jpg" : e.isEmpty() || e.contains("octet") ? "bin" : e.toLowerCase(Locale.ROOT);
    }
    static String kind(String path) {
        return path.matches(".*\\.(png|jpe?g|gif|webp|bmp)") ? "image" : path.matches(".*\\.(wav|mp3|aac|m4a|amr|ogg|pcm)") ? "audio" : "video";
    }

    /** A dub (audioId or an uploaded file) becomes a film; coo_uid invites a partner (status 2), coo_id answers an invite. */
    static Object dub(Req r) {
        User me = r.me();
        Upload up = null;
        if (r.part() != null && (up = collect(r)) == null) return r.p("fileId");
        Upload audio = up != null && up.type.equals("audio") ? up : r.s.uploads.get(r.p("audioId"));
        if (audio == null && up == null) throw new Err("请先上传配音");
        r.msg = "上传成功";
        if (!r.p("coo_id").isEmpty()) {
            Notice inv = State.find(r.s.notices, n -> n.type == 5 ? n.id : "", r.p("coo_id"));
            Film f = inv == null ? null : r.s.film(inv.object_id);
            if (f == null || !inv.user_id.equals(me.user_id) || inv.status != 0) throw new Err("合作邀请不存在");
            f.coo_audio = audio == null ? "" : audio.file;
            f.date = State.now();
            f.status = 0;
            inv.status = 1;
            return f.film_id;
        }
        Source src = SourceApi.source(r);
        User coo = r.p("coo_uid").isEmpty() ? null : userArg(r, "coo_uid");
        if (coo != null && coo.coopera_right != 0) throw new Err("该用户设置了合作权限，暂不接受邀请哦~");
        Film f = State.fill(new Film(), src);
        f.film_id = r.s.id(); f.user_id = me.user_id; f.date = State.now(); f.role = r.p("role"); f.privacy = r.i("privacy", 0);
        f.title = r.p("title").isEmpty() ? src.title : r.p("title");
        f.audio = audio == null ? "" : audio.file;
        if (up != null && up != audio) f.video = up.file;
        f.bgm_id = r.p("bgmId").isEmpty() ? src.audio_id : r.p("bgmId");
        f.lon = Double.isNaN(r.d("lon")) ? num(me.longitude) : r.d("lon");
        f.lat = Double.isNaN(r.d("lat")) ? num(me.latitude) : r.d("lat");
        f.status = coo == null ? 0 : 2;
        f.coo_user_id = coo == null ? "" : coo.user_id;
        r.s.films.add(f);
        if (!r.s.favorites(me.user_id).contains(src.source_id)) r.s.favorites(me.user_id).add(src.source_id);
        if (coo != null) {
            Notice n = r.s.notice(5, coo.user_id, me, f.film_id, me.user_id, me.user_name + "邀请你合作配音《" + src.title + "》");
            n.source_id = src.source_id;
            n.audio_id = audio == null ? "" : audio.id;
            n.role = f.role;
        }
        return f.film_id;
    }
    static double num(String s) { try { return Double.parseDouble(s); } catch (RuntimeException e) { return 0; } }

    /** A new source of the caller from title, gender, srt, video_time, video_scale. */
    static Source newSource(Req r) {
        Source s = new Source();
        s.user_id = r.me().user_id; s.title = r.need("title", "请输入素材标题"); s.source_id = r.s.id(); s.gender = r.i("gender", 0); s.srt = r.p("srt");
        if (!r.p("video_time").isEmpty()) s.video_time = r.p("video_time");
        if (!r.p("video_scale").isEmpty()) s.video_scale = r.p("video_scale");
        s.date = State.now();
        r.s.sources.add(s);
        r.s.srt(s);
        return s;
    }
}
