/*
 * Stand-in for the app's server (not the real service): a small in-memory replacement on loopback,
 * plain JDK com.sun.net.httpserver with gson. It keeps per user the scripts and folders, the free
 * uses and the sign-in day, and answers banners, tutorials and invite figures, serving their images,
 * video and pages itself. Login is a sign-in stand-in (an 11-digit mobile number gets an expiring token);
 * image to text, audio to text and video-link parsing are plain stand-ins. New users are not members
 * and have no free uses; nothing here grants membership or uses.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribezo.teleprompter.constant.ApiUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    /** The running HttpServer is kept in the system properties, so a copy of this class from another class loader can stop it. */
    private static final String SERVER_KEY = "stubserver.httpServer";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600L;
    private static final int TUTORIAL_COUNT = 12;
    private static final int INVITES_PER_REWARD = 3;
    private static StubServer instance;

    private final HttpServer server;
    private final String base;
    private final Gson gson = new Gson();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Item> items = new ArrayList<>();
    private long nextId = 1;
    private long nextUserId = 1001;

    /** A script (type 0) or a folder (type 1) of one user; pid 0 is the top level. */
    public static class Item {
        public long id;
        public long pid;
        public int type;
        public String title;
        public String content;
        public String updateTime;
        long userId;
    }

    static class User {
        long id;
        String phone;
        int surplusNum;
        String signInDay;
    }

    static class Session {
        User user;
        long expire;
    }

    /** A failed call: answered as {code, msg}. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Request {
        final JsonObject params = new JsonObject();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String appToken;

        String string(String key) {
            JsonElement e = params.get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        long number(String key, long defaultValue) {
            String s = string(key);
            if (s == null || s.trim().isEmpty()) {
                return defaultValue;
            }
            try {
                return new BigDecimal(s.trim()).longValue();
            } catch (NumberFormatException e) {
                throw new Failure(400, "参数错误：" + key);
            }
        }

        List<Long> ids(String key) {
            List<Long> ids = new ArrayList<>();
            JsonElement e = params.get(key);
            if (e != null && e.isJsonArray()) {
                for (JsonElement id : e.getAsJsonArray()) {
                    ids.add(new BigDecimal(id.getAsString().trim()).longValue());
                }
            }
            return ids;
        }
    }

    private StubServer(HttpServer server, String base) {
        this.server = server;
        this.base = base;
    }

    /**
     * Starts the stand-in on the port of ApiUrls.BASE_URL on loopback, or returns the one already
     * running in this class loader. One started from another class loader is stopped first.
     */
    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        Object old = System.getProperties().get(SERVER_KEY);
        if (old instanceof HttpServer) {
            ((HttpServer) old).stop(0);
            System.getProperties().remove(SERVER_KEY);
        }
        URI uri = URI.create(ApiUrls.BASE_URL);
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + port + " is taken", e);
        }
        String base = ApiUrls.BASE_URL.endsWith("/") ? ApiUrls.BASE_URL : ApiUrls.BASE_URL + "/";
        final StubServer stub = new StubServer(httpServer, base);
        httpServer.createContext("/", exchange -> stub.handle(exchange));
        httpServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StubServer");
            thread.setDaemon(true);
            return thread;
        }));
        httpServer.start();
        System.getProperties().put(SERVER_KEY, httpServer);
        instance = stub;
        return stub;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start();
        System.out.println("StubServer (stand-in for the app's server) listening on " + stub.base);
        new CountDownLatch(1).await();
    }

    /** All data gone: users, tokens, scripts and folders. */
    public synchronized void reset() {
        users.clear();
        sessions.clear();
        items.clear();
        nextId = 1;
        nextUserId = 1001;
    }

    /** Signs in as the accessToken call does and returns the user's valid appToken. */
    public String login(String phone) {
        return (String) accessToken(phone).get("appToken");
    }

    /** Adds a script (type 0) or folder (type 1) for the user of appToken; pid 0 is the top level. */
    public synchronized long addItem(String appToken, String title, String content, int type, long pid) {
        return add(user(appToken), title, content, type, pid).id;
    }

    /** The user's scripts and folders, oldest first, as copies. */
    public synchronized List<Item> items(String appToken) {
        User user = user(appToken);
        List<Item> copies = new ArrayList<>();
        for (Item item : items) {
            if (item.userId == user.id) {
                copies.add(gson.fromJson(gson.toJson(item), Item.class));
            }
        }
        return copies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/") || path.startsWith("/pages/")) {
                serveFile(exchange, path);
                return;
            }
            Request request = parse(exchange);
            JsonObject answer = new JsonObject();
            try {
                JsonElement data = gson.toJsonTree(route(path, request));
                answer.addProperty("code", 200);
                answer.addProperty("msg", "SUCCESS");
                answer.add("data", data);
            } catch (Failure failure) {
                answer.addProperty("code", failure.code);
                answer.addProperty("msg", failure.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF8));
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    private Object route(String path, Request request) {
        switch (path) {
            case "/api/user/accessToken":
                return accessToken(request.string("phone"));
            case "/api/banner/list":
                return banners();
            case "/api/tutorial/list":
                return tutorials((int) request.number("page", 1), (int) request.number("limit", 10));
            default:
                break;
        }
        if (path.startsWith("/api/convert/")) {
            user(request.appToken);
            return convert(path.substring("/api/convert/".length()), request);
        }
        synchronized (this) {
            User user = user(request.appToken);
            switch (path) {
                case "/api/user/info":
                    return userInfo(user);
                case "/api/user/signIn":
                    user.signInDay = today();
                    return null;
                case "/api/user/useCount":
                    if (user.surplusNum <= 0) {
                        throw new Failure(400, "免费次数已用完");
                    }
                    user.surplusNum--;
                    return user.surplusNum;
                case "/api/invite/info":
                    return invite(user);
                case "/api/taiben/list":
                    return list(user, request.string("likeTitle"));
                case "/api/taiben/folderContents":
                    return folderContents(user, request);
                case "/api/folder/list":
                    return json(user, select(user, 1, null, null));
                case "/api/folder/add":
                    return json(user, add(user, request.string("title"), null, (int) request.number("type", 1), 0));
                case "/api/taiben/add":
                    return json(user, add(user, request.string("title"), request.string("content"),
                            (int) request.number("type", 0), request.number("pid", 0)));
                case "/api/taiben/update":
                    return update(user, request);
                case "/api/taiben/setPid":
                    return move(user, request.number("pid", 0), Collections.singletonList(request.number("id", 0)));
                case "/api/taiben/move":
                    return move(user, request.number("pid", 0), request.ids("ids"));
                case "/api/taiben/delete":
                    return delete(user, request.ids("ids"));
                default:
                    throw new Failure(404, "接口不存在：" + path);
            }
        }
    }

    private synchronized Map<String, Object> accessToken(String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            throw new Failure(400, "请输入手机号");
        }
        phone = phone.trim();
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Failure(400, "请输入正确的手机号");
        }
        User user = users.get(phone);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.phone = phone;
            users.put(phone, user);
        }
        Session session = new Session();
        session.user = user;
        session.expire = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
        String appToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(appToken, session);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appToken", appToken);
        data.put("appTokenExpire", session.expire);
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        return data;
    }

    /** The user of a valid appToken; an unknown or expired one fails with -10001. */
    private synchronized User user(String appToken) {
        Session session = appToken == null ? null : sessions.get(appToken);
        if (session == null || session.expire <= System.currentTimeMillis() / 1000) {
            throw new Failure(-10001, "-10001");
        }
        return session.user;
    }

    private Map<String, Object> userInfo(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.id);
        data.put("phone", user.phone);
        data.put("vipType", 0);
        data.put("expireTime", "");
        data.put("surplusNum", user.surplusNum);
        data.put("signIn", today().equals(user.signInDay) ? 1 : 0);
        data.put("advert", false);
        data.put("qq", Collections.singletonMap("qq", "10000"));
        return data;
    }

    private Map<String, Object> invite(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        // No invitation is ever recorded here, so the counts stay at zero.
        data.put("distance", String.valueOf(INVITES_PER_REWARD));
        data.put("cumulative", "0");
        data.put("duration", "0");
        data.put("url", base + "pages/invite.html?uid=" + user.id);
        return data;
    }

    private List<Map<String, Object>> banners() {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("imageUrl", base + "files/banner" + i + ".png");
            banner.put("url", String.valueOf(i));
            data.add(banner);
        }
        return data;
    }

    private Map<String, Object> tutorials(int page, int limit) {
        page = Math.max(page, 1);
        limit = Math.max(limit, 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * limit + 1; i <= Math.min(page * limit, TUTORIAL_COUNT); i++) {
            Map<String, Object> tutorial = new LinkedHashMap<>();
            tutorial.put("title", "提词器使用教程 " + i);
            tutorial.put("videoUrl", base + "files/video.mp4");
            tutorial.put("coverUrl", base + "files/cover.png");
            list.add(tutorial);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("currPage", page);
        data.put("totalPage", (TUTORIAL_COUNT + limit - 1) / limit);
        return data;
    }

    private Map<String, Object> list(User user, String likeTitle) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("folder", json(user, select(user, 1, 0L, likeTitle)));
        data.put("list", json(user, select(user, 0, 0L, likeTitle)));
        return data;
    }

    private List<Map<String, Object>> folderContents(User user, Request request) {
        Long pid = request.string("pid") == null ? null : request.number("pid", 0);
        return json(user, select(user, 0, pid, request.string("likeTitle")));
    }

    /** The user's items of a type, in folder pid (any when null), whose title holds likeTitle; newest first. */
    private List<Item> select(User user, int type, Long pid, String likeTitle) {
        List<Item> found = new ArrayList<>();
        for (Item item : items) {
            if (item.userId == user.id && item.type == type && (pid == null || item.pid == pid)
                    && (likeTitle == null || (item.title != null && item.title.contains(likeTitle)))) {
                found.add(0, item);
            }
        }
        return found;
    }

    private Item add(User user, String title, String content, int type, long pid) {
        folder(user, pid);
        Item item = new Item();
        item.id = nextId++;
        item.userId = user.id;
        item.pid = pid;
        item.type = type;
        item.title = title;
        item.content = content;
        item.updateTime = now();
        items.add(item);
        return item;
    }

    private Map<String, Object> update(User user, Request request) {
        Item item = item(user, request.number("id", 0));
        if (request.string("title") != null) {
            item.title = request.string("title");
        }
        if (request.string("content") != null) {
            item.content = request.string("content");
        }
        item.updateTime = now();
        return json(user, item);
    }

    private Object move(User user, long pid, List<Long> ids) {
        folder(user, pid);
        for (Long id : ids) {
            Item item = item(user, id);
            if (item.type != 0) {
                throw new Failure(400, "只能移动台本");
            }
        }
        for (Long id : ids) {
            item(user, id).pid = pid;
        }
        return null;
    }

    private Object delete(User user, List<Long> ids) {
        for (Long id : ids) {
            item(user, id);
        }
        for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
            Item item = it.next();
            if (item.userId == user.id && (ids.contains(item.id) || ids.contains(item.pid))) {
                it.remove();
            }
        }
        return null;
    }

    private Item item(User user, long id) {
        for (Item item : items) {
            if (item.userId == user.id && item.id == id) {
                return item;
            }
        }
        throw new Failure(400, "台本不存在");
    }

    /** Checks that pid is the top level or one of the user's folders. */
    private void folder(User user, long pid) {
        if (pid == 0) {
            return;
        }
        for (Item item : items) {
            if (item.userId == user.id && item.id == pid && item.type == 1) {
                return;
            }
        }
        throw new Failure(400, "文件夹不存在");
    }

    private List<Map<String, Object>> json(User user, List<Item> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Item item : list) {
            out.add(json(user, item));
        }
        return out;
    }

    /** An item as the app's FolderBean reads it; a folder carries the number of its scripts. */
    private Map<String, Object> json(User user, Item item) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", item.id);
        data.put("pid", item.pid);
        data.put("type", item.type);
        data.put("title", item.title);
        data.put("content", item.content);
        data.put("num", item.type == 1 ? select(user, 0, item.id, null).size() : 0);
        data.put("updateTime", item.updateTime);
        return data;
    }

    private Object convert(String kind, Request request) {
        switch (kind) {
            case "file":
                return new String(upload(request), UTF8).replace("\uFEFF", "");
            case "link":
                return linkText(request.string("url"));
            case "videoUrl":
                // Plain stand-in: any link "parses" to the sample video this server serves.
                if (request.string("url") == null || request.string("url").trim().isEmpty()) {
                    throw new Failure(400, "视频链接不能为空");
                }
                return base + "files/video.mp4";
            case "image":
            case "audio":
                // Plain stand-in: no recognition, the answer only tells what was received.
                int size = upload(request).length;
                return ("image".equals(kind) ? "[图片转文字替身] " : "[音频转文字替身] ")
                        + request.fileNames.get("file") + "，" + size + " 字节";
            default:
                throw new Failure(404, "接口不存在：" + kind);
        }
    }

    private byte[] upload(Request request) {
        byte[] bytes = request.files.get("file");
        if (bytes == null) {
            throw new Failure(400, "没有收到文件");
        }
        return bytes;
    }

    /** Fetches the page at url and returns its text without tags. */
    private String linkText(String url) {
        String html;
        try {
            if (url == null || !url.trim().matches("(?i)https?://.+")) {
                throw new IOException("not a web link");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            Matcher charset = Pattern.compile("(?i)charset=([\\w-]+)").matcher(String.valueOf(connection.getContentType()));
            byte[] body = readAll(connection.getInputStream());
            html = new String(body, charset.find() ? Charset.forName(charset.group(1)) : UTF8);
        } catch (IOException | RuntimeException e) {
            throw new Failure(400, "链接无法打开");
        }
        String text = html.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</(p|div|h\\d|li|tr)>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")
                .replaceAll("[ \\t\\x0B\\f\\r]+", " ")
                .replaceAll(" *\n[\\s]*", "\n")
                .trim();
        if (text.isEmpty()) {
            throw new Failure(400, "链接中没有文字");
        }
        return text;
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.appToken = exchange.getRequestHeaders().getFirst("appToken");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            formParams(query, request.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, UTF8).trim();
        if (type.toLowerCase().startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (boundary.find()) {
                multipart(body, boundary.group(1), request);
            }
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                request.params.add(entry.getKey(), entry.getValue());
            }
        } else if (!text.isEmpty()) {
            formParams(text, request.params);
        }
        return request;
    }

    private static void formParams(String form, JsonObject params) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Reads the parts of a multipart/form-data body: files by field name, the other fields as params. */
    private static void multipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        byte[] blankLine = "\r\n\r\n".getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headerStart = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, blankLine, headerStart);
            int next = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, UTF8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    request.files.put(name.group(1), content);
                    request.fileNames.put(name.group(1), fileName.group(1));
                } else {
                    request.params.addProperty(name.group(1), new String(content, UTF8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The images, the video and the pages that the answers link to, made here. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        switch (path) {
            case "/files/banner1.png":
                send(exchange, 200, "image/png", png(0xE8503A));
                break;
            case "/files/banner2.png":
                send(exchange, 200, "image/png", png(0x2F7DE1));
                break;
            case "/files/cover.png":
                send(exchange, 200, "image/png", png(0x3AA757));
                break;
            case "/files/video.mp4":
                // Placeholder bytes: an MP4 file-type box and an empty media box, no frames.
                send(exchange, 200, "video/mp4", new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                        'i', 's', 'o', 'm', 0, 0, 0, 8, 'm', 'd', 'a', 't'});
                break;
            case "/pages/sample.html":
                send(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>示例文章</title><style>p{color:#333}</style></head>"
                        + "<body><h1>示例文章</h1><p>大家好，欢迎使用提词器。</p><p>这是一段用来测试链接转文字的内容。</p></body></html>").getBytes(UTF8));
                break;
            case "/pages/invite.html":
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><h1>邀请你一起使用提词器</h1></body></html>".getBytes(UTF8));
                break;
            default:
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
        }
    }

    /** A 64 x 32 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        int width = 64;
        int height = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(deflated);
        deflater.write(raw.toByteArray());
        deflater.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
