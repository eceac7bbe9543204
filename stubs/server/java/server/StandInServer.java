// Stand-in for the app's server (the real one cannot be had): JDK HttpServer + Gson, routes keyed on
// the app's own config.HttpConfig paths, state from seed/seed.json plus what the app posts.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import java.util.regex.*;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.*;
import static java.util.stream.Collectors.toList;

public class StandInServer {
    public interface Route { Object run(Req r) throws Exception; }

    /** An answer with a non-zero code and a message the app shows. */
    public static class Err extends RuntimeException {
        final int code;
        Err(String msg) { this(1, msg); }
        Err(int code, String msg) { super(msg); this.code = code; }
    }

    /** A reply sent as it is, without the envelope (third-party services the server stands in for). */
    static class Raw { final Object body; Raw(Object body) { this.body = body; } }

    public static class Part { public String name, filename, type = ""; public byte[] data; }

    public static class Req {
        public final Map<String, String> p = new HashMap<>();
        public final List<Part> parts = new ArrayList<>();
        public final State s = state;
        public State.User user;
        HttpExchange ex;
        String msg = "成功";
        public String p(String k) { return p.getOrDefault(k, "").trim(); }
        public int i(String k, int d) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return d; } }
        public double d(String k) { try { return Double.parseDouble(p(k)); } catch (NumberFormatException e) { return Double.NaN; } }
        public State.User me() { if (user == null) throw new Err(101, "请先登录"); return user; }
        public Part part() { return parts.isEmpty() ? null : parts.get(0); }
        String need(String k, String msg) { if (p(k).isEmpty()) throw new Err(msg); return p(k); }
        Object ok(String msg) { this.msg = msg; return null; }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static ExecutorService pool;
    private static State state;

    static void on(Route r, String... paths) { for (String p : paths) ROUTES.put(key(p), r); }
    static String key(String path) { return path.replaceAll("\\?.*|^/+", "").toLowerCase(Locale.ROOT); }

    /** Starts on 127.0.0.1 (port 0 = a free one) with fresh state from the seed; returns the base URL. */
    public static synchronized String start(int port) {
        stop();
        if (ROUTES.isEmpty()) { AccountApi.register(); FilmApi.register(); SourceApi.register(); SocialApi.register(); UploadApi.register(); }
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed/seed.json")) {
            state = GSON.fromJson(new InputStreamReader(in, UTF_8), State.class);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        state.init(base);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; }));
        server.start();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); pool.shutdownNow(); server = null; }
    }

    /** The live state (users, sms_codes, tokens, films, follows, posts, notices, uploads, files…). */
    public static State state() { return state; }

    public static void main(String[] args) throws Exception {
        System.out.println("stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090));
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", ""), type = "application/json; charset=utf-8";
        int status = 200, code = 0;
        Object data = "", msg = "";
        byte[] out = null;
        synchronized (StandInServer.class) {
            try {
                Route rt = ROUTES.get(key(path));
                if (path.startsWith("files/")) out = state.files.get(path.substring(6));
                if (out != null) type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav" : path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
                else if (rt == null) throw new Err(404, "接口不存在");
                else {
                    Req r = parse(ex);
                    data = rt.run(r);
                    msg = r.msg;
                }
            } catch (Err e) {
                code = e.code;
                msg = e.getMessage();
                status = code == 404 ? 404 : 200;
            } catch (Exception e) {
                e.printStackTrace();
                status = code = 500;
                msg = "服务器错误";
            }
        }
        if (out == null) out = GSON.toJson(data instanceof Raw ? ((Raw) data).body : obj("code", code, "msg", msg, "data", data == null ? "" : data)).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!ct.startsWith("multipart/form-data")) form(b.toString("UTF-8"), r.p);
        else for (String part : new String(b.toByteArray(), ISO_8859_1).split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1")))) {
            int he = part.indexOf("\r\n\r\n");
            String head = he < 0 ? "" : part.substring(0, he), name = attr(head, "name"), fn = attr(head, "filename");
            if (name == null) continue;
            byte[] data = part.substring(he + 4).replaceFirst("\r\n\\z", "").getBytes(ISO_8859_1);
            if (fn == null) { r.p.put(name, again(new String(data, UTF_8))); continue; }
            Part p = new Part();
            p.name = name; p.filename = fn; p.data = data;
            Matcher m = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(head);
            if (m.find()) p.type = m.group(1).toLowerCase(Locale.ROOT);
            r.parts.add(p);
        }
        r.user = state.userByToken(r.p("token"));
        return r;
    }
    static String attr(String head, String k) {
        Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
    static void form(String s, Map<String, String> p) throws IOException {
        if (s != null) for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), again(URLDecoder.decode(kv.substring(e + 1), "UTF-8")));
        }
    }
    /** Callers encode some values themselves (keywords, a date with %20), so such values are decoded once more. */
    static String again(String v) {
        try { return v.matches("(?s).*%[0-9A-Fa-f]{2}.*") ? URLDecoder.decode(v, "UTF-8") : v; } catch (Exception e) { return v; }
    }

    // helpers for the route files
    static Map<String, Object> obj(Object... kv) { return State.obj(kv); }
    /** Page pg (from 1) of 20 rows. */
    static <T> List<T> page(Req r, List<T> all) {
        int from = Math.min(all.size(), (Math.max(1, r.i("pg", 1)) - 1) * 20);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + 20)));
    }
    /** 20 rows with an id below the cursor param (0/empty = from the top), highest id first. */
    static <T> List<T> cursor(Req r, String param, List<T> all, Function<T, String> id) {
        long c = r.i(param, 0);
        return desc(all.stream().filter(t -> c <= 0 || Long.parseLong(id.apply(t)) < c), t -> Long.parseLong(id.apply(t))).stream().limit(20).collect(toList());
    }
    static <T, K extends Comparable<? super K>> List<T> desc(Stream<T> s, Function<T, K> k) { return s.sorted(Comparator.comparing(k).reversed()).collect(toList()); }
    static <T, R> List<R> map(List<T> l, Function<T, R> f) { return l.stream().map(f).collect(toList()); }
    static boolean has(String text, String kw) { return text.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT)); }
    static State.User userArg(Req r, String k) {
        State.User u = r.s.user(r.p(k));
        if (u == null) throw new Err("用户不存在");
        return u;
    }
}
