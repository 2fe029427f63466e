/*
 * BackendServer: a stand-in for the app's PHP backend (R.string.link + R.string.servicepath), which
 * is not here. JDK only; start it with `java stubs/server/BackendServer.java [port]` (default 8765,
 * on 127.0.0.1). It loads data.tsv and serves uploads/ from the folder beside this file; every
 * answer is computed from that data and the request. Likes, shares and tokens are kept in memory
 * while it runs. Parameters are read from the query string and from a form-encoded POST body alike.
 *
 * What each endpoint reads and answers, as its callers use each field. Items are quotes (text),
 * images and videos; "type" below is 1 video, 2 image, 3 text. A list answer is
 * {"status":"1","data":[...]}; an empty page, a missing or unknown parameter, or an unknown id
 * gives {"status":"0","message":...,"data":[]}. Paging: pageno (first page 1) and records (page
 * size); both are required.
 *
 * - home_page.php?pageno&records (HomeFragment2 checks status; HomeAdapter draws each row) and
 *   search.php?search=<tag>&pageno&records (TagDetailActivity, HomeAdapter; no status check; items
 *   carrying that tag): all items, mixed. share = type (HomeAdapter's card type); status = type
 *   (download folder, text or file actions, DetailActivity); id = the item id (the cards show it
 *   beside the like word; actions count against it); name = the file (uploads/video or
 *   uploads/image) or the text, which is what gets downloaded, copied or shared; tag = the image
 *   file (photo card), the text (text card), or the tag words (video); like = like count;
 *   video_thum = thumbnail in uploads/thumbnail ("" unless a video); cat_name = category name;
 *   cat_id; search.php adds like_status "0".
 * - quotes_category.php, POST, no params (HomeFragment, CategoriesAdapter): the quote categories:
 *   id = category id (DpDetailsActivity's cat_id), name = shown name, image = file in
 *   uploads/category, status = "3" (the "status" preference that makes FeedAdapter draw text rows).
 * - get_category.php, POST, no params (CategoryFragment checks status): data = [{cat_name: header,
 *   data: [{id, name, image, status: "2" image or "3" quote category}]}].
 * - get_image.php?cat_id&pageno&records, get_quotes.php?cat_id&pageno&records (DpDetailsActivity,
 *   FeedAdapter; no status check) and all_image.php?pageno&records (PhotosFragment checks status on
 *   its first page; VideosAdapter): id = like count (shown beside the like word, handed on as the
 *   detail's "like"); name = the item id (handed on as the detail's "id", and the id of like.php and
 *   share.php); tag = the image file in uploads/image, or the quote text; like = like count (handed
 *   on as an unused "cat_id"); share = share count; cat_id; cat_name = title of the detail screen.
 *   get_image.php lists image categories only, get_quotes.php quote categories only.
 * - video_category.php, POST, no params (HomeFragment3, CategoryAdapter2): data = [{id, name}].
 * - all_video.php?pageno&records, get_video.php?cat_id&pageno&records (HomeFragment3 checks
 *   status; VideoAdapter): id = item id; name = the video file in uploads/video (also the download's
 *   name); tag = tag words; like = like count (VideoAdapter shows it beside the like word); share =
 *   share count; video_thum = thumbnail in uploads/thumbnail; cat_id; cat_name.
 * - tag.php, POST, no params (TagsFragment): data = [{tag}], each tag word once, in item order.
 * - like.php?id&status, share.php?id&status (PhotosDetail.sendLike/sendShare,
 *   MediaShareHelper.sendStatusRequest): status names the table: 1 videos, 2 images, 3 and 4
 *   quotes. Adds one and answers {"status":"1","data":{"is_like":"N"}} / {"data":{"is_share":"N"}}
 *   with the new count; an id not in that table gives status "0".
 * - ad_settings.php (MainActivity checks status): {"status":"1","data":{"count","status",
 *   "banner_id","app_id","interstitial_id","native_id"}} from the data file's "ad" line.
 * - api/token.php?type=android&token=T (MyFirebaseMessagingService): keeps T and answers
 *   {"data":{"success":"1","register":"Token registered"}} ("Token already registered" the next
 *   times); a missing token or another type gets success "0".
 * - uploads/<image|video|thumbnail|category>/<file>: the file's bytes with its content type; 404
 *   when there is none or the name leaves its folder.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final List<String> FOLDERS = Arrays.asList("image", "video", "thumbnail", "category");

    /** A category: kind q (quotes), i (images) or v (videos); group is a DP header id or "-". */
    static final class Cat {
        String id, kind, group, name, image;
    }

    /** An item; like and share change while the server runs, under the item's lock. */
    static final class Item {
        String id, kind, catId, body, thumb;
        List<String> tags;
        int like, share;

        String type() {
            return kind.equals("v") ? "1" : kind.equals("i") ? "2" : "3";
        }
    }

    private final Path root;
    private final Map<String, String> ad = new LinkedHashMap<>();
    private final Map<String, String> groups = new LinkedHashMap<>();
    private final Map<String, Cat> cats = new LinkedHashMap<>();
    private final List<Item> items = new ArrayList<>();
    private final Map<String, Item> byId = new HashMap<>();
    private final Set<String> tokens = Collections.synchronizedSet(new LinkedHashSet<String>());
    private HttpServer server;
    private ExecutorService pool;
    private boolean verbose;

    /** root: the folder holding data.tsv and uploads/. */
    public BackendServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
        List<String> lines;
        try {
            lines = Files.readAllLines(this.root.resolve("data.tsv"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "ad":
                    String[] keys = {"count", "status", "banner_id", "app_id", "interstitial_id", "native_id"};
                    for (int i = 0; i < keys.length; i++) ad.put(keys[i], f[i + 1]);
                    break;
                case "group":
                    groups.put(f[1], f[2]);
                    break;
                case "cat":
                    Cat c = new Cat();
                    c.id = f[1]; c.kind = f[2]; c.group = f[3]; c.name = f[4]; c.image = f[5];
                    cats.put(c.id, c);
                    break;
                case "quote": case "image": case "video":
                    Item it = new Item();
                    it.kind = f[0].substring(0, 1);
                    it.id = f[1]; it.catId = f[2];
                    it.like = Integer.parseInt(f[3]); it.share = Integer.parseInt(f[4]);
                    it.tags = Arrays.asList(f[5].split(","));
                    it.body = f[6];
                    it.thumb = f.length > 7 ? f[7] : "";
                    items.add(it);
                    byId.put(it.id, it);
                    break;
                default:
                    throw new IllegalArgumentException("data.tsv: unknown record: " + line);
            }
        }
    }

    /** Listens on 127.0.0.1:port (0 picks a free port; see port()). */
    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
        pool = null;
    }

    /** The tokens api/token.php has registered, in order. */
    public List<String> registeredTokens() {
        synchronized (tokens) {
            return new ArrayList<>(tokens);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int code;
            if (path.startsWith("/uploads/")) {
                code = sendFile(ex, path.substring("/uploads/".length()));
            } else {
                Map<String, String> p = params(ex);
                String json = path.equals("/api/token.php") ? token(p)
                        : path.startsWith("/api/") && path.endsWith(".php")
                        ? service(path.substring(5, path.length() - 4), p) : null;
                code = json == null ? 404 : 200;
                sendJson(ex, code, json == null ? fail("unknown service") : json);
            }
            if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, fail("server error"));
        } finally {
            ex.close();
        }
    }

    /** The answer of servicepath/<name>.php, or null for an unknown name. */
    private String service(String name, Map<String, String> p) {
        switch (name) {
            case "home_page":
                return page(p, items, false, "mixed");
            case "search":
                String word = p.get("search") == null ? "" : p.get("search").trim().replaceFirst("^#", "");
                List<Item> found = new ArrayList<>();
                for (Item it : items) {
                    for (String t : it.tags) if (t.equalsIgnoreCase(word)) { found.add(it); break; }
                }
                return page(p, found, true, "mixed");
            case "quotes_category": {
                List<String> rows = new ArrayList<>();
                for (Cat c : cats.values()) if (c.kind.equals("q")) rows.add(catRow(c));
                return list(rows);
            }
            case "get_category": {
                List<String> rows = new ArrayList<>();
                for (Map.Entry<String, String> g : groups.entrySet()) {
                    List<String> subs = new ArrayList<>();
                    for (Cat c : cats.values()) if (c.group.equals(g.getKey())) subs.add(catRow(c));
                    rows.add("{\"cat_name\":" + q(g.getValue()) + ",\"data\":" + array(subs) + "}");
                }
                return list(rows);
            }
            case "video_category": {
                List<String> rows = new ArrayList<>();
                for (Cat c : cats.values()) if (c.kind.equals("v")) rows.add(obj("id", c.id, "name", c.name));
                return list(rows);
            }
            case "get_image":
                return page(p, inCategory(p.get("cat_id"), "i"), false, "feed");
            case "get_quotes":
                return page(p, inCategory(p.get("cat_id"), "q"), false, "feed");
            case "all_image":
                return page(p, ofKind("i"), false, "feed");
            case "get_video":
                return page(p, inCategory(p.get("cat_id"), "v"), false, "video");
            case "all_video":
                return page(p, ofKind("v"), false, "video");
            case "tag": {
                Set<String> seen = new LinkedHashSet<>();
                for (Item it : items) seen.addAll(it.tags);
                List<String> rows = new ArrayList<>();
                for (String t : seen) rows.add(obj("tag", t));
                return list(rows);
            }
            case "like":
                return count(p, true);
            case "share":
                return count(p, false);
            case "ad_settings": {
                List<String> kv = new ArrayList<>();
                for (Map.Entry<String, String> e : ad.entrySet()) { kv.add(e.getKey()); kv.add(e.getValue()); }
                return "{\"status\":\"1\",\"data\":" + obj(kv.toArray(new String[0])) + "}";
            }
            default:
                return null;
        }
    }

    private List<Item> ofKind(String kind) {
        List<Item> out = new ArrayList<>();
        for (Item it : items) if (it.kind.equals(kind)) out.add(it);
        return out;
    }

    /** The items of category catId when it is a category of that kind; else none. */
    private List<Item> inCategory(String catId, String kind) {
        List<Item> out = new ArrayList<>();
        Cat c = catId == null ? null : cats.get(catId.trim());
        if (c == null || !c.kind.equals(kind)) return out;
        for (Item it : items) if (it.catId.equals(c.id)) out.add(it);
        return out;
    }

    /** One page of list, as rows of the given shape (see the top comment). */
    private String page(Map<String, String> p, List<Item> list, boolean likeStatus, String shape) {
        int pageno = number(p.get("pageno")), records = number(p.get("records"));
        if (pageno < 1 || records < 1) return fail("pageno and records are required");
        long from = (long) (pageno - 1) * records;
        if (from >= list.size()) return fail("no data");
        List<String> rows = new ArrayList<>();
        for (Item it : list.subList((int) from, (int) Math.min(list.size(), from + records))) {
            rows.add(row(it, shape, likeStatus));
        }
        return list(rows);
    }

    private String row(Item it, String shape, boolean likeStatus) {
        int like, share;
        synchronized (it) {
            like = it.like;
            share = it.share;
        }
        String catName = cats.containsKey(it.catId) ? cats.get(it.catId).name : "";
        String tags = String.join(",", it.tags);
        switch (shape) {
            case "mixed": {
                String tag = it.kind.equals("v") ? tags : it.body;
                String thumb = it.kind.equals("v") ? it.thumb : "";
                String o = obj("id", it.id, "name", it.body, "tag", tag, "status", it.type(), "share", it.type(),
                        "like", "" + like, "video_thum", thumb, "cat_id", it.catId, "cat_name", catName);
                return likeStatus ? o.substring(0, o.length() - 1) + ",\"like_status\":\"0\"}" : o;
            }
            case "feed":
                return obj("id", "" + like, "name", it.id, "tag", it.body, "like", "" + like,
                        "share", "" + share, "cat_id", it.catId, "cat_name", catName);
            default:
                return obj("id", it.id, "name", it.body, "tag", tags, "like", "" + like, "share", "" + share,
                        "video_thum", it.thumb, "cat_id", it.catId, "cat_name", catName);
        }
    }

    private static String catRow(Cat c) {
        return obj("id", c.id, "name", c.name, "image", c.image, "status", c.kind.equals("i") ? "2" : "3");
    }

    /** like.php / share.php: status 1 videos, 2 images, 3 or 4 quotes. */
    private String count(Map<String, String> p, boolean like) {
        String st = p.get("status") == null ? "" : p.get("status").trim();
        String kind = st.equals("1") ? "v" : st.equals("2") ? "i" : st.equals("3") || st.equals("4") ? "q" : null;
        Item it = p.get("id") == null ? null : byId.get(p.get("id").trim());
        if (kind == null || it == null || !it.kind.equals(kind)) return fail("no such item");
        int n;
        synchronized (it) {
            n = like ? ++it.like : ++it.share;
        }
        return "{\"status\":\"1\",\"data\":" + obj(like ? "is_like" : "is_share", "" + n) + "}";
    }

    private String token(Map<String, String> p) {
        String t = p.get("token");
        if (!"android".equals(p.get("type")) || t == null || t.trim().isEmpty()) {
            return "{\"data\":" + obj("success", "0", "register", "type=android and a token are required") + "}";
        }
        boolean added = tokens.add(t);
        return "{\"data\":" + obj("success", "1", "register", added ? "Token registered" : "Token already registered") + "}";
    }

    /** Sends uploads/<rest>; returns the HTTP code. */
    private int sendFile(HttpExchange ex, String rest) throws IOException {
        String[] parts = rest.split("/", -1);
        Path uploads = root.resolve("uploads");
        Path file = null;
        if (parts.length == 2 && FOLDERS.contains(parts[0]) && parts[1].matches("[A-Za-z0-9][A-Za-z0-9._ -]*")) {
            file = uploads.resolve(parts[0]).resolve(parts[1]).normalize();
        }
        if (file == null || !file.startsWith(uploads) || !Files.isRegularFile(file)) {
            byte[] b = "404 not found\n".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(404, b.length);
            ex.getResponseBody().write(b);
            return 404;
        }
        byte[] b = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", contentType(parts[1]));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", "" + b.length);
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        }
        return 200;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** Query-string and form-body parameters; the body wins on a clash. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (ex.getRequestMethod().equals("POST") && (type == null || type.contains("x-www-form-urlencoded"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0 && body.size() < 65536; ) body.write(buf, 0, n);
            parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException bad) {
                // a malformed escape leaves the parameter out, as if it were missing
            }
        }
    }

    private static int number(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String list(List<String> rows) {
        return rows.isEmpty() ? fail("no data") : "{\"status\":\"1\",\"data\":" + array(rows) + "}";
    }

    private static String fail(String message) {
        return "{\"status\":\"0\",\"message\":" + q(message) + ",\"data\":[]}";
    }

    private static String array(List<String> rows) {
        return "[" + String.join(",", rows) + "]";
    }

    /** {"k1":"v1",...} from alternating keys and values. */
    private static String obj(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(q(kv[i])).append(':').append(q(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    /** A JSON string literal. */
    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** java stubs/server/BackendServer.java [port]: serves the folder of this file until stopped. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String source = System.getProperty("jdk.launcher.sourcefile");
        Path root = source != null ? Paths.get(source).toAbsolutePath().getParent() : Paths.get("stubs/server");
        BackendServer s = new BackendServer(root);
        s.verbose = true;
        s.start(port);
        System.out.println("BackendServer: http://127.0.0.1:" + s.port() + "/ serving " + root);
    }
}
