/*
 * Stands in for the app's backend, which can't be had. It serves, over HTTP on 127.0.0.1, every
 * route of network.VideoApi and of the earn API (storage.EarnApi), from state loaded out
 * of stubs/server/seed.json (path relative to the working directory) and changed by requests.
 * The two path segments API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER are accepted as they come.
 * Relative file paths in the state ("files/...") are answered as absolute URLs built from the
 * request's Host header; GET /files/<name> serves uploaded bytes, or generated ones (a PNG for
 * .png/.jpg, deterministic bytes otherwise).
 *
 * JSON records (field names):
 *   Video:    id, title, description, thumbnail, video, type, extension, user, userid, userimage,
 *             comment (bool: comments enabled), comments (count), downloads, tags, review (bool),
 *             created, like, love, woow, angry, sad, haha, category, language
 *   Category: id, title, image          Language: id, language, image
 *   Comment:  id, user, userid, image, content (Base64 as the app sent it), created, enabled
 *   User:     id, name, image           (followers / followings)
 *   model.ApiResponse: code (int), message, values: [{name, value}] (values are strings)
 *   Reaction and copied routes answer a bare integer (the new count).
 *   Earn list replies (model2.SessionResponse): error (bool), error_code ("200" ok, "400" bad
 *   input, "401" unknown secret or id), msg, data: [Account...]; balance (model2.ApiResponse):
 *   error, msg, data: {total_balance, current_wallet (number), referral_balance,
 *   withdrawal_balance, request_balance}.
 * Dates are "yyyy-MM-dd HH:mm:ss".
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every route reads and changes one shared State plus the uploads map, and nothing is written back
 * to seed.json, so changes last only as long as the process. handle is synchronized, so requests
 * run one at a time and the streams over the lists never see a concurrent change.
 */
public class BackendServer {
    /**
     * One Gson instance reads seed.json into State and also writes every JSON reply; because Gson
     * maps JSON keys to field names, the record fields below keep the exact key spelling,
     * underscores included.
     */
    static final Gson GSON = new Gson();
    /**
     * Page size for every paged list: page n holds items n*10 to n*10+9 of the sorted list, so
     * page 0 is the first; the random list is cut to the same size.
     */
    static final int PAGE = 10;
    /**
     * Indexed by a payment's status parsed as an int: status "0", which every new request gets,
     * reads as Pending; a status outside 0 to 4 gets an empty title in earn/history.
     */
    static final String[] STATUS_TITLES = {"Pending", "Paid", "On hold", "Suspicious", "Refunded"};

    static class Settings { int version; int ad_interval; }
    static class User {
        /**
         * token is what the video routes compare a "key" field against, while secret is what the
         * earn routes find a user by; hex() sets both at sign-up.
         */
        int id; String name, username, password, type, image, token, email, facebook, twitter, instagram, push_token;
        String secret, mobile, referral_code, referred_by;
        double current_wallet, total_balance, referral_balance, withdrawal_balance, request_balance;
    }
    static class Lang { int id; String language, image; }
    static class Cat { int id; String title, image; }
    /**
     * The initial values hold when seed.json leaves a key out, because Gson builds these classes
     * through their no-argument constructor and overwrites only the keys it finds.
     */
    static class Video {
        int id, userid, category, language, downloads, like, love, woow, angry, sad, haha;
        String title, description, thumbnail, video, type = "video", extension = "video/mp4", created, tags;
        boolean comment = true, review;
    }
    /**
     * Only comments with enabled set are listed and counted; new ones start enabled.
     */
    static class Comment { int id, video, userid; String content, created; boolean enabled; }
    /**
     * user is the account being followed and follower the one following it; user/follow keeps one
     * row per pair by removing an existing row instead of adding a second.
     */
    static class Follow { int user, follower; }
    /**
     * user "0" marks an ad for everyone, served by earn/ads/app; any other value is a user id as a
     * string, served by earn/ads.
     */
    static class Ad { String id, user, type, code, is_active; }
    /**
     * index orders the task list; level is matched as a string against an optional level field.
     */
    static class Task { String id, type, title, description, task, timeout, level; double amount; int index; }
    /**
     * One row per task a user has finished; its presence makes done() true, which blocks a second
     * payout and sets flag and status to 1 in the task list.
     */
    static class Done { int user; String task; }
    static class Method { String id, name; }
    /**
     * id and status hold integers as strings: new ids are the highest parsed id plus one, and
     * status indexes STATUS_TITLES, so a non-numeric value in either makes those routes throw.
     */
    static class Payment { String id, method, number, status, message, request_at; int user; double amount; }
    static class Note { String id, title, description, update_at; }
    /**
     * sender "0" is set on messages the user sends, which start seen; a message with sender "1"
     * and seen false counts as unread until earn/contact lists it.
     */
    static class Contact { String id, sender, message, update_at; int user; boolean seen; }
    /**
     * Each list is read from the seed.json key of the same name; a key missing from the file
     * leaves the empty list made here.
     */
    static class State {
        Settings settings = new Settings();
        List<User> users = new ArrayList<>(); List<Lang> languages = new ArrayList<>(); List<Cat> categories = new ArrayList<>();
        List<Video> videos = new ArrayList<>(); List<Comment> comments = new ArrayList<>(); List<Follow> follows = new ArrayList<>();
        List<Ad> ads = new ArrayList<>(); List<Task> tasks = new ArrayList<>(); List<Done> task_done = new ArrayList<>();
        List<Method> methods = new ArrayList<>(); List<Payment> payments = new ArrayList<>();
        List<Note> notifications = new ArrayList<>(); List<Contact> contacts = new ArrayList<>();
        List<String> devices = new ArrayList<>(), installs = new ArrayList<>();
        List<Map<String, String>> support = new ArrayList<>();
    }

    /** One request: path segments, path captures, and query/form/multipart text fields. */
    static class Req {
        /**
         * status starts at 200 and is changed only by handle or by a route that answers 404 while
         * still sending a body.
         */
        String method, base; List<String> segs; int status = 200;
        /**
         * p holds the captures of the last pattern that matched; f holds the query fields first
         * and then the body fields, so a body field overwrites a query field of the same name.
         */
        Map<String, String> p = new HashMap<>(); Map<String, String> f = new HashMap<>();
        /**
         * Keeping the bytes as ISO-8859-1 text maps each byte to one char, so store() gets the
         * exact upload back.
         */
        List<String[]> files = new ArrayList<>(); // {filename, content type, bytes as ISO-8859-1}

        boolean is(String m, String pattern) {
            String[] ps = pattern.split("/");
            if (!method.equals(m) || ps.length != segs.size()) return false;
            Map<String, String> got = new HashMap<>();
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].startsWith("{")) got.put(ps[i].substring(1, ps[i].length() - 1), segs.get(i));
                else if (!ps[i].equals("*") && !ps[i].equals(segs.get(i))) return false;
            }
            p = got;
            return true;
        }
        /**
         * Path captures win over fields; when the key is in neither, parseInt(null) throws
         * NumberFormatException, which handle answers with a 400.
         */
        int i(String k) { return Integer.parseInt(p.containsKey(k) ? p.get(k) : f.get(k)); }
        /**
         * Same lookup as i() but returns the text, or null when the key is absent.
         */
        String s(String k) { return p.containsKey(k) ? p.get(k) : f.get(k); }
    }

    final State s;
    final HttpServer http;
    /**
     * Uploaded file bytes by stored name, kept in memory only and not part of State, so they are
     * gone after a restart.
     */
    final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * Used both to shuffle the random video list and to make tokens, secrets and referral codes in
     * hex().
     */
    final SecureRandom random = new SecureRandom();

    BackendServer(State state, int port) throws IOException {
        s = state;
        // Binds to the loopback address only; port 0 takes a free port, which port() then reports.
        // A backlog of 0 leaves the queue length to the system.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        // The seed path is resolved from the working directory, so start fails with an IOException
        // when run from elsewhere.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        BackendServer server = new BackendServer(GSON.fromJson(json, State.class), port);
        server.http.start();
        return server;
    }

    /**
     * Reports the port actually bound, which differs from the argument when start was given 0.
     */
    public int port() { return http.getAddress().getPort(); }

    /**
     * Stops at once, without waiting for exchanges still in progress.
     */
    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port() + "/");
        // The HTTP server runs on its own threads, so joining the current thread just keeps main
        // from returning.
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    synchronized void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        Object out;
        String type = "application/json; charset=utf-8";
        try {
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            String path = ex.getRequestURI().getRawPath().substring(1);
            // A trailing slash is dropped so that "language/all/A/B/" and "language/all/A/B" give
            // the same segments.
            if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            r.segs = new ArrayList<>();
            // The -1 limit keeps empty segments, so a doubled slash still counts in Req.is.
            // Turning "+" into %2B first keeps a literal plus, which URLDecoder would turn into a
            // space: a search for "c++" stays "c++".
            for (String seg : path.split("/", -1)) r.segs.add(dec(seg.replace("+", "%2B")));
            // The query is parsed before the body, so the body wins on a repeated field name.
            form(r, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            // Only form-encoded and multipart bodies become fields; a body of any other type is
            // read and ignored.
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) form(r, new String(body, StandardCharsets.UTF_8));
            if (ct != null && ct.startsWith("multipart/")) multipart(r, ct, body);
            out = route(r);
            // route returns null when no pattern matched, which becomes a 404 ApiResponse.
            if (out == null) { r.status = 404; out = api(404, "Not found"); }
        } catch (RuntimeException e) {
            r.status = 400;
            out = api(400, "Bad request: " + e);
        }
        byte[] bytes;
        // Only file() returns a byte array. The type comes from the last path segment: a name
        // ending in .png or .jpg is sent as image/png, anything else as video/mp4, whatever the
        // bytes hold.
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            String name = r.segs.get(r.segs.size() - 1);
            type = name.endsWith(".png") || name.endsWith(".jpg") ? "image/png" : "video/mp4";
        } else {
            bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(r.status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /**
     * URLDecoder also turns "+" into a space, which is what form and query encoding want.
     */
    static String dec(String x) { return URLDecoder.decode(x, StandardCharsets.UTF_8); }

    /**
     * Splits on "&" and the first "=": pairs with no "=" or an empty name are skipped, an empty
     * value is kept and a repeated name keeps its last value, so "a=1&b=&=x&c&a=2" gives a=2 and
     * b="".
     */
    static void form(Req r, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.f.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
        }
    }

    /**
     * The boundary is taken from the Content-Type header without quotes and gets the two leading
     * dashes that mark it in the body. Decoding as ISO-8859-1 keeps one char per byte, so binary
     * file data survives the split. Parts with no blank line after their headers, such as the
     * preamble and the closing dashes, are skipped, and the CRLF before the next boundary is cut
     * off. Text fields are turned back into bytes and decoded as UTF-8; file parts keep their
     * ISO-8859-1 text.
     */
    static void multipart(Req r, String ct, byte[] body) {
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                String ctype = "application/octet-stream";
                for (String line : head.split("\r\n")) if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
                r.files.add(new String[]{filename, ctype, content});
            } else if (name != null) {
                r.f.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Looks for the key after a space or a semicolon, so looking up name never matches inside
     * filename. In 'form-data; name="video"; filename="a.mp4"' name gives video and filename gives
     * a.mp4; start skips the leading character, the equals sign and the opening quote. A key that
     * is absent gives null.
     */
    static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    // ---- routes ----

    Object route(Req r) {
        if (r.is("GET", "files/{name}")) return file(r.s("name"));
        // Every path whose first segment is earn goes to earn(), even an unknown one, which then
        // ends in a 404.
        if (r.segs.get(0).equals("earn")) return earn(r);
        String base = r.base;
        if (r.is("GET", "version/check/{code}/*/*")) {
            // A client code below settings.version gets 202 with the current version; an equal or
            // higher code gets 200. With version 5, code 3 answers 202 and values version="5".
            boolean old = r.i("code") < s.settings.version;
            return api(old ? 202 : 200, old ? "A new version is available" : "Up to date", "version", "" + s.settings.version);
        }
        // The public lists hold only videos not under review, filtered by the language list and
        // paged by page().
        if (r.is("GET", "video/all/{page}/{order}/{language}/*/*"))
            return page(pub().filter(v -> inLang(v, r.s("language"))), r.s("order"), r.i("page"), base);
        if (r.is("GET", "video/by/category/{page}/{order}/{language}/{category}/*/*"))
            return page(pub().filter(v -> inLang(v, r.s("language")) && v.category == r.i("category")), r.s("order"), r.i("page"), base);
        // Not paged: all matching videos are shuffled and the first ten sent, so each call can
        // differ.
        if (r.is("GET", "video/by/random/{language}/*/*")) {
            List<Video> l = pub().filter(v -> inLang(v, r.s("language"))).collect(Collectors.toList());
            Collections.shuffle(l, random);
            return l.stream().limit(PAGE).map(v -> video(v, base)).collect(Collectors.toList());
        }
        if (r.is("GET", "video/by/user/{page}/{order}/{language}/{user}/*/*"))
            return page(pub().filter(v -> inLang(v, r.s("language")) && v.userid == r.i("user")), r.s("order"), r.i("page"), base);
        // The query matches any part of the title or the tags, ignoring case.
        if (r.is("GET", "video/by/query/{order}/{language}/{page}/{query}/*/*")) {
            String q = r.s("query").toLowerCase();
            return page(pub().filter(v -> inLang(v, r.s("language")) && (v.title.toLowerCase().contains(q) || (v.tags != null && v.tags.toLowerCase().contains(q)))), r.s("order"), r.i("page"), base);
        }
        // A user's own list starts from all videos, not pub(), so uploads still under review show
        // up here, newest first.
        if (r.is("GET", "video/by/me/{page}/{user}/*/*"))
            return page(s.videos.stream().filter(v -> v.userid == r.i("user")), "created", r.i("page"), base);
        if (r.is("GET", "video/by/follow/{page}/{language}/{user}/*/*")) {
            // The ids of the users that {user} follows; their public videos make the feed, newest
            // first.
            Set<Integer> followed = s.follows.stream().filter(f -> f.follower == r.i("user")).map(f -> f.user).collect(Collectors.toSet());
            return page(pub().filter(v -> inLang(v, r.s("language")) && followed.contains(v.userid)), "created", r.i("page"), base);
        }
        if (r.is("GET", "category/video/all/*/*"))
            return s.categories.stream().map(c -> map("id", c.id, "title", c.title, "image", abs(c.image, base))).collect(Collectors.toList());
        if (r.is("GET", "language/all/*/*"))
            return s.languages.stream().map(l -> map("id", l.id, "language", l.language, "image", abs(l.image, base))).collect(Collectors.toList());
        // All values are strings, as ApiResponse values are; follow is "true" when the account
        // {me} follows {user}.
        if (r.is("GET", "user/get/{user}/{me}/*/*")) {
            User u = user(r.i("user"));
            if (u == null) return api(404, "No such user");
            return api(200, "", "id", "" + u.id, "name", u.name, "image", abs(u.image, base), "type", u.type,
                    "followers", "" + followers(u.id).count(), "followings", "" + followings(u.id).count(),
                    "email", u.email, "facebook", u.facebook, "twitter", u.twitter, "instagram", u.instagram,
                    "follow", "" + followers(u.id).anyMatch(f -> f.follower == r.i("me")));
        }
        // Toggles the follow: the key must equal the follower's token; an existing row is removed
        // and answers 202, otherwise a row is added and answers 200. u == me works as an id check
        // because user() returns the same object from the list for the same id.
        if (r.is("GET", "user/follow/{user}/{follower}/{key}/*/*")) {
            User u = user(r.i("user")), me = user(r.i("follower"));
            if (u == null || me == null || !r.s("key").equals(me.token)) return api(500, "Permission denied");
            if (u == me) return api(500, "You can't follow yourself");
            Optional<Follow> f = followers(u.id).filter(x -> x.follower == me.id).findFirst();
            if (f.isPresent()) { s.follows.remove(f.get()); return api(202, "Unfollowed"); }
            Follow nf = new Follow(); nf.user = u.id; nf.follower = me.id; s.follows.add(nf);
            return api(200, "Followed");
        }
        // followers lists the accounts following {user}; followings below lists the accounts
        // {user} follows.
        if (r.is("GET", "user/followers/{user}/*/*"))
            return followers(r.i("user")).map(f -> listedUser(user(f.follower), base)).collect(Collectors.toList());
        if (r.is("GET", "user/followings/{user}/*/*"))
            return followings(r.i("user")).map(f -> listedUser(user(f.user), base)).collect(Collectors.toList());
        // Enabled comments of the video, oldest first by id, each with its author's name and
        // image.
        if (r.is("GET", "comment/list/{id}/*/*"))
            return s.comments.stream().filter(c -> c.video == r.i("id") && c.enabled).sorted(Comparator.comparingInt(c -> c.id))
                    .map(c -> { User u = user(c.userid); return map("id", c.id, "user", u.name, "userid", u.id, "image", abs(u.image, base), "content", c.content, "created", c.created, "enabled", c.enabled); })
                    .collect(Collectors.toList());
        if (r.is("POST", "comment/add/*/*")) {
            // The author comes from the "user" field and the video from "id"; the text is stored
            // as sent, without decoding.
            User u = user(Integer.parseInt(r.s("user")));
            Video v = videoById(r.i("id"));
            if (u == null || v == null) return api(404, "No such user or video");
            if (!v.comment) return api(500, "Comments are closed for this video");
            String content = r.s("comment");
            if (content == null || content.trim().isEmpty()) return api(500, "Empty comment");
            Comment c = new Comment();
            // New ids are one above the highest existing one: with comment ids 3 and 7 the next is
            // 8, and with none it is 1.
            c.id = s.comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            c.video = v.id; c.userid = u.id; c.content = content; c.created = now(); c.enabled = true;
            s.comments.add(c);
            return api(200, "Comment added", "id", "" + c.id, "content", c.content, "user", u.name, "image", abs(u.image, base));
        }
        // Counts one more download and answers the new count as a bare integer; an unknown id
        // answers 404 with 0.
        if (r.is("POST", "video/add/copied/*/*")) {
            Video v = videoById(r.i("id"));
            if (v == null) { r.status = 404; return 0; }
            return ++v.downloads;
        }
        // Must come after the copied route, which would otherwise be taken for a reaction named
        // copied. The second segment chooses the sign: add counts +1, delete -1.
        if (r.is("POST", "video/add/{reaction}/*/*") || r.is("POST", "video/delete/{reaction}/*/*")) {
            Video v = videoById(r.i("id"));
            if (v == null) { r.status = 404; return 0; }
            return react(v, r.s("reaction"), r.segs.get(1).equals("add") ? 1 : -1);
        }
        if (r.is("GET", "device/{tkn}/*/*")) {
            // A device token is stored once however often it is sent.
            if (!s.devices.contains(r.s("tkn"))) s.devices.add(r.s("tkn"));
            return api(200, "Device registered");
        }
        if (r.is("GET", "install/add/{id}/*/*")) {
            // Installs are not deduplicated; the reply carries the running count.
            s.installs.add(r.s("id"));
            return api(200, "Install recorded", "installs", "" + s.installs.size());
        }
        if (r.is("POST", "user/register/*/*")) return register(r);
        if (r.is("POST", "user/edit/*/*")) {
            User u = user(r.i("user"));
            if (u == null || !r.s("key").equals(u.token)) return api(500, "Permission denied");
            // Only fields sent in the request are changed; the others keep their values.
            if (r.s("name") != null) u.name = r.s("name");
            if (r.s("email") != null) u.email = r.s("email");
            if (r.s("facebook") != null) u.facebook = r.s("facebook");
            if (r.s("twitter") != null) u.twitter = r.s("twitter");
            if (r.s("instagram") != null) u.instagram = r.s("instagram");
            return api(200, "Profile updated", "id", "" + u.id, "name", u.name, "email", u.email,
                    "facebook", u.facebook, "twitter", u.twitter, "instagram", u.instagram);
        }
        if (r.is("POST", "user/token/*/*")) {
            User u = user(r.i("user"));
            if (u == null || !r.s("key").equals(u.token)) return api(500, "Permission denied");
            // The push token arrives in the token_f field.
            u.push_token = r.s("token_f");
            return api(200, "Token saved");
        }
        if (r.is("POST", "video/upload/*/*")) {
            User u = user(r.i("id"));
            if (u == null || !r.s("key").equals(u.token)) return api(500, "Permission denied");
            // The first file part is the video and an optional second part the thumbnail; the
            // video's extension field takes the first part's content type.
            if (r.files.isEmpty()) return api(500, "No file");
            Video v = new Video();
            v.id = s.videos.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            // New uploads start under review, so the public lists leave them out and only
            // video/by/me shows them.
            v.userid = u.id; v.title = r.s("title"); v.created = now(); v.review = true; v.tags = "";
            v.extension = r.files.get(0)[1];
            // Stored as upload<id>_<filename>: video 12 from clip.mp4 becomes
            // files/upload12_clip.mp4, which the files route then serves.
            v.video = store("upload" + v.id + "_" + r.files.get(0)[0], r.files.get(0)[2]);
            if (r.files.size() > 1) v.thumbnail = store("upload" + v.id + "_" + r.files.get(1)[0], r.files.get(1)[2]);
            s.videos.add(v);
            return api(200, "Uploaded, waiting for review", "id", "" + v.id);
        }
        if (r.is("POST", "support/add/*/*")) {
            // Only the message is required; email and name may be null in the stored record.
            if (r.s("message") == null || r.s("message").trim().isEmpty()) return api(500, "Empty message");
            Map<String, String> m = new LinkedHashMap<>();
            m.put("email", r.s("email")); m.put("name", r.s("name")); m.put("message", r.s("message")); m.put("created", now());
            s.support.add(m);
            return api(200, "Message sent");
        }
        return null;
    }

    /**
     * Signs in or signs up by username. A known username needs the same password and answers
     * "Signed in" with the stored profile, ignoring the other fields sent; a wrong password
     * answers 500. A missing password counts as empty. An unknown username creates a user with the
     * next id and a fresh token and secret, and answers "Registered".
     */
    Object register(Req r) {
        String username = r.s("username"), password = r.s("password") == null ? "" : r.s("password");
        if (username == null || username.isEmpty()) return api(500, "Username is required");
        User u = s.users.stream().filter(x -> username.equals(x.username)).findFirst().orElse(null);
        String message = "Signed in";
        if (u != null && !password.equals(u.password)) return api(500, "Wrong password");
        if (u == null) {
            u = new User();
            u.id = s.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            u.name = r.s("name"); u.username = username; u.password = password; u.type = r.s("type"); u.image = r.s("image");
            // Without an image the user gets files/user<id>.png, which file() answers with a
            // generated PNG.
            if (u.image == null || u.image.isEmpty()) u.image = "files/user" + u.id + ".png";
            u.token = hex(); u.secret = hex(); u.mobile = "";
            String code = r.s("referral_code");
            // A referral code is kept only when an existing user owns it; otherwise referred_by is
            // empty.
            u.referred_by = s.users.stream().anyMatch(x -> x.referral_code.equals(code)) ? code : "";
            u.email = u.facebook = u.twitter = u.instagram = "";
            // REF, the id and four uppercase hex characters: user 4 might get REF4A3F0.
            u.referral_code = "REF" + u.id + hex().substring(0, 4).toUpperCase();
            s.users.add(u);
            message = "Registered";
        }
        return api(200, message, "id", "" + u.id, "name", u.name, "username", u.username, "type", u.type,
                "image", abs(u.image, r.base), "token", u.token, "secret", u.secret, "mobile", u.mobile, "referral_code", u.referral_code);
    }

    // ---- earn routes ----

    Object earn(Req r) {
        // The app-wide ad list is the only earn route that needs no secret.
        if (r.is("GET", "earn/ads/app"))
            return sess(s.ads.stream().filter(a -> a.user.equals("0")).map(this::ad));
        // Every other earn route needs a "secret" field equal to a user's secret, or answers 401;
        // when an "id" field is sent it must also be that user's id.
        User u = s.users.stream().filter(x -> x.secret != null && x.secret.equals(r.s("secret"))).findFirst().orElse(null);
        if (u == null) return fail("401", "Session expired, please sign in again");
        if (r.s("id") != null && !r.s("id").equals("" + u.id)) return fail("401", "Invalid account");
        if (r.is("GET", "earn/ads")) {
            // The user's own ads, plus the count of unread messages from sender "1" and
            // settings.ad_interval under today_news.
            Map<String, Object> m = sess(s.ads.stream().filter(a -> a.user.equals("" + u.id)).map(this::ad));
            m.put("unread_contact", (int) s.contacts.stream().filter(c -> c.user == u.id && c.sender.equals("1") && !c.seen).count());
            m.put("today_news", s.settings.ad_interval);
            return m;
        }
        if (r.is("GET", "earn/tasks"))
            return sess(s.tasks.stream().filter(t -> r.s("level") == null || r.s("level").equals(t.level)).sorted(Comparator.comparingInt(t -> t.index)).map(t -> {
                int flag = done(u, t) ? 1 : 0;
                return map("id", t.id, "type", t.type, "title", t.title, "description", t.description, "task", abs(t.task, r.base),
                        "amount", fmt(t.amount), "timeout", t.timeout, "level", t.level, "index", t.index, "flag", flag, "status", "" + flag);
            }));
        if (r.is("POST", "earn/task/done")) {
            Task t = s.tasks.stream().filter(x -> x.id.equals(r.s("task"))).findFirst().orElse(null);
            if (t == null) return fail("400", "No such task");
            // A task pays once per user: the Done row added below makes a second call fail.
            if (done(u, t)) return fail("400", "Task already completed");
            Done d = new Done(); d.user = u.id; d.task = t.id; s.task_done.add(d);
            // Both balances grow by the amount and are rounded to cents: a wallet of 1.1 and a
            // task of 0.25 give 1.35.
            u.current_wallet = round(u.current_wallet + t.amount); u.total_balance = round(u.total_balance + t.amount);
            return msg("Task completed, " + fmt(t.amount) + " added to your wallet");
        }
        if (r.is("GET", "earn/payment/methods"))
            return sess(s.methods.stream().map(m -> map("id", m.id, "name", m.name)));
        if (r.is("GET", "earn/payment/summary"))
            return sess(s.methods.stream().map(m -> {
                List<Payment> l = s.payments.stream().filter(p -> p.user == u.id && p.method.equals(m.id)).collect(Collectors.toList());
                return map("id", m.id, "name", m.name, "count", "" + l.size(), "amount", fmt(l.stream().mapToDouble(p -> p.amount).sum()));
            }));
        if (r.is("POST", "earn/payment/request")) {
            Method m = s.methods.stream().filter(x -> x.id.equals(r.s("method"))).findFirst().orElse(null);
            if (m == null) return fail("400", "Unknown payment method");
            double amount;
            // A missing or non-numeric amount becomes 0 and is rejected below; the amount is
            // rounded to cents first, so "2.345" becomes 2.35.
            try { amount = round(Double.parseDouble(r.s("amount"))); } catch (RuntimeException e) { amount = 0; }
            // Written as !(amount > 0) so that NaN, which fails every comparison, is rejected as
            // well as zero and negatives.
            if (!(amount > 0)) return fail("400", "Enter a valid amount");
            if (amount > u.current_wallet) return fail("400", "Insufficient balance: your wallet holds " + fmt(u.current_wallet));
            // The amount moves from current_wallet to request_balance: a wallet of 5 and a request
            // of 2.35 leave 2.65 in the wallet.
            u.current_wallet = round(u.current_wallet - amount); u.request_balance = round(u.request_balance + amount);
            Payment p = new Payment();
            // Payment ids are parsed as ints to find the next one.
            p.id = "" + (s.payments.stream().mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0) + 1);
            p.user = u.id; p.method = m.id; p.number = r.s("number"); p.amount = amount; p.status = "0"; p.request_at = now();
            s.payments.add(p);
            return msg("Payment request of " + fmt(amount) + " submitted");
        }
        if (r.is("GET", "earn/team"))
            return sess(s.users.stream().filter(x -> x.referred_by != null && !x.referred_by.isEmpty() && x.referred_by.equals(r.s("code")))
                    .map(x -> map("id", "" + x.id, "name", x.name, "total_referral", (int) s.users.stream().filter(y -> x.referral_code.equals(y.referred_by)).count())));
        if (r.is("GET", "earn/balance")) {
            Map<String, Object> m = map("error", false, "msg", "");
            // current_wallet is sent as a number and the other balances as formatted strings.
            m.put("data", map("total_balance", fmt(u.total_balance), "current_wallet", u.current_wallet, "referral_balance", fmt(u.referral_balance),
                    "withdrawal_balance", fmt(u.withdrawal_balance), "request_balance", fmt(u.request_balance)));
            return m;
        }
        if (r.is("GET", "earn/contact")) {
            // Newest first: update_at strings sort like the times they hold, and ties go to the
            // higher id because the whole comparator is reversed. Listing marks the messages from
            // sender "1" seen, which drops them from the unread count in earn/ads.
            List<Contact> l = s.contacts.stream().filter(c -> c.user == u.id).sorted(Comparator.comparing((Contact c) -> c.update_at).thenComparing(c -> Integer.parseInt(c.id)).reversed()).collect(Collectors.toList());
            l.forEach(c -> { if (c.sender.equals("1")) c.seen = true; });
            return sess(l.stream().map(c -> map("id", c.id, "sender", c.sender, "message", c.message, "update_at", c.update_at)));
        }
        if (r.is("POST", "earn/contact/send")) {
            if (r.s("message") == null || r.s("message").isEmpty()) return fail("400", "Message is empty");
            Contact c = new Contact();
            c.id = "" + (s.contacts.stream().mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0) + 1);
            // Messages the user sends start seen, so they never count as unread.
            c.user = u.id; c.sender = "0"; c.message = r.s("message"); c.update_at = now(); c.seen = true;
            s.contacts.add(c);
            return msg("Message sent");
        }
        if (r.is("GET", "earn/notifications"))
            return sess(s.notifications.stream().sorted(Comparator.comparing((Note n) -> n.update_at).reversed())
                    .map(n -> map("id", n.id, "title", n.title, "description", n.description, "update_at", n.update_at)));
        if (r.is("GET", "earn/history"))
            return sess(s.payments.stream().filter(p -> p.user == u.id).sorted(Comparator.comparing((Payment p) -> p.request_at).reversed()).map(p -> {
                Method m = s.methods.stream().filter(x -> x.id.equals(p.method)).findFirst().orElse(null);
                int st = Integer.parseInt(p.status);
                return map("id", p.id, "payment_method", m == null ? "unknown" : m.name, "amount", fmt(p.amount), "status", p.status,
                        "title", st >= 0 && st < STATUS_TITLES.length ? STATUS_TITLES[st] : "", "message", p.message, "request_at", p.request_at);
            }));
        return null;
    }

    // ---- helpers ----

    Stream<Video> pub() { return s.videos.stream().filter(v -> !v.review); }

    /**
     * No language list, an empty one or "0" lets every video through; otherwise the list holds
     * comma-separated language ids, spaces allowed, so "1, 3" keeps languages 1 and 3.
     */
    static boolean inLang(Video v, String langs) {
        if (langs == null || langs.isEmpty() || langs.equals("0")) return true;
        for (String l : langs.split(",")) if (l.trim().equals("" + v.language)) return true;
        return false;
    }

    /**
     * downloads and created sort by that field, any other order by id, with ties by id; the whole
     * order is reversed, so the most downloaded, newest or highest id comes first. Page 2 skips 20
     * items and takes the next ten; the long cast keeps page*PAGE from overflowing, and a negative
     * page makes skip throw, which handle answers with 400.
     */
    List<Object> page(Stream<Video> st, String order, int page, String base) {
        Comparator<Video> c = "downloads".equals(order) ? Comparator.comparingInt((Video v) -> v.downloads)
                : "created".equals(order) ? Comparator.comparing((Video v) -> v.created) : Comparator.comparingInt((Video v) -> v.id);
        return st.sorted(c.thenComparingInt(v -> v.id).reversed()).skip((long) page * PAGE).limit(PAGE)
                .map(v -> video(v, base)).collect(Collectors.toList());
    }

    /**
     * A video with no thumbnail or file gets files/t<id>.png and files/v<id>.mp4, which file()
     * generates. The comments count holds enabled comments only; when the uploader is unknown,
     * user and userimage are null.
     */
    Map<String, Object> video(Video v, String base) {
        User u = user(v.userid);
        Map<String, Object> m = map("id", v.id, "title", v.title, "description", v.description,
                "thumbnail", abs(v.thumbnail != null ? v.thumbnail : "files/t" + v.id + ".png", base),
                "video", abs(v.video != null ? v.video : "files/v" + v.id + ".mp4", base),
                "type", v.type, "extension", v.extension, "user", u == null ? null : u.name, "userid", v.userid,
                "userimage", u == null ? null : abs(u.image, base), "comment", v.comment);
        m.putAll(map("comments", (int) s.comments.stream().filter(c -> c.video == v.id && c.enabled).count(),
                "downloads", v.downloads, "tags", v.tags, "review", v.review, "created", v.created,
                "like", v.like, "love", v.love, "woow", v.woow, "angry", v.angry, "sad", v.sad, "haha", v.haha,
                "category", v.category, "language", v.language));
        return m;
    }

    /**
     * Changes one counter by d and returns its new value, never below 0: deleting a like at 0
     * leaves 0. An unknown name throws, which becomes a 400.
     */
    static int react(Video v, String reaction, int d) {
        switch (reaction) {
            case "like": return v.like = Math.max(0, v.like + d);
            case "love": return v.love = Math.max(0, v.love + d);
            case "woow": return v.woow = Math.max(0, v.woow + d);
            case "angry": return v.angry = Math.max(0, v.angry + d);
            case "sad": return v.sad = Math.max(0, v.sad + d);
            case "haha": return v.haha = Math.max(0, v.haha + d);
            default: throw new IllegalArgumentException("no reaction " + reaction);
        }
    }

    Map<String, Object> listedUser(User u, String base) { return map("id", u.id, "name", u.name, "image", abs(u.image, base)); }

    Map<String, Object> ad(Ad a) { return map("id", a.id, "type", a.type, "code", a.code, "is_active", a.is_active); }

    /**
     * Lookups return the object held in the state list, or null when no id matches, so changes to
     * the result change the state.
     */
    User user(int id) { return s.users.stream().filter(u -> u.id == id).findFirst().orElse(null); }

    Video videoById(int id) { return s.videos.stream().filter(v -> v.id == id).findFirst().orElse(null); }

    Stream<Follow> followers(int user) { return s.follows.stream().filter(f -> f.user == user); }

    Stream<Follow> followings(int user) { return s.follows.stream().filter(f -> f.follower == user); }

    boolean done(User u, Task t) { return s.task_done.stream().anyMatch(d -> d.user == u.id && d.task.equals(t.id)); }

    String store(String name, String iso) {
        // Turns the ISO-8859-1 text back into the original bytes; abs() makes the returned
        // relative path absolute when it is sent.
        uploads.put(name, iso.getBytes(StandardCharsets.ISO_8859_1));
        return "files/" + name;
    }

    Object file(String name) {
        // Uploaded bytes win; any other name gets content from a Random seeded by the name's
        // hashCode, so the same name always yields the same bytes, even across restarts.
        if (uploads.containsKey(name)) return uploads.get(name);
        Random rnd = new Random(name.hashCode());
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            // One colour, each channel below 200, fills the whole 64 by 64 PNG.
            int rgb = new Color(rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200)).getRGB();
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new RuntimeException(e); }
            return out.toByteArray();
        }
        // Any other name gets 32 KiB of seeded random bytes, which handle labels video/mp4.
        byte[] b = new byte[32 * 1024];
        rnd.nextBytes(b);
        return b;
    }

    static String abs(String path, String base) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    /**
     * Arguments alternate key and value; a LinkedHashMap keeps them in that order in the JSON.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** model.ApiResponse: code, message, values as name/value pairs. */
    static Map<String, Object> api(int code, String message, String... nv) {
        // nv alternates names and values, each pair becoming a {name, value} entry; with none,
        // values is an empty list.
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < nv.length; i += 2) values.add(map("name", nv[i], "value", nv[i + 1]));
        return map("code", code, "message", message, "values", values);
    }

    static Map<String, Object> sess(Stream<?> data) {
        // Success envelope of the earn routes: error false, error_code "200" and the items as
        // data.
        return map("error", false, "error_code", "200", "msg", "", "data", data.collect(Collectors.toList()));
    }

    static Map<String, Object> msg(String message) { return map("error", false, "error_code", "200", "msg", message); }

    /**
     * Error envelope: error true with the given code ("400" or "401") and message, and no data.
     */
    static Map<String, Object> fail(String code, String message) { return map("error", true, "error_code", code, "msg", message); }

    /**
     * BigDecimal.valueOf starts from the double's shortest decimal form, so 1.005 rounds half up
     * to 1.01.
     */
    static double round(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    /**
     * Rounds to cents and drops trailing zeros without exponent notation: 2.50 gives "2.5" and
     * 10.00 gives "10" rather than "1E+1".
     */
    static String fmt(double d) { return BigDecimal.valueOf(round(d)).stripTrailingZeros().toPlainString(); }

    /**
     * Local time in a format whose string order is also time order, which the sorts on created,
     * update_at and request_at rely on.
     */
    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    String hex() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        // %02x prints each byte, negative ones too, as exactly two lowercase hex digits, so the
        // result is always 24 characters.
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
