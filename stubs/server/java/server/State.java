// Stand-in for the app's server data (the real server cannot be had): seed plus what the app posts.
package server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;

public class State {
    public static class User {
        public String user_id, phone = "", password = "", token, user_name, user_head = "img/default.png", cover_image = "", summary = "",
                longitude = "", latitude = "", local_code = "", oauth_uid = "", feed_read = "";
        public int gender, level, oauth_type, is_complete_info = 1, coopera_right;
        public Map<String, Integer> push = new HashMap<>();
    }
    public static class Source {
        public String source_id, user_id, title, date, video_time = "00:15", video_scale = "16:9", video, img = "img/default.png", srt = "", audio_id = "";
        public int gender, status;
    }
    public static class Film {
        public String film_id, user_id, source_id, title, date, role = "", coo_user_id = "", audio, coo_audio = "", video, bgm_id = "",
                img, video_time, video_scale;
        public double lon, lat;
        public int status, privacy, play_count, share_count;
        public List<String> likes = new ArrayList<>();
    }
    /** target: "f" + film id or "t" + topic id. */
    public static class Comment { public String comment_id, target, user_id, content, date, reply_comment_id = "0"; }
    public static class PostFile { public int type; public String url, date = ""; }
    public static class Post { public String topic_id, user_id, title = "", content = "", date; public int is_top; public List<PostFile> files = new ArrayList<>(); }
    /** To user_id (type 8 with "": a system notice for all); a co-op invite (type 5) also has source, role, audio, status. */
    public static class Notice {
        public String id, user_id = "", from_user_id = "", object_id = "", object_user_id = "", content, date, source_id, role, audio_id;
        public int type, status;
        public boolean read;
    }
    public static class Bgm { public String audio_id, title, user_id, source_id = "", file; }
    public static class Follow { public String from, to, date; }
    public static class Ad { public String id, img; }
    public static class Upload { public String id, file, type; }

    public List<User> users = new ArrayList<>();
    public List<Source> sources = new ArrayList<>();
    public List<Film> films = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Bgm> bgms = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();
    public Map<String, List<String>> favorites = new HashMap<>();
    public Map<String, Integer> hotwords = new HashMap<>(), source_hotwords = new HashMap<>();
    public Map<String, String> version;
    public int next_id = 1000;
    public List<Map<String, String>> reports = new ArrayList<>();
    /** Statuses sent to Weibo (id, text, original_pic). */
    public List<Map<String, Object>> weibo = new ArrayList<>();
    /** token → user id of each signed-in session; phone → last SMS code sent. */
    public Map<String, String> tokens = new HashMap<>(), sms_codes = new HashMap<>();
    public Map<String, Upload> uploads = new HashMap<>();
    /** Served files: path under files/ → bytes. */
    public transient Map<String, byte[]> files = new HashMap<>();
    transient Map<String, byte[]> chunks = new HashMap<>();
    public transient String base;

    void init(String base) {
        this.base = base;
        files = new HashMap<>();
        chunks = new HashMap<>();
        for (Film f : films) media((fill(f, source(f.source_id)).audio = "audio/film" + f.film_id + ".wav"));
        for (User u : users) { media(u.user_head); media(u.cover_image); }
        for (Source s : sources) { media(s.video); media(s.img); srt(s); }
        for (Bgm b : bgms) files.put(b.file, seed(b.source_id.isEmpty() ? "music.mp3" : "source.mp3"));
        for (Post p : posts) {
            for (PostFile f : p.files) media(f.url);
            p.content = p.content.replace("[/img:img/", "[/img:" + url("img/"));
        }
        for (Ad a : ads) media(a.img);
        media(version.get("apk"));
        media("img/default.png");
    }

    static Film fill(Film f, Source s) {
        f.source_id = s.source_id; f.img = s.img; f.video = s.video; f.video_time = s.video_time; f.video_scale = s.video_scale;
        return f;
    }
    static <T> T find(List<T> l, Function<T, String> k, String id) { return l.stream().filter(x -> k.apply(x).equals(id)).findFirst().orElse(null); }
    public User user(String id) { return find(users, u -> u.user_id, id); }
    public User userByPhone(String phone) { return find(users, u -> u.phone, phone); }
    public User userByToken(String t) { return user(tokens.get(t)); }
    public Film film(String id) { return find(films, f -> f.film_id, id); }
    public Source source(String id) { return find(sources, s -> s.source_id, id); }
    public Post post(String id) { return find(posts, p -> p.topic_id, id); }
    public boolean follows(String a, String b) { return follows.stream().anyMatch(f -> f.from.equals(a) && f.to.equals(b)); }
    public List<String> favorites(String uid) { return favorites.computeIfAbsent(uid, k -> new ArrayList<>()); }
    String id() { return String.valueOf(++next_id); }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    String url(String path) { return path == null || path.isEmpty() ? "" : base + "files/" + path; }

    /** Relation of viewer to other: 0 follows, 1 both, 2 only followed by other, 3 none. */
    int relation(User viewer, String other) {
        boolean a = viewer != null && follows(viewer.user_id, other), b = viewer != null && follows(other, viewer.user_id);
        return a ? (b ? 1 : 0) : (b ? 2 : 3);
    }
    boolean visible(Film f, User viewer) { return f.status == 0 && f.privacy == 0 || viewer != null && viewer.user_id.equals(f.user_id); }
    List<Film> filmsOf(String uid, User viewer) { return films.stream().filter(f -> f.user_id.equals(uid) && visible(f, viewer)).collect(toList()); }
    long comments(String target) { return comments.stream().filter(c -> c.target.equals(target)).count(); }
    long useCount(String sourceId) { return films.stream().filter(f -> f.source_id.equals(sourceId) && f.status == 0).count(); }

    Notice notice(int type, String to, User from, String objectId, String objectUser, String content) {
        Notice n = new Notice();
        if (to.equals(from.user_id)) return n;
        n.id = id(); n.type = type; n.user_id = to; n.from_user_id = from.user_id;
        n.object_id = objectId; n.object_user_id = objectUser; n.content = content; n.date = now();
        notices.add(n);
        return n;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    /** UserInfo / User (full) or PersonItem / FansListItem / SocialCooper. */
    Map<String, Object> userRow(User u, User viewer, boolean full) {
        Map<String, Object> m = obj("user_id", u.user_id, "user_name", u.user_name, "user_head", url(u.user_head), "gender", u.gender,
                "summary", u.summary, "relation", relation(viewer, u.user_id), "right", u.coopera_right);
        if (!full) return m;
        List<Film> fl = filmsOf(u.user_id, viewer);
        boolean self = viewer == u;
        long coo = fl.stream().filter(f -> !f.coo_user_id.isEmpty()).count();
        m.putAll(obj("cover_image", url(u.cover_image), "level", u.level, "phone", self ? u.phone : "", "film_count", fl.size(),
                "good_count", fl.stream().mapToInt(f -> f.likes.size()).sum(), "single_film_count", fl.size() - coo, "coopera_film_count", coo,
                "fans_count", follows.stream().filter(f -> f.to.equals(u.user_id)).count(),
                "follow_count", follows.stream().filter(f -> f.from.equals(u.user_id)).count(),
                "source_count", sources.stream().filter(s -> s.user_id.equals(u.user_id) && (self || s.status == 0)).count(),
                "topic_count", posts.stream().filter(p -> p.user_id.equals(u.user_id)).count(), "favorite_count",
                films.stream().filter(f -> f.likes.contains(u.user_id) && visible(f, viewer)).count(),
                "longitude", u.longitude, "latitude", u.latitude, "local_code", u.local_code, "is_complete_info", u.is_complete_info));
        if (self) m.put("token", u.token);
        return m;
    }
    /** FilmCommonItem / FilmListItem / NewItem / MainPageLocalItem / SpaceFilmItem / FilmItem. */
    Map<String, Object> filmRow(Film f) {
        User u = user(f.user_id), c = user(f.coo_user_id);
        return obj("film_id", f.film_id, "user_id", f.user_id, "user_name", u.user_name, "user_head", url(u.user_head), "title", f.title,
                "img_url", url(f.img), "good_count", f.likes.size(), "film_good", f.likes.size(), "video_time", f.video_time,
                "video_scale", f.video_scale, "status", f.status, "privacy", f.privacy, "coo_user_id", f.coo_user_id,
                "coo_user_name", c == null ? "" : c.user_name, "date", f.date, "play_count", f.play_count,
                "comment_count", comments("f" + f.film_id), "share_count", f.share_count);
    }
    /** SourceList / SourceInfo / SourceDetailInfo. */
    Map<String, Object> sourceRow(Source s) {
        Bgm b = find(bgms, x -> x.audio_id, s.audio_id);
        User u = user(s.user_id);
        return obj("id", s.source_id, "source_id", s.source_id, "sourceId", s.source_id, "user_id", s.user_id, "source_user_id", s.user_id,
                "user_name", u.user_name, "user_head", url(u.user_head),
                "sourceUserId", s.user_id, "title", s.title, "img_url", url(s.img), "video_time", s.video_time, "video_scale", s.video_scale,
                "use_count", "" + useCount(s.source_id), "gender", s.gender, "status", s.status, "date", s.date, "video_url", url(s.video),
                "srt_id", s.source_id, "srt_url", url("srt/" + s.source_id + ".srt"), "audio_id", s.audio_id,
                "audio_url", b == null ? "" : url(b.file), "audio_count", bgms.stream().filter(x -> x.source_id.equals(s.source_id)).count());
    }
    /** CommunityItem / PostDetail. */
    Map<String, Object> postRow(Post p) {
        User u = user(p.user_id);
        return obj("topic_id", p.topic_id, "user_id", p.user_id, "user_name", u.user_name, "user_head", url(u.user_head), "title", p.title,
                "content", p.content, "comment_count", comments("t" + p.topic_id), "is_top", p.is_top, "date", p.date,
                "file_list", p.files.stream().map(f -> obj("type", f.type, "url", url(f.url), "date", f.date)).collect(toList()));
    }
    /** A post as the lists give it: its text without the [/img:…/], [/mp3:…/] and [/fid:…/] tags that only the detail reads. */
    Map<String, Object> postListRow(Post p) {
        Map<String, Object> row = postRow(p);
        row.put("content", p.content.replaceAll("\\[/(img|mp3|fid):.*?/]", "").trim());
        return row;
    }
    /** CommentItem. */
    Map<String, Object> commentRow(Comment c) {
        User u = user(c.user_id);
        Comment r = find(comments, x -> x.comment_id, c.reply_comment_id);
        User ru = r == null ? null : user(r.user_id);
        return obj("comment_id", c.comment_id, "user_id", c.user_id, "user_name", u.user_name, "user_head", url(u.user_head),
                "content", c.content, "date", c.date, "reply_comment_id", c.reply_comment_id, "reply_user_id", ru == null ? "0" : ru.user_id,
                "reply_user_name", ru == null ? "" : ru.user_name, "reply_content", r == null ? "" : r.content);
    }

    // media made at start: a WAV tone, 8x8 PNGs, a few bytes for video and APK; music and a source's background are the
    // seed's MP3s (made once with lame from 2 s of 22050 Hz tones: music.mp3 --cbr -b 56 -m m, source.mp3 --cbr -b 32 -m m)
    void srt(Source s) { files.put("srt/" + s.source_id + ".srt", s.srt.getBytes(UTF_8)); }
    void media(String path) {
        if (path.isEmpty() || files.containsKey(path)) return;
        files.put(path, path.endsWith(".png") ? png(path.hashCode()) : path.endsWith(".wav") ? wav() : ("stand-in " + path).getBytes(UTF_8));
    }
    static byte[] seed(String name) {
        try { return Files.readAllBytes(Paths.get(State.class.getResource("/seed/" + name).toURI())); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }
    static byte[] wav() {
        int n = 22050 * 3 / 2;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(22050).putInt(44100).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 22050)));
        return b.array();
    }
    static byte[] png(int h) {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int p = 0; p < 64; p++) img.setRGB(p % 8, p / 8, 0x404040 + (h & 0x7f7f7f));
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", o); } catch (IOException e) { throw new UncheckedIOException(e); }
        return o.toByteArray();
    }
}
