package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import standin.cooker.Cooker;
import standin.cooker.CookerLink;

/**
 * Stand-in for the app's servers, for local runs and tests: the login service (/cas-oauth/), the
 * social service (/sns/) and the device service (/device-interface/) on one port of 127.0.0.1.
 * Everything is held in memory and every reply is worked out from that state and the request.
 *
 * Replies are HTTP 200 with a JSON object: the envelope {retCode, retMsg, retObj} (retCode 1 = ok),
 * or {code, msg, ...} for the ticket steps of the login service. A logged-in request carries the
 * three cookies set when its service validated a ticket (once, Accept-Token, Validate-Token);
 * without them a login route answers retCode 1000. SMS codes are printed on standard output
 * instead of being sent. New endpoints: a route(...) line in the constructor and a handler method.
 */
public class AppServer {

    /** One endpoint: answers a JSON object, or a byte[] for a stored file. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: form and query parameters, cookies, raw body and, on login routes, the user. */
    public static class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final List<String> setCookies = new ArrayList<>();
        byte[] body;
        String tail = "";
        User user;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            // The app has one URL with a double slash (/sns//sns/v3/material/unit).
            path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery());
            if (!"PUT".equals(method)) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        /** The parameter, trimmed, or "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        long n(String name, long otherwise) {
            try {
                return Long.parseLong(p(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    static class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    static class User {
        final int id;
        final String phone, name;
        String password, nickname, image = "", background = "", homeAddress = "", from = "", postion = "";
        String pushClientId = "";
        boolean createMenu = true;
        final Set<Integer> fans = new HashSet<>(), follows = new HashSet<>();

        User(int id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.name = phone;
            this.nickname = phone.substring(0, 3) + "****" + phone.substring(7);
        }
    }

    /** A ticket-granting ticket (TGT), a service ticket (ST) or a session: all point to a member. */
    static class Ticket {
        final int memberId;
        final String tgt, service, token = token(), once = token();

        Ticket(int memberId, String tgt, String service) {
            this.memberId = memberId;
            this.tgt = tgt;
            this.service = service;
        }
    }

    static class Code {
        final String code;
        final long sentAt = System.currentTimeMillis();

        Code(String code) {
            this.code = code;
        }
    }

    private static final Pattern PHONE = Pattern.compile("1[34578]\\d{9}");
    private static final long RESEND_SECONDS = 60, CODE_SECONDS = 600;
    /** The app asks for the OSS settings with md5 of this secret. */
    private static final String OSS_SECRET = "YOUR_SECRET_KEY";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> resetRandoms = new HashMap<>();
    private final Map<String, Ticket> tgts = new HashMap<>(), sts = new HashMap<>(), sessions = new HashMap<>();
    /** The cookers this service reaches (uuid → stand-in cooker) and their owners (uuid → member id). */
    private final Map<String, Cooker> cookers = new LinkedHashMap<>();
    private final Map<String, Integer> owners = new HashMap<>();
    /** prevTrust keys: uuid → key. */
    private final Map<String, String> trustKeys = new HashMap<>();
    /** The newest cooker firmware, which device/check offers. */
    private int firmwareBig = 0, firmwareSmall = 22;
    private final Map<String, byte[]> files = new HashMap<>();
    private final String ossAccessId = token(), ossAccessKey = token();
    /** The newest app release: the app's own (manifest versionCode 1, versionName 1.0). */
    private final int releaseCode = 1;
    private final String releaseName = "1.0", releaseUrl = "";
    private int nextMemberId = 10001;

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("AppServer listening on http://127.0.0.1:" + port + "/");
        System.out.println("Cooker stand-in " + startCooker(1).uuid() + " on udp://127.0.0.2:9999");
        Thread.currentThread().join();
    }

    /**
     * Starts a server on 127.0.0.1:port (0 = any free port) and returns the bound port. Its threads
     * are daemons, so an in-process server does not keep a test JVM alive.
     */
    public static int start(int port) throws IOException, InterruptedException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        running = new AppServer();
        http.createContext("/", running::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return http.getAddress().getPort();
    }

    /** The server last started in this JVM, for the stand-in's own set-up calls below. */
    private static AppServer running;

    /**
     * Starts cooker stand-in number n (1-250) on UDP 127.0.0.(n+1):9999, with firmware 0.21, and
     * lets this device service reach it.
     */
    public static Cooker startCooker(int n) throws IOException {
        Cooker cooker = new Cooker(String.format("C0FFEE%010X", n), String.format("AC-CF-23-00-00-%02X", n), "炒菜机" + n, 0, 21);
        CookerLink.listen(cooker, "127.0.0." + (n + 1));
        addCooker(cooker);
        return cooker;
    }

    /** Lets the device service reach a cooker, as a cooker that reports to it does. */
    public static void addCooker(Cooker cooker) {
        synchronized (running) {
            running.cookers.put(cooker.uuid(), cooker);
        }
    }

    /** Binds a cooker to the user of that phone, as device/bind does for the user. */
    public static void bind(String phone, String uuid) {
        synchronized (running) {
            running.owners.put(uuid, running.users.get(phone).id);
        }
    }

    AppServer() {
        // login service: TGT, ST, log out
        route("POST", "/cas-oauth/v1/tickets", false, this::tgt);
        route("POST", "/cas-oauth/v1/tickets/*", false, this::st);
        route("DELETE", "/cas-oauth/v1/tickets/*", false, this::logout);
        // each service validates its ST at its base URL and sets its session cookies
        route("POST", "/sns/", false, this::validate);
        route("POST", "/device-interface/", false, this::validate);
        // register, password recovery
        route("POST", "/sns/member/register/sendCode", false, r -> sendCode(r, "register:"));
        route("POST", "/sns/member/register/account", false, this::register);
        route("POST", "/sns/member/findpwd/sendCode", false, r -> sendCode(r, "findpwd:"));
        route("POST", "/sns/member/findpwd/validCode", false, this::validCode);
        route("POST", "/sns/member/findpwd/reset", false, this::resetPwd);
        // start, login and the me tab
        route("POST", "/sns/sns/ossConfig", false, this::ossConfig);
        route("POST", "/sns/generalFunction/appVersion", false, this::appVersion);
        route("POST", "/sns/member/getui/clientid", true, this::pushClientId);
        route("POST", "/sns/sns/v3/member/device", true, this::deviceList);
        route("POST", "/sns/member/device", true, this::deviceList);
        route("POST", "/sns/sns/v3/user/profile", true, this::profile);
        route("POST", "/sns/sns/user/profile", true, this::profile);
        route("POST", "/sns/member/profile/set", true, this::profileImage);
        route("POST", "/sns/sns/v3/user/createDishNew", true, this::createdDishes);
        // device service
        route("POST", "/device-interface/device/bind", true, this::bindDevice);
        route("POST", "/device-interface/device/unbind", true, r -> {
            owners.remove(own(r).uuid());
            return ok(list());
        });
        route("POST", "/device-interface/device/rename", true, this::rename);
        route("POST", "/device-interface/device/dynamic", true, r -> ok(list(own(r).state())));
        route("POST", "/device-interface/device/prevTrust", true, this::prevTrust);
        route("POST", "/device-interface/device/trust", true, this::trust);
        route("POST", "/device-interface/device/unTrust", true, this::unTrust);
        route("POST", "/device-interface/device/stop", true, r -> {
            own(r).stop();
            return ok(list());
        });
        route("POST", "/device-interface/device/seasoning", true, r -> {
            own(r).setSeasoning((int) r.n("seasoningNo", 0), (int) r.n("percent", 100));
            return ok(list());
        });
        route("POST", "/device-interface/device/clean", true, this::clean);
        route("POST", "/device-interface/device/cleanResult", true, this::cleanResult);
        route("POST", "/device-interface/device/wash", true, this::wash);
        route("POST", "/device-interface/device/washResult", true, this::cleanResult);
        route("POST", "/device-interface/device/check", true, this::firmwareCheck);
        route("POST", "/device-interface/device/update", true, this::firmwareUpdate);
        // uploads (OSS stand-in) and the files they stored
        route("PUT", "/*", false, this::putFile);
        route("GET", "/*", false, this::getFile);
    }

    /** A path ending in "*" matches every path under it; the rest is Req.tail. */
    void route(String method, String path, boolean login, Handler handler) {
        routes.put(method + " " + path, new Route(login, handler));
    }

    // ---- login service ----

    /** TGT for phone (username) and password: {code, msg, TGT, Login-Token}. */
    Object tgt(Req r) {
        User u = users.get(r.p("username"));
        if (u == null || !u.password.equals(r.params.get("password"))) {
            return cas(0, "用户名或密码错误");
        }
        for (Object d : devicesOf(u)) {
            int workStatus = ((JSONObject) d).getIntValue("workStatus");
            if (workStatus == 4 || workStatus == 5) {
                return cas(7, "设备正在升级中");
            }
        }
        String id = "TGT-" + token();
        Ticket t = new Ticket(u.id, id, null);
        tgts.put(id, t);
        JSONObject o = cas(1, "成功");
        o.put("TGT", id);
        o.put("Login-Token", t.token);
        return o;
    }

    /** ST from the TGT in the path, for the service URL given: {code, msg, ST}. */
    Object st(Req r) {
        Ticket t = tgts.get(r.tail);
        String service = r.p("service").replaceFirst("^\\w+://[^/]*", "");
        if (t == null) {
            return cas(0, "登录已失效，请重新登录");
        }
        if (!"/sns/".equals(service) && !"/device-interface/".equals(service)) {
            return cas(0, "未知的服务: " + r.p("service"));
        }
        String id = "ST-" + token();
        sts.put(id, new Ticket(t.memberId, r.tail, service));
        JSONObject o = cas(1, "成功");
        o.put("ST", id);
        return o;
    }

    /** Log out: the TGT in the path goes, with its tickets and sessions. */
    Object logout(Req r) {
        if (tgts.remove(r.tail) == null) {
            return cas(0, "TGT 不存在");
        }
        sts.values().removeIf(t -> t.tgt.equals(r.tail));
        sessions.values().removeIf(t -> t.tgt.equals(r.tail));
        return cas(1, "成功");
    }

    /** Uses up an ST at the service it was issued for; opens a session there (3 cookies). */
    Object validate(Req r) {
        Ticket st = sts.remove(r.p("ticket"));
        if (st == null || !st.service.equals(r.path) || !tgts.containsKey(st.tgt)) {
            return err(1002, "ST验证失败，请重新登录");
        }
        Ticket s = new Ticket(st.memberId, st.tgt, r.path);
        sessions.put(s.token, s);
        r.setCookies.add("once=" + s.once + "; Path=/");
        r.setCookies.add("Accept-Token=" + s.token + "; Path=/");
        r.setCookies.add("Validate-Token=" + validateToken(s) + "; Path=/");
        User u = usersById.get(s.memberId);
        return ok(obj("memberId", u.id, "name", u.name, "nickname", u.nickname));
    }

    /** The user of the session whose cookies the request carries, at the service it was opened for. */
    User loggedIn(Req r) {
        Ticket s = sessions.get(r.cookies.get("Accept-Token"));
        if (s == null || !r.path.startsWith(s.service) || !s.once.equals(r.cookies.get("once"))
                || !validateToken(s).equals(r.cookies.get("Validate-Token"))) {
            return null;
        }
        return usersById.get(s.memberId);
    }

    static String validateToken(Ticket s) {
        return md5(s.token + s.once + s.memberId);
    }

    // ---- register and password recovery ----

    /** Sends a 6-digit code (printed here) for "register:" or "findpwd:"; 42 + seconds while one is fresh. */
    Object sendCode(Req r, String purpose) {
        String phone = r.p("mobile");
        if (!PHONE.matcher(phone).matches()) {
            return err(0, "请输入正确的手机号码");
        }
        if (purpose.equals("register:") && users.containsKey(phone)) {
            return err(34, "该账号已存在");
        }
        if (purpose.equals("findpwd:") && !users.containsKey(phone)) {
            return err(0, "该手机号未注册");
        }
        Code c = codes.get(purpose + phone);
        long wait = c == null ? 0 : RESEND_SECONDS - (System.currentTimeMillis() - c.sentAt) / 1000;
        if (wait > 0) {
            return reply(42, "验证码已发送，请" + wait + "秒后再试", list(String.valueOf(wait)));
        }
        c = new Code(String.format("%06d", RANDOM.nextInt(1000000)));
        codes.put(purpose + phone, c);
        System.out.println("[SMS] " + phone + " " + purpose + " 验证码 " + c.code);
        return ok(list());
    }

    /** Checks the code sent to phone and uses it up: null when right, else the error reply. */
    JSONObject useCode(String purpose, String phone, String code) {
        Code c = codes.get(purpose + phone);
        if (c == null || System.currentTimeMillis() - c.sentAt > CODE_SECONDS * 1000) {
            return err(0, "验证码已失效，请重新获取");
        }
        if (!c.code.equals(code)) {
            return err(0, "验证码错误");
        }
        codes.remove(purpose + phone);
        return null;
    }

    Object register(Req r) {
        String phone = r.p("mobile"), password = r.p("password");
        if (users.containsKey(phone)) {
            return err(34, "该账号已存在");
        }
        if (password.length() < 4 || password.length() > 16) {
            return err(0, "只接受4-16位的密码");
        }
        JSONObject bad = useCode("register:", phone, r.p("code"));
        if (bad != null) {
            return bad;
        }
        User u = new User(nextMemberId++, phone, password);
        users.put(phone, u);
        usersById.put(u.id, u);
        return ok(list(obj("memberId", u.id)));
    }

    /** A right code gives a one-time "random" for the reset, as ["random"]. */
    Object validCode(Req r) {
        JSONObject bad = useCode("findpwd:", r.p("mobile"), r.p("code"));
        if (bad != null) {
            return bad;
        }
        String random = token();
        resetRandoms.put(random, r.p("mobile"));
        return ok(list(random));
    }

    Object resetPwd(Req r) {
        String phone = r.p("mobile"), password = r.p("newPass");
        User u = users.get(phone);
        if (u == null || !phone.equals(resetRandoms.get(r.p("random")))) {
            return err(0, "验证已失效，请重新获取验证码");
        }
        if (!password.equals(r.p("renewPass"))) {
            return err(0, "两次输入密码不一致");
        }
        if (password.length() < 4 || password.length() > 16) {
            return err(0, "只接受4-16位的密码");
        }
        resetRandoms.remove(r.p("random"));
        u.password = password;
        return ok(list());
    }

    // ---- start, login and the me tab ----

    /**
     * OSS settings. The app uploads to, and shows images from, "http://" + bucketName + "." +
     * endpoint + "/" + key, where endpoint is urlPrefix without bucketName + ".", "http://" and
     * slashes. Cutting this server's host at its first dot makes that URL point back here.
     */
    Object ossConfig(Req r) {
        if (!md5(OSS_SECRET).equals(r.p("secretKey"))) {
            return err(0, "secretKey 错误");
        }
        String host = r.ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.indexOf('.') < 0) {
            host = "127.0.0.1:" + r.ex.getLocalAddress().getPort();
        }
        return ok(list(obj("accessID", ossAccessId, "accessKey", ossAccessKey,
                "bucketName", host.substring(0, host.indexOf('.')), "urlPrefix", "http://" + host + "/")));
    }

    /** App update check (custommethod.UpdateManager): the newest release, {versionCode, versionName, url}. */
    Object appVersion(Req r) {
        return ok(obj("versionCode", releaseCode, "versionName", releaseName, "url", releaseUrl));
    }

    Object pushClientId(Req r) {
        if (r.p("clientid").isEmpty()) {
            return err(0, "clientid 为空");
        }
        r.user.pushClientId = r.p("clientid");
        return ok(list());
    }

    Object deviceList(Req r) {
        return ok(devicesOf(r.user));
    }

    JSONArray devicesOf(User u) {
        JSONArray list = new JSONArray();
        for (Cooker c : cookers.values()) {
            if (owners.get(c.uuid()) != null && owners.get(c.uuid()) == u.id) {
                list.add(c.state());
            }
        }
        return list;
    }

    // ---- device service ----

    /** Thrown for a device that the user does not own: the reply is that of retCode 6. */
    static class NotOwner extends Exception {
    }

    /** The cooker of the request's uuid, if the logged-in user owns it. */
    Cooker own(Req r) throws NotOwner {
        Integer owner = owners.get(r.p("uuid"));
        if (owner == null || owner != r.user.id) {
            throw new NotOwner();
        }
        return cookers.get(r.p("uuid"));
    }

    /** 1 bound; 13 already bound (to this user or another, which the app tells apart); unknown is refused. */
    Object bindDevice(Req r) {
        if (!cookers.containsKey(r.p("uuid"))) {
            return err(0, "设备不存在");
        }
        if (owners.containsKey(r.p("uuid"))) {
            return err(13, "设备已被绑定");
        }
        owners.put(r.p("uuid"), r.user.id);
        return ok(list(cookers.get(r.p("uuid")).state()));
    }

    Object rename(Req r) throws NotOwner {
        String name = r.p("name");
        if (name.isEmpty() || name.length() > 8) {
            return err(0, "设备名称为1-8个字");
        }
        own(r).setName(name);
        return ok(list());
    }

    /** A one-time key for trust; the device waits for it in pre-trust. */
    Object prevTrust(Req r) throws NotOwner {
        Cooker c = own(r);
        JSONObject s = c.state();
        if (s.getIntValue("onlineStatus") == Cooker.OFFLINE || s.getIntValue("workStatus") != Cooker.IDLE) {
            return err(0, "设备不在空闲状态");
        }
        String key = token();
        trustKeys.put(c.uuid(), key);
        c.setOnlineStatus(Cooker.PRE_TRUST);
        return ok(list(obj("key", key)));
    }

    /** The key of prevTrust puts the device in remote control (onlineStatus 3). */
    Object trust(Req r) throws NotOwner {
        Cooker c = own(r);
        if (!r.p("key").equals(trustKeys.get(c.uuid()))) {
            return err(0, "信任密钥无效");
        }
        trustKeys.remove(c.uuid());
        c.setOnlineStatus(Cooker.REMOTE);
        return ok(list());
    }

    Object unTrust(Req r) throws NotOwner {
        Cooker c = own(r);
        if (c.state().getIntValue("onlineStatus") != Cooker.REMOTE) {
            return err(35, "设备未处于遥控模式");
        }
        c.setOnlineStatus(Cooker.ONLINE);
        return ok(list());
    }

    /** Drain (percent 0) bay seasoningNo; the step names it for the app. Only an idle device takes it. */
    Object clean(Req r) throws NotOwner {
        Cooker c = own(r);
        JSONObject s = c.state();
        if (s.getIntValue("onlineStatus") == Cooker.OFFLINE) {
            return err(0, "设备离线");
        }
        if (s.getIntValue("workStatus") == Cooker.PAUSED) {
            return err(13, "设备处于暂停状态");
        }
        if (s.getIntValue("workStatus") != Cooker.IDLE) {
            return err(13, "设备处于运行状态");
        }
        int no = (int) r.n("seasoningNo", 0);
        if (no < 1 || no > 7) {
            return err(0, "调料仓编号错误");
        }
        c.clean(no, (int) r.n("percent", 0), (int) r.n("step", 0));
        return ok(list());
    }

    /** The seasoning wash (initialisation) step; only an online, idle device takes it. */
    Object wash(Req r) throws NotOwner {
        Cooker c = own(r);
        JSONObject s = c.state();
        if (s.getIntValue("onlineStatus") != Cooker.ONLINE || s.getIntValue("workStatus") != Cooker.IDLE) {
            return err(13, "设备处于运行状态");
        }
        c.wash((int) r.n("action", 0), (int) r.n("percent", 0), (int) r.n("step", 0));
        return ok(list());
    }

    /** The app reports how a drain or wash step ended; the device's step records it. */
    Object cleanResult(Req r) throws NotOwner {
        own(r).setStep((int) r.n("result", 0));
        return ok(list());
    }

    /** Whether a newer firmware than the device's exists; update 1 gives its version and a key. */
    Object firmwareCheck(Req r) throws NotOwner {
        JSONObject s = own(r).state();
        int big = s.getIntValue("softwareBigVersion"), small = s.getIntValue("softwareSmallVersion");
        boolean newer = firmwareBig > big || firmwareBig == big && firmwareSmall > small;
        JSONObject o = obj("update", newer ? 1 : 0, "softwareBigVersion", big, "softwareSmallVersion", small);
        if (newer) {
            String key = token();
            trustKeys.put("update:" + r.p("uuid"), key);
            o.put("newSoftwareBigVersion", firmwareBig);
            o.put("newSoftwareSmallVersion", firmwareSmall);
            o.put("key", key);
        }
        return ok(list(o));
    }

    /** Writes the newest firmware with the key that device/check gave; only an idle, online device. */
    Object firmwareUpdate(Req r) throws NotOwner {
        Cooker c = own(r);
        JSONObject s = c.state();
        if (!r.p("key").equals(trustKeys.get("update:" + c.uuid()))) {
            return err(0, "升级密钥无效");
        }
        if (s.getIntValue("onlineStatus") != Cooker.ONLINE || s.getIntValue("workStatus") != Cooker.IDLE) {
            return err(0, "设备不在空闲状态");
        }
        trustKeys.remove("update:" + c.uuid());
        c.upgrade(firmwareBig, firmwareSmall);
        return ok(list());
    }

    /** [MemberInfo] of userId (v3) or memberId, as seen by the logged-in user. */
    Object profile(Req r) {
        User u = usersById.get((int) r.n(r.params.containsKey("userId") ? "userId" : "memberId", r.user.id));
        if (u == null) {
            return err(0, "用户不存在");
        }
        // Recipes and menus are not held yet, so their counts are 0.
        return ok(list(obj("memberId", u.id, "nickname", u.nickname, "image", u.image,
                "background", u.background, "homeAddress", u.homeAddress, "from", u.from, "postion", u.postion,
                "fans", u.fans.size(), "foollows", u.follows.size(),
                "follow", r.user.follows.contains(u.id), "myFans", u.follows.contains(r.user.id),
                "isCreateMenu", u.createMenu, "isFake", false,
                "cookedCount", 0, "favoriteCount", 0, "createCount", 0, "createdCount", 0)));
    }

    /** A page of the recipes (menuList) and menus (menusList) that userId created. */
    Object createdDishes(Req r) {
        // Recipes and menus are not held yet, so the lists are empty.
        return ok(list(obj("pageNo", r.n("pageNo", 1), "pageSize", r.n("pageSize", 10), "totalPage", 0,
                "menuList", list(), "menusList", list(), "menusCount", 0)));
    }

    Object profileImage(Req r) {
        if (r.p("image").isEmpty()) {
            return err(0, "图片地址为空");
        }
        r.user.image = r.p("image");
        return ok(list());
    }

    // ---- files ----

    Object putFile(Req r) {
        files.put(r.path, r.body);
        return ok(list("http://" + r.ex.getRequestHeaders().getFirst("Host") + r.path));
    }

    Object getFile(Req r) {
        byte[] file = files.get(r.path);
        return file != null ? file : err(404, "文件不存在: " + r.path);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            Object out;
            try {
                synchronized (this) {
                    out = dispatch(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                out = err(500, "服务器错误: " + e);
            }
            byte[] bytes;
            String type;
            if (out instanceof byte[]) {
                bytes = (byte[]) out;
                type = URLConnection.guessContentTypeFromName(r.path);
                System.out.println(r.method + " " + r.path + " -> " + bytes.length + " bytes");
            } else {
                bytes = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=UTF-8";
                System.out.println(r.method + " " + r.path + " " + r.params + " -> " + JSON.toJSONString(out));
            }
            for (String cookie : r.setCookies) {
                ex.getResponseHeaders().add("Set-Cookie", cookie);
            }
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req r) throws Exception {
        String key = r.method + " " + r.path;
        Route route = routes.get(key);
        if (route == null) {
            String best = null;
            for (String k : routes.keySet()) {
                String prefix = k.substring(0, k.length() - 1);
                if (k.endsWith("*") && key.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best != null) {
                route = routes.get(best + "*");
                r.tail = key.substring(best.length());
            }
        }
        if (route == null) {
            return err(404, "接口不存在: " + key);
        }
        if (route.login && (r.user = loggedIn(r)) == null) {
            return err(1000, "帐号未登录，请登录");
        }
        try {
            return route.handler.handle(r);
        } catch (NotOwner e) {
            return err(6, "用户无权限");
        }
    }

    // ---- helpers ----

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static JSONArray list(Object... items) {
        return new JSONArray(new ArrayList<Object>(Arrays.asList(items)));
    }

    static JSONObject reply(int retCode, String retMsg, Object retObj) {
        return obj("retCode", retCode, "retMsg", retMsg, "retObj", retObj);
    }

    static JSONObject ok(Object retObj) {
        return reply(1, "成功", retObj);
    }

    static JSONObject err(int retCode, String retMsg) {
        return reply(retCode, retMsg, list());
    }

    static JSONObject cas(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
