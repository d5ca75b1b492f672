/*
 * Every request goes through handle, which reads the body, applies X-HTTP-Method-Override, splits
 * path and query and, holding the server's lock, checks the signature and routes by the first path
 * parts, so state changes one request at a time. Clients sign in first: POST /v2/session answers,
 * under the client's own AES key, with the session id and HMAC key that later requests sign with;
 * unsigned requests run with no user and get 401 where one is needed. Posting takes two calls:
 * POST to a user's videos gives a one-time slot, then the multipart POST to it makes the post.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torvonex.tracking.Signer;
import com.torvonex.tracking.util.AesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's own HTTP API server (the /v2 API the data layer talks to), which cannot be
 * had. It keeps everything in memory: users and sessions, posts with their media, comments, likes,
 * follows, claims, push tokens, upload slots and the tracking records. Protocol: see the app's
 * ApiRequests, its middlewares and beans. Start: {@code java stubserver.StubServer [port] [seed-folder]}.
 */
public class StubServer {

    static final int PAGE_SIZE = 5;
    // The detail page asks for more comments only once it holds more than 8.
    static final int COMMENT_PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A user: anonymous per device, or per login token. */
    public static class User {
        public long id;
        public String uri;
        public String login;
        public String userName;
        public String culture = "";
        public String pushToken;
        /** URIs of the liked posts, newest last. */
        public final Set<String> likes = new LinkedHashSet<>();
        /** URIs of the followed profiles, newest last. */
        public final Set<String> followings = new LinkedHashSet<>();

        /** The name shown: the user name, or "user" + id while a new user has none. */
        String displayName() {
            return userName.isEmpty() ? "user" + id : userName;
        }
    }

    /** A post: a photo, GIF, video or text, with its files. */
    public static class Post {
        public long id;
        public String uri;
        public String uuid;
        public String displayType;
        public String culture;
        public String title;
        public String ownerUri;
        public boolean uploaded;
        public int shareCount;
        public int width;
        public int height;
        public int duration;
        public String textBgColor;
        public String textBgImage;
        public String recordedAt;
        public byte[] media;
        public String mediaName;
        /** Sends its files without a length (chunked), as some servers do. */
        public boolean chunked;
        public byte[] preview;
        public String previewName;
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public String uri;
        public String authorUri;
        public String replyToUri;
        public String content;
        public String commentAt;
    }

    public static class Claim {
        public String reporterUri;
        public String videoUri;
        public String category;
        public String comments;
    }

    static class Session {
        String id;
        byte[] key;
        User user;
    }

    public final List<User> users = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Claim> claims = new ArrayList<>();
    /** The tracking messages received, each a JSON object {tmpId, params, event, clientTime, logId}. */
    public final List<String> records = new ArrayList<>();
    /** How many of the next searches of liked URIs answer 503, as a busy server does. */
    public int busyLikeSearches;
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, User> uploadSlots = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    final KeyPair keyPair;
    final HttpServer http;
    final String base;
    long nextId = 1;
    final User seedUser;

    public StubServer(int port) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024, random);
        keyPair = g.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        seedUser = newUser("seed:joyshare", "JoyShare");
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL, e.g. http://127.0.0.1:8080 (what funvideo.server is set to). */
    public String baseUrl() {
        return base;
    }

    /** Base64 X.509 of the RSA public key the app encrypts its sign-in key with. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            s.seedFolder(new File(args[1]));
        }
        s.start();
        System.out.println("StubServer " + s.baseUrl() + " with " + s.posts.size() + " posts");
        System.out.println("-Dfunvideo.server=" + s.baseUrl() + " -Dfunvideo.server.key=" + s.publicKey());
    }

    // ==== seeding ====

    /**
     * Seeds the folder's files as posts of the seed user: .jpg/.jpeg/.png photos, .gif GIFs,
     * .mp4/.3gp/.webm videos (an image of the same base name is the preview) and .txt texts. Files in
     * a sub-folder get the sub-folder's name as culture (e.g. hi/), others the empty culture.
     */
    public synchronized void seedFolder(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a folder: " + dir);
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                File[] inner = f.listFiles();
                Arrays.sort(inner);
                for (File g : inner) {
                    seedFile(g, f.getName());
                }
            } else {
                seedFile(f, "");
            }
        }
    }

    private void seedFile(File f, String culture) throws IOException {
        String name = f.getName();
        String type = Media.displayTypeOf(name);
        if (type == null || (Media.isImage(name) && hasVideoSibling(f))) {
            return;
        }
        String title = name.substring(0, name.lastIndexOf('.'));
        byte[] bytes = Files.readAllBytes(f.toPath());
        if (type.equals("text")) {
            seed(type, culture, new String(bytes, StandardCharsets.UTF_8).trim(), null, null, null);
            return;
        }
        byte[] preview = null;
        String previewName = null;
        if (type.equals("video")) {
            for (String ext : new String[]{".jpg", ".jpeg", ".png"}) {
                File p = new File(f.getParentFile(), title + ext);
                if (p.isFile()) {
                    preview = Files.readAllBytes(p.toPath());
                    previewName = p.getName();
                    break;
                }
            }
        }
        seed(type, culture, title, bytes, name, preview == null ? null : new Object[]{preview, previewName});
    }

    private static boolean hasVideoSibling(File image) {
        String n = image.getName();
        String stem = n.substring(0, n.lastIndexOf('.'));
        for (String ext : new String[]{".mp4", ".3gp", ".webm"}) {
            if (new File(image.getParentFile(), stem + ext).isFile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Seeds a post of the seed user and returns its URI. Without media, a placeholder of the type is
     * made (a PNG, a GIF, a bare MP4 box); a text post's title is its text.
     */
    public synchronized String seed(String displayType, String culture, String title) {
        return seed(displayType, culture, title, null, null, null).uri;
    }

    private Post seed(String displayType, String culture, String title, byte[] media, String mediaName, Object[] preview) {
        Post p = newPost(seedUser, displayType, culture, title);
        if (!displayType.equals("text")) {
            if (media == null) {
                media = Media.placeholder(displayType, p.id);
                mediaName = Media.placeholderName(displayType);
            }
            p.media = media;
            p.mediaName = mediaName;
            if (preview != null) {
                p.preview = (byte[]) preview[0];
                p.previewName = (String) preview[1];
            } else if (displayType.equals("video")) {
                p.preview = Media.png(p.id, 320, 180);
                p.previewName = "preview.png";
            } else {
                p.preview = media;
                p.previewName = mediaName;
            }
            int[] size = Media.imageSize(p.preview);
            p.width = size[0];
            p.height = size[1];
        }
        return p;
    }

    // ==== model ====

    User newUser(String login, String name) {
        User u = new User();
        u.id = nextId++;
        u.uri = base + "/v2/users/" + u.id;
        u.login = login;
        u.userName = name != null ? name : "user" + u.id;
        users.add(u);
        return u;
    }

    Post newPost(User owner, String displayType, String culture, String title) {
        Post p = new Post();
        p.id = nextId++;
        p.uri = base + "/v2/videos/" + p.id;
        p.uuid = java.util.UUID.randomUUID().toString();
        p.displayType = displayType;
        p.culture = culture == null ? "" : culture;
        p.title = title == null ? "" : title;
        p.ownerUri = owner.uri;
        p.recordedAt = now();
        p.width = 720;
        p.height = 720;
        posts.add(p);
        return p;
    }

    public synchronized User findUser(String uri) {
        for (User u : users) {
            if (u.uri.equals(uri)) {
                return u;
            }
        }
        return null;
    }

    public synchronized Post findPost(String uri) {
        for (Post p : posts) {
            if (p.uri.equals(uri)) {
                return p;
            }
        }
        return null;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    // ==== JSON ====

    static Map<String, Object> link(String type, String uri) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("uri", uri);
        return m;
    }

    String avatarOf(User u) {
        return base + "/media/avatar/" + u.id + ".png";
    }

    Map<String, Object> profileJson(User u) {
        Map<String, Object> m = link("vnd.fideo.profile/uri", u.uri);
        m.put("userName", u.userName);
        m.put("displayName", u.displayName());
        m.put("avatar", avatarOf(u));
        m.put("favoriteCount", u.likes.size());
        m.put("token", u.uri + "/token");
        m.put("videos", link("vnd.fideo.video.list/uri", u.uri + "/videos"));
        m.put("favoriteVideos", link("vnd.fideo.video.favorites/uri", u.uri + "/favorites"));
        Map<String, Object> followers = link("vnd.fideo.profile.followers/uri", u.uri + "/followers");
        followers.put("totalCount", followersOf(u).size());
        m.put("followers", followers);
        Map<String, Object> followings = link("vnd.fideo.profile.followings/uri", u.uri + "/followings");
        followings.put("totalCount", u.followings.size());
        m.put("followings", followings);
        m.put("relation", link("vnd.fideo.profile.relation/uri", u.uri + "/relation"));
        return m;
    }

    Map<String, Object> followJson(User u) {
        Map<String, Object> m = link("vnd.fideo.profile/uri", u.uri);
        m.put("userName", u.userName);
        m.put("displayName", u.displayName());
        m.put("avatar", avatarOf(u));
        return m;
    }

    String mediaUri(Post p, String name) {
        return base + "/media/" + p.id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    Map<String, Object> postJson(Post p) {
        Map<String, Object> m = link("vnd.fideo.video/uri", p.uri);
        m.put("UUID", p.uuid);
        m.put("displayType", p.displayType);
        m.put("title", p.title);
        if (p.preview != null) {
            m.put("preview", mediaUri(p, p.previewName));
        }
        m.put("recordedAt", p.recordedAt);
        Map<String, Object> size = new LinkedHashMap<>();
        size.put("width", p.width);
        size.put("height", p.height);
        m.put("size", size);
        byte[] content = p.media != null ? p.media : p.title.getBytes(StandardCharsets.UTF_8);
        Map<String, Object> file = link("vnd.fideo.video.file/uri",
                mediaUri(p, p.media != null ? p.mediaName : "text.txt"));
        file.put("md5", Base64.getEncoder().encodeToString(md5(content)));
        file.put("fileSize", content.length);
        m.put("videoFile", file);
        m.put("profile", profileJson(findUser(p.ownerUri)));
        m.put("comments", link("vnd.fideo.comment.list/uri", p.uri + "/comments"));
        m.put("view", link("vnd.fideo.video.view/uri", p.uri + "/view"));
        int likes = 0;
        for (User u : users) {
            likes += u.likes.contains(p.uri) ? 1 : 0;
        }
        m.put("favoriteCount", likes);
        m.put("commentCount", p.comments.size());
        m.put("shareCount", p.shareCount);
        m.put("duration", p.duration);
        m.put("culture", p.culture);
        if (p.textBgColor != null) {
            m.put("textBgColor", p.textBgColor);
        }
        if (p.textBgImage != null) {
            m.put("textBgImage", p.textBgImage);
        }
        return m;
    }

    Map<String, Object> commentJson(Comment c) {
        Map<String, Object> m = link("vnd.fideo.comment/uri", c.uri);
        m.put("commentAt", c.commentAt);
        m.put("content", c.content);
        m.put("author", profileJson(findUser(c.authorUri)));
        User replyTo = c.replyToUri == null ? null : findUser(c.replyToUri);
        if (replyTo != null) {
            m.put("replyTo", profileJson(replyTo));
        }
        return m;
    }

    List<User> followersOf(User u) {
        List<User> list = new ArrayList<>();
        for (User f : users) {
            if (f.followings.contains(u.uri)) {
                list.add(f);
            }
        }
        return list;
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ==== HTTP ====

    static class HttpException extends Exception {
        final int code;

        HttpException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Reply {
        int code;
        byte[] body;
        String contentType;
        boolean chunked;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code) {
            this.code = code;
        }

        static Reply json(Object o) {
            Reply r = new Reply(200);
            r.body = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
            r.contentType = "application/json; charset=utf-8";
            return r;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One request: method (after X-HTTP-Method-Override), path parts, query, body, session. */
    class Req {
        HttpExchange ex;
        String method;
        String path;
        String[] parts;
        Map<String, String> query = new LinkedHashMap<>();
        byte[] body;
        Session session;

        JsonObject json() throws HttpException {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (Exception ignored) {
            }
            throw new HttpException(400, "JSON object expected");
        }

        User user() throws HttpException {
            if (session == null) {
                throw new HttpException(401, "session needed");
            }
            return session.user;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(query.get("page")));
            } catch (Exception e) {
                return 1;
            }
        }

        /** This list's URL for the given page; page 1 has no page parameter. */
        String pageUrl(int page) {
            StringBuilder b = new StringBuilder(base).append(path);
            String sep = "?";
            for (Map.Entry<String, String> q : query.entrySet()) {
                if (!q.getKey().equals("page")) {
                    b.append(sep).append(q.getKey()).append("=").append(enc(q.getValue()));
                    sep = "&";
                }
            }
            return page == 1 ? b.toString() : b.append(sep).append("page=").append(page).toString();
        }
    }

    void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            r.ex = ex;
            r.body = readAll(ex.getRequestBody());
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            r.method = override != null && !override.isEmpty() ? override : ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            r.path = uri.getRawPath();
            r.parts = r.path.substring(1).split("/");
            if (uri.getRawQuery() != null) {
                for (String kv : uri.getRawQuery().split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        r.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            }
            synchronized (this) {
                authenticate(r);
                reply = route(r);
            }
        } catch (HttpException e) {
            reply = new Reply(e.code);
            reply.body = (e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8);
            reply.contentType = "text/plain; charset=utf-8";
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        boolean empty = reply.body == null || reply.code == 204;
        ex.sendResponseHeaders(reply.code, empty ? -1 : reply.chunked ? 0 : reply.body.length);
        if (!empty) {
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Checks Content-MD5 and the "HMAC sessionId:signature" Authorization the app's
     * SignatureInterceptor makes. A bad signature is 401; an unknown session counts as none.
     */
    void authenticate(Req r) throws Exception {
        String md5 = r.header("Content-MD5");
        if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(md5(r.body)))) {
            throw new HttpException(400, "Content-MD5 does not match the body");
        }
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("HMAC ") || r.path.equals("/v2/session")) {
            return;
        }
        int colon = auth.lastIndexOf(':');
        Session s = colon < 0 ? null : sessions.get(auth.substring(5, colon));
        if (s == null) {
            return;
        }
        URI uri = r.ex.getRequestURI();
        String signed = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "") + "\n"
                + r.method + "\n";
        if (md5 != null) {
            signed += r.header("Content-Type") + "\n" + md5 + "\n";
        }
        signed += r.header("X-Nonce") + "\n";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(s.key, "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(auth.substring(colon + 1))) {
            throw new HttpException(401, "bad signature");
        }
        r.session = s;
    }

    Reply route(Req r) throws Exception {
        String[] p = r.parts;
        String m = r.method;
        if (p[0].equals("media")) {
            return media(r);
        }
        if (!p[0].equals("v2") || p.length < 2) {
            throw new HttpException(404, "no such resource");
        }
        switch (p[1]) {
            case "session":
                need(r, "POST");
                return signIn(r);
            case "claims":
                need(r, "POST");
                return claim(r);
            case "records":
                need(r, "POST");
                return records(r);
            case "uploads":
                need(r, "POST");
                return upload(r, p.length > 2 ? p[2] : "");
            case "videos":
                if (p.length == 2 || (p.length == 3 && p[2].equals("top"))) {
                    need(r, "GET");
                    return feed(r, p.length == 3);
                }
                return video(r, post(p[2]), p.length > 3 ? p[3] : "");
            case "users":
                if (p.length > 2) {
                    return user(r, userById(p[2]), p.length > 3 ? p[3] : "");
                }
        }
        throw new HttpException(404, "no such resource");
    }

    static void need(Req r, String... methods) throws HttpException {
        if (!Arrays.asList(methods).contains(r.method)) {
            throw new HttpException(405, r.method + " not allowed");
        }
    }

    Post post(String id) throws HttpException {
        Post p = findPost(base + "/v2/videos/" + id);
        if (p == null) {
            throw new HttpException(404, "no such post");
        }
        return p;
    }

    User userById(String id) throws HttpException {
        User u = findUser(base + "/v2/users/" + id);
        if (u == null) {
            throw new HttpException(404, "no such user");
        }
        return u;
    }

    // ==== endpoints ====

    /** POST /v2/session: opens the RSA envelope, finds or makes the user, answers in AES. */
    Reply signIn(Req r) throws Exception {
        JsonObject env = r.json();
        byte[] key;
        byte[] iv;
        JsonObject auth;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            key = rsa.doFinal(Base64.getDecoder().decode(env.get("key").getAsString()));
            iv = Base64.getDecoder().decode(env.get("iv").getAsString());
            byte[] plain = aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(env.get("payload").getAsString()), key, iv);
            auth = new JsonParser().parse(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new HttpException(400, "cannot open the envelope: " + e);
        }
        JsonObject cred = auth.has("credential") ? auth.getAsJsonObject("credential") : new JsonObject();
        String type = str(cred, "type");
        String login;
        JsonObject extra = null;
        try {
            extra = new JsonParser().parse(str(auth, "data")).getAsJsonObject();
        } catch (Exception ignored) {
            // data is no JSON object
        }
        if (type.equals("vnd.fideo.credential/device")) {
            String device = str(cred, "deviceId");
            if (device.isEmpty() && auth.has("client")) {
                device = str(auth.getAsJsonObject("client"), "deviceId");
            }
            login = "device:" + device;
        } else if (type.startsWith("vnd.fideo.credential/")) {
            String token = str(cred, "token");
            if (token.isEmpty() && extra != null) {
                token = str(extra, "phoneNumber");
            }
            if (token.isEmpty()) {
                token = str(auth, "data");
            }
            if (token.isEmpty()) {
                throw new HttpException(403, "no token");
            }
            login = type + ":" + token;
        } else {
            throw new HttpException(400, "unknown credential type");
        }
        User user = null;
        for (User u : users) {
            user = u.login.equals(login) ? u : user;
        }
        if (user == null) {
            String nickname = extra != null ? str(extra, "nickname") : "";
            // A Facebook or Google user has no user name until the app sets one.
            boolean social = type.endsWith("/facebook") || type.endsWith("/google");
            user = newUser(login, !nickname.isEmpty() ? nickname : social ? "" : null);
        }
        if (!type.equals("vnd.fideo.credential/device") && extra != null) {
            String culture = str(extra, "culture");
            user.culture = culture.isEmpty() ? user.culture : culture;
        }
        Session s = new Session();
        s.id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        s.key = new byte[32];
        random.nextBytes(s.key);
        s.user = user;
        sessions.put(s.id, s);
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("sessionId", s.id);
        Map<String, Object> sessionKey = new LinkedHashMap<>();
        sessionKey.put("type", "vnd.fideo.session.key/aes");
        sessionKey.put("algorithm", "AES");
        sessionKey.put("securedKey", Base64.getEncoder().encodeToString(s.key));
        session.put("sessionKey", sessionKey);
        session.put("profile", profileJson(user));
        byte[] iv2 = new byte[16];
        random.nextBytes(iv2);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("payload", Base64.getEncoder().encodeToString(
                aes(Cipher.ENCRYPT_MODE, GSON.toJson(session).getBytes(StandardCharsets.UTF_8), key, iv2)));
        out.put("iv", Base64.getEncoder().encodeToString(iv2));
        return Reply.json(out);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static byte[] aes(int mode, byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A page of items with Next-Page when more follow. */
    Reply page(Req r, String type, List<?> items) {
        int page = r.page();
        int size = type.startsWith("vnd.fideo.comment") ? COMMENT_PAGE_SIZE : PAGE_SIZE;
        int from = Math.min(items.size(), (page - 1) * size);
        int to = Math.min(items.size(), from + size);
        Map<String, Object> m = link(type, r.pageUrl(page));
        m.put("items", new ArrayList<>(items.subList(from, to)));
        Reply reply = Reply.json(m);
        if (to < items.size()) {
            reply.header("Next-Page", r.pageUrl(page + 1));
        }
        return reply;
    }

    /** The posts a requester may see, newest first: without the ones they reported. */
    List<Object> visible(Req r, List<Post> list) {
        List<Object> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            Post p = list.get(i);
            boolean claimed = false;
            for (Claim c : claims) {
                claimed |= r.session != null && c.reporterUri.equals(r.session.user.uri) && c.videoUri.equals(p.uri);
            }
            if (!claimed) {
                out.add(postJson(p));
            }
        }
        return out;
    }

    /** GET /v2/videos[?culture=&displayType=] and /v2/videos/top. */
    Reply feed(Req r, boolean top) {
        String culture = r.query.containsKey("culture") ? r.query.get("culture") : "";
        String type = r.query.get("displayType");
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if ((culture.isEmpty() || p.culture.isEmpty() || p.culture.equals(culture))
                    && (type == null || type.isEmpty() || p.displayType.equals(type))) {
                list.add(p);
            }
        }
        if (top) {
            final Map<Post, Integer> score = new LinkedHashMap<>();
            for (Post p : list) {
                int s = p.shareCount + p.comments.size();
                for (User u : users) {
                    s += u.likes.contains(p.uri) ? 1 : 0;
                }
                score.put(p, s);
            }
            Collections.sort(list, (a, b) -> score.get(a) - score.get(b));
        }
        return page(r, "vnd.fideo.video.list/page", visible(r, list));
    }

    Reply video(Req r, Post p, String sub) throws Exception {
        switch (sub) {
            case "":
                need(r, "GET", "DELETE");
                if (r.method.equals("GET")) {
                    return Reply.json(postJson(p));
                }
                if (!p.ownerUri.equals(r.user().uri)) {
                    throw new HttpException(403, "not your post");
                }
                posts.remove(p);
                for (User u : users) {
                    u.likes.remove(p.uri);
                }
                return new Reply(204);
            case "comments":
                need(r, "GET", "POST");
                if (r.method.equals("GET")) {
                    List<Object> items = new ArrayList<>();
                    for (int i = p.comments.size() - 1; i >= 0; i--) {
                        items.add(commentJson(p.comments.get(i)));
                    }
                    return page(r, "vnd.fideo.comment.list/page", items);
                }
                JsonObject body = r.json();
                Comment c = new Comment();
                c.authorUri = r.user().uri;
                c.content = str(body, "content");
                if (c.content.trim().isEmpty()) {
                    throw new HttpException(400, "empty comment");
                }
                if (body.has("replyTo") && body.get("replyTo").isJsonObject()) {
                    User to = findUser(str(body.getAsJsonObject("replyTo"), "uri"));
                    if (to == null) {
                        throw new HttpException(400, "no such user to reply to");
                    }
                    c.replyToUri = to.uri;
                }
                c.commentAt = now();
                c.uri = p.uri + "/comments/" + nextId++;
                p.comments.add(c);
                return new Reply(201).header("Location", c.uri);
            case "view":
                need(r, "PATCH");
                r.user();
                if (!str(r.json(), "type").equals("videoShare")) {
                    throw new HttpException(400, "unknown counter");
                }
                p.shareCount++;
                return new Reply(204);
        }
        throw new HttpException(404, "no such resource");
    }

    Reply user(Req r, User u, String sub) throws Exception {
        switch (sub) {
            case "":
                need(r, "GET", "PATCH");
                if (r.method.equals("PATCH")) {
                    own(r, u);
                    JsonObject body = r.json();
                    if (body.has("userName")) {
                        String name = str(body, "userName").trim();
                        if (name.isEmpty()) {
                            throw new HttpException(400, "empty name");
                        }
                        for (User o : users) {
                            if (o != u && o.userName.equalsIgnoreCase(name)) {
                                throw new HttpException(409, "name taken");
                            }
                        }
                        u.userName = name;
                    }
                    if (body.has("culture")) {
                        u.culture = str(body, "culture");
                    }
                }
                return Reply.json(profileJson(u));
            case "videos":
                need(r, "GET", "POST");
                if (r.method.equals("GET")) {
                    List<Post> list = new ArrayList<>();
                    for (Post p : posts) {
                        if (p.ownerUri.equals(u.uri)) {
                            list.add(p);
                        }
                    }
                    return page(r, "vnd.fideo.video.list/page", visible(r, list));
                }
                own(r, u);
                String slot = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                uploadSlots.put(slot, u);
                return new Reply(204).header("Link", "<" + base + "/v2/uploads/" + slot + ">; rel=\"upload\"");
            case "favorites":
                return favorites(r, u);
            case "followings":
                return followings(r, u);
            case "followers":
                need(r, "GET");
                List<Object> items = new ArrayList<>();
                List<User> followers = followersOf(u);
                for (int i = followers.size() - 1; i >= 0; i--) {
                    User f = followers.get(i);
                    Map<String, Object> item = link("vnd.fideo.profile.follower/item", f.uri + "/followings?uri=" + enc(u.uri));
                    item.put("follower", followJson(f));
                    item.put("biDirection", u.followings.contains(f.uri));
                    items.add(item);
                }
                return page(r, "vnd.fideo.profile.follower/page", items);
            case "relation":
                need(r, "SEARCH");
                r.user();
                JsonObject q = r.json();
                Map<String, Object> m = new LinkedHashMap<>();
                if (q.has("followings") && q.get("followings").getAsBoolean()) {
                    m.put("followings", new ArrayList<>(u.followings));
                }
                if (q.has("followers") && q.get("followers").getAsBoolean()) {
                    List<String> uris = new ArrayList<>();
                    for (User f : followersOf(u)) {
                        uris.add(f.uri);
                    }
                    m.put("followers", uris);
                }
                return Reply.json(m);
            case "token":
                need(r, "POST");
                own(r, u);
                String token = str(r.json(), "token");
                u.pushToken = token.isEmpty() ? null : token;
                return new Reply(204);
        }
        throw new HttpException(404, "no such resource");
    }

    void own(Req r, User u) throws HttpException {
        if (r.user() != u) {
            throw new HttpException(403, "not your profile");
        }
    }

    /** /v2/users/{id}/favorites: GET liked posts, POST like, DELETE ?uri= unlike, SEARCH liked URIs. */
    Reply favorites(Req r, User u) throws Exception {
        need(r, "GET", "POST", "DELETE", "SEARCH");
        if (r.method.equals("GET")) {
            List<Post> list = new ArrayList<>();
            for (String uri : u.likes) {
                list.add(findPost(uri));
            }
            return page(r, "vnd.fideo.video.list/page", visible(r, list));
        }
        List<String> liked = new ArrayList<>(u.likes);
        Collections.reverse(liked);
        if (r.method.equals("SEARCH")) {
            r.user();
            if (busyLikeSearches > 0) {
                busyLikeSearches--;
                throw new HttpException(503, "busy");
            }
            int page = r.page();
            int from = Math.min(liked.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(liked.size(), from + PAGE_SIZE);
            Map<String, Object> m = link("vnd.fideo.video.uri/list", r.pageUrl(page));
            m.put("items", liked.subList(from, to));
            if (to < liked.size()) {
                m.put("nextPage", r.pageUrl(page + 1));
            }
            return Reply.json(m);
        }
        own(r, u);
        String uri = r.method.equals("POST") ? str(r.json(), "uri") : r.query.get("uri");
        if (uri == null || findPost(uri) == null) {
            throw new HttpException(404, "no such post");
        }
        if (r.method.equals("POST")) {
            boolean added = u.likes.add(uri);
            return new Reply(added ? 201 : 204).header("Location", u.uri + "/favorites?uri=" + enc(uri));
        }
        if (!u.likes.remove(uri)) {
            throw new HttpException(404, "not liked");
        }
        return new Reply(204);
    }

    /** /v2/users/{id}/followings: GET page, POST follow, DELETE ?uri= unfollow. */
    Reply followings(Req r, User u) throws Exception {
        need(r, "GET", "POST", "DELETE");
        if (r.method.equals("GET")) {
            List<Object> items = new ArrayList<>();
            List<String> list = new ArrayList<>(u.followings);
            for (int i = list.size() - 1; i >= 0; i--) {
                User f = findUser(list.get(i));
                Map<String, Object> item = link("vnd.fideo.profile.following/item", u.uri + "/followings?uri=" + enc(f.uri));
                item.put("following", followJson(f));
                item.put("biDirection", f.followings.contains(u.uri));
                items.add(item);
            }
            return page(r, "vnd.fideo.profile.following/page", items);
        }
        own(r, u);
        String uri = r.method.equals("POST") ? str(r.json(), "uri") : r.query.get("uri");
        User other = uri == null ? null : findUser(uri);
        if (other == null) {
            throw new HttpException(404, "no such user");
        }
        if (r.method.equals("POST")) {
            if (other == u) {
                throw new HttpException(400, "cannot follow oneself");
            }
            boolean added = u.followings.add(other.uri);
            return new Reply(added ? 201 : 204).header("Location", u.uri + "/followings?uri=" + enc(other.uri));
        }
        if (!u.followings.remove(other.uri)) {
            throw new HttpException(404, "not followed");
        }
        return new Reply(204);
    }

    /** POST /v2/claims: a report; the post leaves the reporter's feeds. */
    Reply claim(Req r) throws Exception {
        JsonObject body = r.json();
        Claim c = new Claim();
        c.reporterUri = r.user().uri;
        c.videoUri = body.has("video") && body.get("video").isJsonObject() ? str(body.getAsJsonObject("video"), "uri") : "";
        if (findPost(c.videoUri) == null) {
            throw new HttpException(404, "no such post");
        }
        c.category = str(body, "category");
        c.comments = str(body, "comments");
        claims.add(c);
        return new Reply(204);
    }

    /** POST /v2/records: a tracking batch, opened with the tracking library's Signer and AesUtil. */
    Reply records(Req r) throws Exception {
        JsonObject body = r.json();
        JsonArray messages;
        try {
            String inner = AesUtil.decrypt(str(body, "data"), Signer.DEFAULT.sign(str(body, "ts")));
            messages = new JsonParser().parse(inner).getAsJsonObject().getAsJsonArray("messages");
        } catch (Exception e) {
            throw new HttpException(400, "cannot open the batch: " + e);
        }
        for (JsonElement m : messages) {
            records.add(m.toString());
        }
        return new Reply(200);
    }

    /** POST /v2/uploads/{slot}: the multipart upload; the slot is used once. */
    Reply upload(Req r, String slot) throws Exception {
        User owner = uploadSlots.get(slot);
        if (owner == null) {
            throw new HttpException(404, "no such upload slot");
        }
        if (r.user() != owner) {
            throw new HttpException(403, "not your upload slot");
        }
        Map<String, Multipart.Part> parts = Multipart.parse(r.header("Content-Type"), r.body);
        Multipart.Part videoPart = parts.get("video");
        if (videoPart == null) {
            throw new HttpException(400, "no video part");
        }
        JsonObject v;
        try {
            v = new JsonParser().parse(new String(videoPart.data, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new HttpException(400, "bad video part");
        }
        if (!str(v, "type").equals("vnd.fideo.video/new")) {
            throw new HttpException(400, "a new post's type is vnd.fideo.video/new");
        }
        String type = str(v, "displayType");
        if (!Arrays.asList("text", "photo", "gif", "video").contains(type)) {
            throw new HttpException(400, "bad displayType");
        }
        Multipart.Part media = parts.get("videoFile");
        Multipart.Part preview = parts.get("imageFile");
        if (!type.equals("text") && (media == null || preview == null)) {
            throw new HttpException(400, "files missing");
        }
        uploadSlots.remove(slot);
        Post p = newPost(owner, type, owner.culture, str(v, "title"));
        p.uploaded = true;
        if (!str(v, "UUID").isEmpty()) {
            p.uuid = str(v, "UUID");
        }
        p.textBgColor = v.has("textBgColor") ? str(v, "textBgColor") : null;
        p.textBgImage = v.has("textBgImage") ? str(v, "textBgImage") : null;
        p.duration = v.has("duration") ? v.get("duration").getAsInt() : 0;
        if (media != null) {
            p.media = media.data;
            p.mediaName = Media.fileName(media.fileName, type, "media");
            p.preview = preview.data;
            p.previewName = "preview." + (preview.fileName != null && Media.isImage(preview.fileName) ? Media.extension(preview.fileName) : "png");
            if (p.mediaName.equals(p.previewName)) {
                p.mediaName = "media." + Media.extension(p.mediaName);
            }
            int[] size = Media.imageSize(p.preview);
            p.width = size[0];
            p.height = size[1];
        }
        return new Reply(201).header("Location", p.uri);
    }

    /** GET /media/{post}/{name} and /media/avatar/{user}.png, with Content-Length unless chunked. */
    Reply media(Req r) throws Exception {
        need(r, "GET");
        String[] p = r.ex.getRequestURI().getPath().substring(1).split("/");
        Reply reply = new Reply(200);
        if (p.length == 3 && p[1].equals("avatar") && p[2].endsWith(".png")) {
            User u = userById(p[2].substring(0, p[2].length() - 4));
            reply.body = Media.png(u.id, 96, 96);
            reply.contentType = "image/png";
            return reply;
        }
        Post post = p.length == 3 ? post(p[1]) : null;
        if (post != null && post.preview != null && p[2].equals(post.previewName)) {
            reply.body = post.preview;
        } else if (post != null && post.media != null && p[2].equals(post.mediaName)) {
            reply.body = post.media;
        } else if (post != null && post.media == null && p[2].equals("text.txt")) {
            reply.body = post.title.getBytes(StandardCharsets.UTF_8);
        } else {
            throw new HttpException(404, "no such file");
        }
        reply.contentType = Media.contentType(p[2]);
        reply.chunked = post.chunked;
        return reply;
    }
}
