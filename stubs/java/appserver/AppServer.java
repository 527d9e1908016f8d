/*
 * Stand-in for the app's server (the endpoints HttpService names), which can't be had here.
 * A small working server on the JDK's HttpServer: accounts, sessions, devices, shares, feed
 * records, head portraits and feedback, all kept in memory. Start it with
 *     java -cp <classes>:<gson.jar> appserver.AppServer [port]
 * or from a test with new AppServer(0).start().
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppServer {
    /** Reply codes the app reads. */
    public static final String OK = "0000";
    public static final String NO_SESSION = "0403";
    public static final String NOT_YOURS = "0401";
    public static final String BAD_REQUEST = "1001";
    public static final String ACCOUNT_EXISTS = "1002";
    public static final String NO_ACCOUNT = "1003";
    public static final String WRONG_PASSWORD = "1004";
    public static final String WRONG_CODE = "1005";
    public static final String NOT_FOUND = "1006";
    public static final String DEVICE_TAKEN = "5303";
    public static final String DEVICE_NOT_BOUND = "5304";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String FILES = "/files/";

    /** A piece of feedback with the account that sent it. */
    public static final class Feedback {
        public final String senderMid;
        public final String senderAccount;
        public final String type;
        public final String content;
        public final String contact;
        public final String time;

        Feedback(String senderMid, String senderAccount, String type, String content, String contact) {
            this.senderMid = senderMid;
            this.senderAccount = senderAccount;
            this.type = type;
            this.content = content;
            this.contact = contact;
            this.time = now();
        }
    }

    private static final class Account {
        String mid, accountnumber, mode, hash, nickname, headportrait = "", sessionkey = "", createtime;
    }

    private static final class Share {
        final String deviceno, friend, time = now();

        Share(String deviceno, String friend) {
            this.deviceno = deviceno;
            this.friend = friend;
        }
    }

    private static final class Record {
        final String inId, deviceno, mid, opttime = now();

        Record(String inId, String deviceno, String mid) {
            this.inId = inId;
            this.deviceno = deviceno;
            this.mid = mid;
        }
    }

    /** One endpoint; me is the session's account (null on open ones), param the path's last part. */
    private interface Endpoint {
        JsonObject run(HttpExchange ex, Account me, JsonObject in, String param);
    }

    /** Endpoints that need no session. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("POST /authorized/login",
            "POST /authorized/msgverify", "POST /authorized/register", "PUT /authorized/forgetPwd"));

    /** Thrown by a handler to reply with a failure code and a readable message. */
    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // mid -> account
    private final Map<String, String> sessions = new HashMap<>();          // token -> mid
    private final Map<String, String> codes = new HashMap<>();             // accountnumber -> code
    private final Map<String, String> owners = new LinkedHashMap<>();      // deviceno -> owner mid
    private final List<Share> shares = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();             // file name -> bytes
    private final List<Feedback> feedback = new ArrayList<>();
    private int nextMid = 10001;
    private int nextRecord = 1;
    private int nextFile = 1;
    /** While set, requests are dropped unanswered, as when the phone loses its network. */
    public volatile boolean offline;

    /** Binds 127.0.0.1:port (0 picks a free port); serving begins with start(). */
    public AppServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        endpoints.put("POST /authorized/login", (ex, me, in, p) -> login(ex, in));
        endpoints.put("POST /authorized/msgverify", (ex, me, in, p) -> msgverify(in));
        endpoints.put("POST /authorized/register", (ex, me, in, p) -> register(in));
        endpoints.put("PUT /authorized/forgetPwd", (ex, me, in, p) -> forgetPwd(in));
        endpoints.put("PUT /authorized/modifyPwd", (ex, me, in, p) -> modifyPwd(ex, me, in));
        endpoints.put("GET /device/showlist/*", (ex, me, in, p) -> showlist(me));
        endpoints.put("POST /device/binding", (ex, me, in, p) -> bind(me, in));
        endpoints.put("DELETE /device/delbind", (ex, me, in, p) -> unbind(me, in));
        endpoints.put("POST /device/search", (ex, me, in, p) -> search(me, in));
        endpoints.put("POST /device/addfriends", (ex, me, in, p) -> addShare(me, in));
        endpoints.put("POST /device/myshare", (ex, me, in, p) -> myShares(me, in));
        endpoints.put("POST /device/othershare", (ex, me, in, p) -> otherShares(me, in));
        endpoints.put("DELETE /device/delfriends", (ex, me, in, p) -> deleteShare(me, in));
        endpoints.put("POST /interact/add", (ex, me, in, p) -> addRecord(me, in));
        endpoints.put("POST /interact/list", (ex, me, in, p) -> listRecords(me, in));
        endpoints.put("DELETE /interact/del/*", (ex, me, in, p) -> deleteRecord(me, p));
        endpoints.put("PUT /account/update", (ex, me, in, p) -> updateNickname(me, in));
        endpoints.put("PUT /account/headportrait", (ex, me, in, p) -> updateHeadportrait(ex, me, in));
        endpoints.put("POST /account/feedback", (ex, me, in, p) -> addFeedback(me, in));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The feedback received so far, oldest first. */
    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The last verification code mailed to the account and not used up yet, or null (the mail a real server sends). */
    public synchronized String sentCode(String accountnumber) {
        return codes.get(accountnumber.toLowerCase(Locale.ROOT));
    }

    public static void main(String[] args) {
        AppServer app = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        app.start();
        System.out.println(app.baseUrl());
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (offline) {
                return;
            }
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            if ("GET".equals(method) && path.startsWith(FILES)) {
                serveFile(ex, path.substring(FILES.length()));
                return;
            }
            JsonObject reply;
            int status = 200;
            try {
                synchronized (this) {
                    reply = route(ex, method, path, raw);
                }
                if (reply == null) {
                    status = 404;
                    reply = result("0404", "Unknown endpoint " + method + " " + path);
                }
            } catch (Failure f) {
                reply = result(f.code, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = result("9999", "Server error, please try again later");
            }
            send(ex, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs the endpoint; null when there is none for this method and path. */
    private JsonObject route(HttpExchange ex, String method, String path, byte[] raw) {
        String key = method + " " + path;
        String param = null;
        Endpoint endpoint = endpoints.get(key);
        if (endpoint == null && path.lastIndexOf('/') > 0) {
            // "/device/showlist/{mid}" is registered as "/device/showlist/*"
            param = path.substring(path.lastIndexOf('/') + 1);
            key = method + " " + path.substring(0, path.lastIndexOf('/')) + "/*";
            endpoint = param.isEmpty() ? null : endpoints.get(key);
        }
        if (endpoint == null) {
            return null;
        }
        Account me = null;
        if (!OPEN.contains(key)) {
            String token = sessionToken(ex);
            if (token == null) {
                throw new Failure(NO_SESSION, "Your session has expired, please sign in again");
            }
            me = accounts.get(sessions.get(token));
        }
        JsonObject in = body(raw);
        // the mid a request names must be the session's
        String mid = key.equals("GET /device/showlist/*") ? param : str(in, "mid");
        if (me != null && mid != null && !mid.equals(me.mid)) {
            throw new Failure(NOT_YOURS, "This request is not allowed for your account");
        }
        return endpoint.run(ex, me, in, param);
    }

    /** The request's Authorization cookie token when the server issued it and it is still valid. */
    private String sessionToken(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    part = part.trim();
                    if (part.startsWith("Authorization=")) {
                        String token = part.substring("Authorization=".length());
                        if (accounts.containsKey(sessions.get(token))) {
                            return token;
                        }
                    }
                }
            }
        }
        return null;
    }

    // ---- /authorized ----

    private JsonObject login(HttpExchange ex, JsonObject in) {
        String account = required(in, "accountnumber", "Please enter your account");
        String hash = required(in, "password", "Please enter your password");
        Account a = byAccount(account);
        if (a == null) {
            throw new Failure(NO_ACCOUNT, "This account is not registered");
        }
        if (!a.hash.equals(hash)) {
            throw new Failure(WRONG_PASSWORD, "Wrong password");
        }
        String token = randomHex(16);
        sessions.put(token, a.mid);
        a.sessionkey = randomHex(8);
        ex.getResponseHeaders().add("Set-Cookie", "Authorization=" + token + "; Path=/; HttpOnly");
        return withData(user(a, true));
    }

    private JsonObject msgverify(JsonObject in) {
        String account = required(in, "accountnumber", "Please enter your account");
        String type = str(in, "type");
        if ("register".equals(type)) {
            if (byAccount(account) != null) {
                throw new Failure(ACCOUNT_EXISTS, "This account is already registered");
            }
        } else if ("modifypassword".equals(type)) {
            if (byAccount(account) == null) {
                throw new Failure(NO_ACCOUNT, "This account is not registered");
            }
        } else {
            throw new Failure(BAD_REQUEST, "Unknown verification type");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account.toLowerCase(Locale.ROOT), code);
        JsonObject reply = result(OK, "The verification code has been sent");
        if ("register".equals(type)) {
            JsonObject data = new JsonObject();
            data.addProperty("verifiCode", code);
            reply.add("data", data);
        }
        return reply;
    }

    private JsonObject register(JsonObject in) {
        String account = required(in, "accountnumber", "Please enter your account");
        String hash = required(in, "password", "Please enter your password");
        String mode = str(in, "mode");
        if (byAccount(account) != null) {
            throw new Failure(ACCOUNT_EXISTS, "This account is already registered");
        }
        if ("email".equals(mode)) {
            String code = str(in, "code");
            if (code == null || !code.equals(codes.get(account.toLowerCase(Locale.ROOT)))) {
                throw new Failure(WRONG_CODE, "Wrong verification code");
            }
        } else if (!"phone".equals(mode)) {
            // a phone code was checked by the SMS service on the phone
            throw new Failure(BAD_REQUEST, "Unknown sign-up mode");
        }
        codes.remove(account.toLowerCase(Locale.ROOT));
        Account a = new Account();
        a.mid = String.valueOf(nextMid++);
        a.accountnumber = account;
        a.mode = mode;
        a.hash = hash;
        a.nickname = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
        a.createtime = now();
        accounts.put(a.mid, a);
        JsonObject reply = withData(user(a, false));
        reply.addProperty("message", "Signed up");
        return reply;
    }

    private JsonObject forgetPwd(JsonObject in) {
        String account = required(in, "accountnumber", "Please enter your account");
        String hash = required(in, "password", "Please enter a new password");
        Account a = byAccount(account);
        if (a == null) {
            throw new Failure(NO_ACCOUNT, "This account is not registered");
        }
        // a phone code was checked by the SMS service on the phone
        String code = str(in, "code");
        if ("email".equals(a.mode) && (code == null || !code.equals(codes.get(account.toLowerCase(Locale.ROOT))))) {
            throw new Failure(WRONG_CODE, "Wrong verification code");
        }
        a.hash = hash;
        codes.remove(account.toLowerCase(Locale.ROOT));
        sessions.values().removeIf(a.mid::equals);
        return result(OK, "Your password has been reset");
    }

    private JsonObject modifyPwd(HttpExchange ex, Account me, JsonObject in) {
        if (!me.hash.equals(str(in, "oldpassword"))) {
            throw new Failure(WRONG_PASSWORD, "Wrong old password");
        }
        me.hash = required(in, "password", "Please enter a new password");
        // other sessions of this account end; the one making the change stays
        String current = sessionToken(ex);
        sessions.values().removeIf(me.mid::equals);
        sessions.put(current, me.mid);
        return withData(user(me, true));
    }

    // ---- /device ----

    private JsonObject showlist(Account me) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> d : owners.entrySet()) {
            if (d.getValue().equals(me.mid)) {
                JsonObject o = new JsonObject();
                o.addProperty("deviceno", d.getKey());
                o.addProperty("mid", me.mid);
                list.add(o);
            }
        }
        return withData(list);
    }

    private JsonObject bind(Account me, JsonObject in) {
        String deviceno = required(in, "deviceno", "No device number");
        String owner = owners.get(deviceno);
        if (owner != null && !owner.equals(me.mid)) {
            throw new Failure(DEVICE_TAKEN, "This device is already bound to another account");
        }
        owners.put(deviceno, me.mid);
        return result(OK, "Device bound");
    }

    private JsonObject unbind(Account me, JsonObject in) {
        String deviceno = ownDevice(me, in);
        owners.remove(deviceno);
        shares.removeIf(s -> s.deviceno.equals(deviceno));
        return result(OK, "Device unbound");
    }

    private JsonObject search(Account me, JsonObject in) {
        String account = required(in, "accountnumber", "Please enter an account");
        Account found = byAccount(account);
        if (found == null) {
            throw new Failure(NO_ACCOUNT, "No account " + account + " was found");
        }
        if (found == me) {
            throw new Failure(BAD_REQUEST, "You can't share a device with yourself");
        }
        JsonArray list = new JsonArray();
        list.add(user(found, false));
        return withData(list);
    }

    private JsonObject addShare(Account me, JsonObject in) {
        String deviceno = ownDevice(me, in);
        Account friend = accounts.get(required(in, "friend", "No account to share with"));
        if (friend == null) {
            throw new Failure(NO_ACCOUNT, "That account does not exist");
        }
        if (friend == me) {
            throw new Failure(BAD_REQUEST, "You can't share a device with yourself");
        }
        for (Share s : shares) {
            if (s.deviceno.equals(deviceno) && s.friend.equals(friend.mid)) {
                throw new Failure(BAD_REQUEST, "This device is already shared with " + friend.nickname);
            }
        }
        shares.add(new Share(deviceno, friend.mid));
        return result(OK, "Device shared");
    }

    private JsonObject myShares(Account me, JsonObject in) {
        List<JsonObject> list = new ArrayList<>();
        for (Share s : shares) {
            if (me.mid.equals(owners.get(s.deviceno))) {
                JsonObject o = user(accounts.get(s.friend), false);
                o.addProperty("deviceno", s.deviceno);
                o.addProperty("time", s.time);
                list.add(o);
            }
        }
        return withData(page(list, in));
    }

    private JsonObject otherShares(Account me, JsonObject in) {
        List<JsonObject> list = new ArrayList<>();
        for (Share s : shares) {
            if (s.friend.equals(me.mid)) {
                JsonObject o = user(accounts.get(owners.get(s.deviceno)), false);
                o.addProperty("deviceno", s.deviceno);
                o.addProperty("time", s.time);
                list.add(o);
            }
        }
        return withData(page(list, in));
    }

    private JsonObject deleteShare(Account me, JsonObject in) {
        String deviceno = required(in, "deviceno", "No device number");
        String friend = required(in, "friend", "No account to stop sharing with");
        for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
            Share s = it.next();
            // the owner drops a share, or the receiver drops one shared with them
            if (s.deviceno.equals(deviceno) && s.friend.equals(friend)
                    && (me.mid.equals(owners.get(deviceno)) || me.mid.equals(friend))) {
                it.remove();
                return result(OK, "Share deleted");
            }
        }
        throw new Failure(NOT_FOUND, "No such share");
    }

    // ---- /interact ----

    private JsonObject addRecord(Account me, JsonObject in) {
        String deviceno = required(in, "deviceno", "No device number");
        boolean allowed = me.mid.equals(owners.get(deviceno));
        for (Share s : shares) {
            allowed |= s.deviceno.equals(deviceno) && s.friend.equals(me.mid);
        }
        if (!allowed) {
            throw new Failure(DEVICE_NOT_BOUND, "This device is not bound to or shared with your account");
        }
        Record r = new Record(String.valueOf(nextRecord++), deviceno, me.mid);
        records.add(r);
        JsonObject reply = result(OK, "Feed record added");
        reply.add("data", record(r));
        return reply;
    }

    private JsonObject listRecords(Account me, JsonObject in) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).mid.equals(me.mid)) {
                list.add(record(records.get(i)));
            }
        }
        return withData(page(list, in));
    }

    private JsonObject deleteRecord(Account me, String id) {
        for (Iterator<Record> it = records.iterator(); it.hasNext(); ) {
            Record r = it.next();
            if (r.inId.equals(id) && r.mid.equals(me.mid)) {
                it.remove();
                return result(OK, "Record deleted");
            }
        }
        throw new Failure(NOT_FOUND, "No such record");
    }

    // ---- /account ----

    private JsonObject updateNickname(Account me, JsonObject in) {
        me.nickname = required(in, "nickname", "Please enter a nickname");
        return withData(user(me, true));
    }

    private JsonObject updateHeadportrait(HttpExchange ex, Account me, JsonObject in) {
        // AccountPresenter sends picture as a string holding the JSON array; an array is taken too
        JsonElement picture = in.get("picture");
        JsonObject first = null;
        try {
            if (picture != null && picture.isJsonPrimitive()) {
                picture = JsonParser.parseString(picture.getAsString());
            }
            if (picture != null && picture.isJsonArray() && picture.getAsJsonArray().size() > 0) {
                first = picture.getAsJsonArray().get(0).getAsJsonObject();
            }
        } catch (RuntimeException e) {
            first = null;
        }
        byte[] bytes = null;
        if (first != null && str(first, "content") != null) {
            try {
                bytes = Base64.getMimeDecoder().decode(str(first, "content"));
            } catch (IllegalArgumentException e) {
                bytes = null;
            }
        }
        if (bytes == null || bytes.length == 0) {
            throw new Failure(BAD_REQUEST, "The picture could not be read");
        }
        String name = str(first, "name") == null ? "head.png" : str(first, "name");
        name = (nextFile++) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, bytes);
        String host = ex.getRequestHeaders().getFirst("Host");
        me.headportrait = (host != null ? "http://" + host + "/" : baseUrl()) + FILES.substring(1) + name;
        return withData(user(me, true));
    }

    private JsonObject addFeedback(Account me, JsonObject in) {
        String content = required(in, "fconcent", "Please enter your feedback");
        feedback.add(new Feedback(me.mid, me.accountnumber, str(in, "type"), content, str(in, "fphone")));
        return result(OK, "Thank you for your feedback! We will get back to you soon.");
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        if (bytes == null) {
            send(ex, 404, "application/json; charset=utf-8",
                    gson.toJson(result("0404", "No such file")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    // ---- helpers ----

    /** The device number of the request, which must be bound to me. */
    private String ownDevice(Account me, JsonObject in) {
        String deviceno = required(in, "deviceno", "No device number");
        if (!me.mid.equals(owners.get(deviceno))) {
            throw new Failure(DEVICE_NOT_BOUND, "This device is not bound to your account");
        }
        return deviceno;
    }

    private Account byAccount(String accountnumber) {
        for (Account a : accounts.values()) {
            if (a.accountnumber.equalsIgnoreCase(accountnumber)) {
                return a;
            }
        }
        return null;
    }

    /** The user as LoginBean's data; the session key only for the account itself. */
    private static JsonObject user(Account a, boolean self) {
        JsonObject o = new JsonObject();
        o.addProperty("mid", a.mid);
        o.addProperty("accountnumber", a.accountnumber);
        o.addProperty("nickname", a.nickname);
        o.addProperty("headportrait", a.headportrait);
        o.addProperty("email".equals(a.mode) ? "email" : "phone", a.accountnumber);
        o.addProperty("createtime", a.createtime);
        if (self) {
            o.addProperty("sessionkey", a.sessionkey);
        }
        return o;
    }

    private static JsonObject record(Record r) {
        JsonObject o = new JsonObject();
        o.addProperty("inId", r.inId);
        o.addProperty("deviceno", r.deviceno);
        o.addProperty("mid", r.mid);
        o.addProperty("opttime", r.opttime);
        return o;
    }

    /** One page of the list; page counts from 1 (the app's first page), size defaults to 10. */
    private static JsonArray page(List<JsonObject> list, JsonObject in) {
        int page = Math.max(1, number(in, "page", 1));
        int size = number(in, "size", 10);
        size = size < 1 ? 10 : size;
        JsonArray out = new JsonArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < list.size() && i < from + size; i++) {
            out.add(list.get((int) i));
        }
        return out;
    }

    private static JsonObject result(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject withData(JsonElement data) {
        JsonObject o = result(OK, "Success");
        o.add("data", data);
        return o;
    }

    private static JsonObject body(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(BAD_REQUEST, "The request is not a JSON object");
        }
    }

    /** A field as text; null when missing or JSON null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String required(JsonObject o, String key, String message) {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty()) {
            throw new Failure(BAD_REQUEST, message);
        }
        return s.trim();
    }

    private static int number(JsonObject o, String key, int fallback) {
        try {
            String s = str(o, key);
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
