package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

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
        /** Who follows this user and whom this user follows, in the order followed. */
        final Set<Integer> fans = new LinkedHashSet<>(), follows = new LinkedHashSet<>();
        /** The recipes this user cooked on a device: recipe id → when last, in the order cooked. */
        final Map<Long, Long> cooked = new LinkedHashMap<>();
        /** The recipes and the menus this user likes ("喜欢"), in the order liked. */
        final Set<Long> likes = new LinkedHashSet<>(), likedMenus = new LinkedHashSet<>();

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
    private int releaseCode = 1;
    private String releaseName = "1.0", releasePath = "";
    /** While set, every reply is the maintenance one (retCode -1) with this text. */
    private String maintenance;
    /** TGTs given up when their member logged in again elsewhere; their sessions answer 1001. */
    private final Set<String> replacedTgts = new HashSet<>();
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

    /** Publishes a new release of the app, which the update check then offers and serves. */
    public static void release(int versionCode, String versionName, byte[] apk) {
        synchronized (running) {
            running.releaseCode = versionCode;
            running.releaseName = versionName;
            running.releasePath = "/release/" + versionName + ".apk";
            running.files.put(running.releasePath, apk);
        }
    }

    /** Puts the servers into maintenance with this text (null: back in service). */
    public static void maintenance(String info) {
        synchronized (running) {
            running.maintenance = info;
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
        route("POST", "/sns/sns/index", false, r -> ok(list()));
        route("POST", "/sns/member/getui/clientid", true, this::pushClientId);
        route("POST", "/sns/sns/v3/member/device", true, this::deviceList);
        route("POST", "/sns/member/device", true, this::deviceList);
        route("POST", "/sns/member/menu", true, this::memberRecipes);
        route("POST", "/sns/sns/v3/user/profile", true, this::profile);
        route("POST", "/sns/sns/user/profile", true, this::profile);
        route("POST", "/sns/member/profile/set", true, this::profileImage);
        route("POST", "/sns/sns/v3/user/createDishNew", true, r -> userDishes(r, false));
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
        route("POST", "/device-interface/device/cooking", true, this::cook);
        route("POST", "/device-interface/device/check", true, this::firmwareCheck);
        route("POST", "/device-interface/device/update", true, this::firmwareUpdate);
        // recipes: home feed, classification, search, recipe and menu pages, favourites, reports
        route("POST", "/sns/sns/v3/index", true, this::homeFeed);
        route("POST", "/sns/sns/v3/menutypeNew", true, this::classification);
        route("POST", "/sns/sns/v3/menutype/typelist", true, this::subTypes);
        route("POST", "/sns/sns/v3/menutype/list", true, this::typeRecipes);
        route("POST", "/sns/sns/search/menu", true, this::searchRecipes);
        route("POST", "/sns/sns/search/member", true, this::searchMembers);
        route("POST", "/sns/sns/search/menus", true, this::searchMenus);
        route("POST", "/sns/sns/search/feedback", true, this::searchClick);
        route("POST", "/sns/sns/v3x3/menu", true, this::recipe);
        route("POST", "/sns/generalFunction/favorite", true, this::likeRecipe);
        route("POST", "/sns/sns/v3/newAddMyCart", true, this::basketRecipe);
        route("POST", "/sns/sns/v3/material/unit", true, r -> ok(units));
        route("POST", "/sns/sns/user/menus", true, this::myMenus);
        route("POST", "/sns/sns/newMenus", true, r -> saveMenus(r, 0));
        route("POST", "/sns/sns/saveMenus", true, r -> saveMenus(r, r.n("menusId", 0)));
        route("POST", "/sns/menu/addToMyMenu", true, this::addToMenus);
        route("POST", "/sns/sns/menus", true, this::menus);
        route("POST", "/sns/sns/collection", true, this::likeMenus);
        route("POST", "/sns/sns/deleteMenus", true, this::deleteMenus);
        route("POST", "/sns/sns/background", false, this::background);
        route("POST", "/sns/generalFunction/addUserReport", true, this::report);
        route("POST", "/sns/sns/v3/user/other", true, r -> profileOf(usersById.get((int) r.n("memberId", 0)), r));
        route("POST", "/sns/sns/v3/user/favoriteDishNew", true, r -> userDishes(r, true));
        route("POST", "/sns/sns/v3/user/favorite/more", true, r -> moreMenus(r, true));
        route("POST", "/sns/sns/v3/user/menus/more", true, r -> moreMenus(r, false));
        loadRecipes(new File("stubs/standin/server/recipes.json"));
        // the user centre: profile, follows and fans, cooked recipes, publishing a recipe, feedback, the agreement
        route("POST", "/sns/sns/v3/profile/set", true, this::setProfile);
        route("POST", "/sns/sns/fans", true, this::follow);
        route("POST", "/sns/sns/viewFans", true, r -> people(r, true));
        route("POST", "/sns/sns/viewFollows", true, r -> people(r, false));
        route("POST", "/sns/sns/v3/user/cooked", true, this::cookedList);
        route("POST", "/sns/sns/saveMenu", true, this::saveRecipe);
        route("POST", "/sns/generalFunction/addFeedback", true, this::feedback);
        files.put("/html/agreement.html", agreement());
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
        // one login per account: the sessions of an older one answer 1001 from now on
        for (Ticket older : tgts.values()) {
            if (older.memberId == u.id) {
                replacedTgts.add(older.tgt);
            }
        }
        tgts.values().removeIf(older -> older.memberId == u.id);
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
        return replacedTgts.contains(s.tgt) ? null : usersById.get(s.memberId);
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
        String host = host(r);
        return ok(list(obj("accessID", ossAccessId, "accessKey", ossAccessKey,
                "bucketName", host.substring(0, host.indexOf('.')), "urlPrefix", "http://" + host + "/")));
    }

    /** This server's address as the app reaches it (host:port). */
    static String host(Req r) {
        String host = r.ex.getRequestHeaders().getFirst("Host");
        return host == null || host.indexOf('.') < 0 ? "127.0.0.1:" + r.ex.getLocalAddress().getPort() : host;
    }

    /** App update check (custommethod.UpdateManager): the newest release, {versionCode, versionName, url}. */
    Object appVersion(Req r) {
        String url = releasePath.isEmpty() ? "" : "http://" + r.ex.getRequestHeaders().getFirst("Host") + releasePath;
        return ok(obj("versionCode", releaseCode, "versionName", releaseName, "url", url));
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

    /** The recipes of the asker, for the older console's menu list: [{id, name}]. */
    Object memberRecipes(Req r) {
        JSONArray list = new JSONArray();
        for (Recipe rc : recipesBy(r.user)) {
            list.add(obj("id", rc.id, "name", rc.name));
        }
        return ok(list);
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

    /** Cooks a recipe's command on an online, idle device, for the seconds the command runs. */
    Object cook(Req r) throws NotOwner {
        Cooker c = own(r);
        JSONObject s = c.state();
        if (s.getIntValue("onlineStatus") == Cooker.OFFLINE) {
            return err(0, "设备离线");
        }
        if (s.getIntValue("onlineStatus") != Cooker.ONLINE || s.getIntValue("workStatus") != Cooker.IDLE) {
            return err(13, "设备处于运行状态");
        }
        Recipe rc = recipes.get(r.n("menuId", 0));
        for (Object command : rc == null ? new JSONArray() : rc.commands) {
            if (((JSONObject) command).getLongValue("commandId") == r.n("commandId", 0)) {
                c.cook(rc.id, ((JSONObject) command).getIntValue("usetime"));
                if (c.state().getLongValue("menuId") == rc.id) {
                    cooked(r.user.id, rc.id);
                }
                return ok(list());
            }
        }
        return err(0, "菜谱指令不存在");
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
        return profileOf(usersById.get((int) r.n(r.params.containsKey("userId") ? "userId" : "memberId", r.user.id)), r);
    }

    /** [MemberInfo] of u as the logged-in user sees it. */
    Object profileOf(User u, Req r) {
        if (u == null) {
            return err(0, "用户不存在");
        }
        return ok(list(obj("memberId", u.id, "nickname", u.nickname, "image", img(r, u.image),
                "background", u.background, "homeAddress", u.homeAddress, "from", u.from, "postion", u.postion,
                "fans", u.fans.size(), "foollows", u.follows.size(),
                "follow", r.user.follows.contains(u.id), "myFans", u.follows.contains(r.user.id),
                "isCreateMenu", u.createMenu, "isFake", false,
                "cookedCount", u.cooked.size(), "favoriteCount", u.likes.size(), "createCount", recipesBy(u).size(),
                "createdCount", menusOf(u).size())));
    }

    Object profileImage(Req r) {
        if (r.p("image").isEmpty()) {
            return err(0, "图片地址为空");
        }
        r.user.image = r.p("image");
        return ok(list());
    }

    // ---- the user centre ----

    /** A user's feedback ("意见反馈"). */
    static class Feedback {
        final User by;
        final String content;
        final long at = System.currentTimeMillis();

        Feedback(User by, String content) {
            this.by = by;
            this.content = content;
        }
    }

    private final List<Feedback> feedback = new ArrayList<>();

    /**
     * Changes the asker's profile; only the fields sent non-empty change. The app's callers send
     * the nickname (userName), the avatar (portraitUrl), the position in the userCoordinate slot and
     * the background (coverUrl). 2 for illegal characters.
     */
    Object setProfile(Req r) throws NotOwner {
        if (r.n("userId", 0) != r.user.id) {
            throw new NotOwner();
        }
        String name = r.p("userName"), position = r.params.get("userCoordinate");
        if (ILLEGAL.matcher(name + (position == null ? "" : position)).find()) {
            return err(2, "存在非法字符串");
        }
        if (!name.isEmpty()) {
            r.user.nickname = name;
        }
        if (position != null && !position.isEmpty()) {
            r.user.postion = position;
        }
        if (!r.p("portraitUrl").isEmpty()) {
            r.user.image = r.p("portraitUrl");
        }
        if (!r.p("coverUrl").isEmpty()) {
            r.user.background = r.p("coverUrl");
        }
        return ok(list());
    }

    /** The asker follows memberId, or stops following them: [{follow}]. */
    Object follow(Req r) {
        User u = usersById.get((int) r.n("memberId", 0));
        if (u == null) {
            return err(0, "用户不存在");
        }
        if (u == r.user) {
            return err(0, "不能关注自己");
        }
        if (r.user.follows.remove(u.id)) {
            u.fans.remove(r.user.id);
        } else {
            r.user.follows.add(u.id);
            u.fans.add(r.user.id);
        }
        return ok(list(obj("follow", r.user.follows.contains(u.id))));
    }

    /**
     * The fans of memberId, or those memberId follows, the newest first, as the asker sees them
     * ([UserFansInfo]; isFans: 1 the asker follows them, 2 both ways, -1 only they follow the asker, 0 neither).
     */
    Object people(Req r, boolean fans) {
        User u = usersById.get((int) r.n("memberId", 0));
        if (u == null) {
            return err(0, "用户不存在");
        }
        JSONArray list = new JSONArray();
        for (Integer id : newestFirst(fans ? u.fans : u.follows)) {
            User p = usersById.get(id);
            boolean followed = r.user.follows.contains(p.id), following = p.follows.contains(r.user.id);
            list.add(obj("memberId", p.id, "nickname", p.nickname, "memberImg", img(r, p.image),
                    "createCount", recipesBy(p).size(), "cookedCount", p.cooked.size(),
                    "isFans", followed ? (following ? 2 : 1) : (following ? -1 : 0)));
        }
        return ok(list);
    }

    /** A page of the recipes userId cooked, the last cooked first, each titled with its day: [UserCenterCookedInfoV3]. */
    Object cookedList(Req r) {
        User u = usersById.get((int) r.n("userId", r.user.id));
        if (u == null) {
            return err(0, "用户不存在");
        }
        JSONObject o = obj();
        JSONArray items = new JSONArray();
        for (Map.Entry<Long, Long> cooking : page(r, newestFirst(u.cooked.entrySet()), o)) {
            Recipe rc = recipes.get(cooking.getKey());
            items.add(obj("mId", rc.id, "mName", rc.name, "image", img(r, rc.image),
                    "title", new SimpleDateFormat("yyyy-MM-dd").format(new Date(cooking.getValue()))));
        }
        o.put("list", items);
        return ok(list(o));
    }

    /** Records that the member cooked the recipe on a device (the device service's cooking calls it). */
    void cooked(int memberId, long menuId) {
        User u = usersById.get(memberId);
        if (u != null && recipes.containsKey(menuId)) {
            u.cooked.remove(menuId);
            u.cooked.put(menuId, System.currentTimeMillis());
        }
    }

    /**
     * Publishes the asker's recipe from the field data (GenerateMenuDataBean): name, comment, cover
     * (menuImageDto), materials with units and bays (menuMaterialDto), tip (menuPositionDescDto),
     * the cooker command (menuCommandDto) and the sub-types named that exist (menuTypeId). 21 a name
     * not of 1-10 characters, 2 illegal characters, 0 no materials. [{menuId}].
     */
    Object saveRecipe(Req r) {
        JSONObject d;
        try {
            d = JSON.parseObject(r.p("data"));
        } catch (RuntimeException e) {
            d = null;
        }
        if (d == null) {
            return err(0, "菜谱数据错误");
        }
        String name = d.getString("name") == null ? "" : d.getString("name").trim();
        String comment = d.getString("comment") == null ? "" : d.getString("comment");
        JSONArray images = d.getJSONArray("menuImageDto"), descs = d.getJSONArray("menuPositionDescDto");
        JSONArray commands = d.getJSONArray("menuCommandDto"), dtos = d.getJSONArray("menuMaterialDto");
        String tip = descs == null || descs.isEmpty() ? "" : descs.getJSONObject(0).getString("remark");
        if (name.isEmpty() || name.length() > 10) {
            return err(21, "菜谱名1~10个字");
        }
        if (ILLEGAL.matcher(name + comment + tip).find()) {
            return err(2, "存在非法字符串");
        }
        if (dtos == null || dtos.isEmpty()) {
            return err(0, "请至少添加一种食材");
        }
        JSONArray materials = new JSONArray(), lines = new JSONArray();
        for (Object m : dtos) {
            JSONObject dto = (JSONObject) m;
            materials.add(obj("name", dto.getString("name"), "count", dto.getIntValue("count"), "unitId", dto.getLongValue("unitId"),
                    "position", dto.getString("position"), "makeMethod", dto.getString("makeMethod"), "image", dto.getString("image")));
        }
        String command = commands == null || commands.isEmpty() ? "" : commands.getJSONObject(0).getString("command");
        for (String line : (command == null ? "" : command).toUpperCase().split("\\s+")) {
            if (line.matches("[0-9A-F]{8}")) {
                lines.add(line);
            }
        }
        Recipe rc = newRecipe(r.user, name, obj("comment", comment, "tip", tip == null ? "" : tip,
                "image", images == null || images.isEmpty() ? "" : images.getJSONObject(0).getString("src"),
                "materials", materials, "command", lines));
        for (Object type : d.getJSONArray("menuTypeId") == null ? new JSONArray() : d.getJSONArray("menuTypeId")) {
            if (categories.containsKey(((Number) type).intValue())) {
                rc.types.add(((Number) type).intValue());
            }
        }
        return ok(list(obj("menuId", rc.id)));
    }

    /** Keeps the asker's feedback; its text must not be empty. */
    Object feedback(Req r) {
        if (r.p("content").isEmpty()) {
            return err(0, "反馈内容不能为空");
        }
        feedback.add(new Feedback(r.user, r.p("content")));
        return ok(list());
    }

    /** The user agreement the about screen opens (/html/agreement.html). */
    static byte[] agreement() {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>使用条款和隐私政策</title></head><body>"
                + "<h1>使用条款和隐私政策</h1><p>使用本应用即表示您同意本条款。我们只为提供服务而保存您的帐号、菜谱和设备信息。</p>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- recipes ----

    /** One recipe ("菜谱"): its page, what the basket keeps of it and the cooker commands it runs. */
    static class Recipe {
        final long id, seq;
        final User creator;
        final String name, comment, image, tip;
        /** The seed entry it was made from: materials and command lines. */
        final JSONObject source;
        /** Materials {materialId, name, count, unitId, position, makeMethod} and commands {commandId, name, command, ...}. */
        final JSONArray materials = new JSONArray(), commands = new JSONArray();
        /** Its sub-types (classification). */
        final Set<Integer> types = new HashSet<>();
        int basketAdds;

        Recipe(long id, long seq, User creator, String name, JSONObject source) {
            this.id = id;
            this.seq = seq;
            this.creator = creator;
            this.name = name;
            this.source = source;
            comment = source.getString("comment");
            image = source.getString("image");
            tip = source.getString("tip");
        }

        /** Seconds of cooking: those of its commands. */
        long usetime() {
            long seconds = 0;
            for (Object c : commands) {
                seconds += ((JSONObject) c).getLongValue("usetime");
            }
            return seconds;
        }
    }

    /** One menu ("菜单"), a user's collection of recipes; a published one is in the home feed. */
    static class Menus {
        final long id, seq, created = System.currentTimeMillis();
        final User owner;
        final boolean published;
        String name, memos, image;
        final List<Recipe> recipes = new ArrayList<>();

        Menus(long id, long seq, User owner, boolean published) {
            this.id = id;
            this.seq = seq;
            this.owner = owner;
            this.published = published;
        }
    }

    /** A type of the classification: a top type (no parent) holds sub-types, recipes name sub-types. */
    static class Category {
        final int id;
        final Category parent;
        final String name, comment, image;
        final List<Category> children = new ArrayList<>();

        Category(JSONObject o, Category parent) {
            id = o.getIntValue("typeId");
            name = o.getString("typeName");
            comment = o.getString("comment");
            image = o.getString("image");
            this.parent = parent;
        }
    }

    /** A user's report of a recipe ("menu"), a menu ("menus") or a comment ("discuss"), with its reason. */
    static class Report {
        final User by;
        final String type, content;
        final long id, at = System.currentTimeMillis();

        Report(User by, String type, long id, String content) {
            this.by = by;
            this.type = type;
            this.id = id;
            this.content = content;
        }
    }

    private static final Pattern ILLEGAL = Pattern.compile("[<>&\"'\\\\/%]");
    private final Map<Long, Recipe> recipes = new LinkedHashMap<>();
    private final Map<Long, Menus> menus = new LinkedHashMap<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final JSONArray units = new JSONArray();
    private final List<Report> reports = new ArrayList<>();
    /** How often each search result id was opened (search/feedback). */
    private final Map<Long, Integer> searchClicks = new HashMap<>();
    private long nextRecipeId = 1, nextMenusId = 1, nextCommandId = 1, seq;

    /**
     * Reads the seed (stubs/standin/server/recipes.json, from the project directory): placeholder
     * images, units, the classification, and the seed creator with the recipes and menus.
     */
    void loadRecipes(File seed) {
        JSONObject o;
        try {
            o = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no recipe seed at " + seed.getAbsolutePath() + ": run from the project directory", e);
        }
        for (Map.Entry<String, Object> image : o.getJSONObject("images").entrySet()) {
            files.put("/img/" + image.getKey() + ".png", png(Integer.parseInt(((String) image.getValue()).substring(1), 16)));
        }
        units.addAll(o.getJSONArray("units"));
        JSONObject c = o.getJSONObject("creator");
        User creator = new User(nextMemberId++, c.getString("phone"), token());
        creator.nickname = c.getString("nickname");
        creator.postion = c.getString("postion");
        creator.image = c.getString("image");
        users.put(creator.phone, creator);
        usersById.put(creator.id, creator);
        for (Object top : o.getJSONArray("categories")) {
            Category type = new Category((JSONObject) top, null);
            categories.put(type.id, type);
            for (Object child : ((JSONObject) top).getJSONArray("child")) {
                Category sub = new Category((JSONObject) child, type);
                categories.put(sub.id, sub);
                type.children.add(sub);
            }
        }
        for (Object entry : o.getJSONArray("recipes")) {
            JSONObject e = (JSONObject) entry;
            newRecipe(creator, e.getString("name"), e).types.addAll(e.getJSONArray("types").toJavaList(Integer.class));
        }
        for (Object entry : o.getJSONArray("menus")) {
            JSONObject e = (JSONObject) entry;
            Menus m = newMenus(creator, e.getString("name"), e.getString("memos"), e.getString("image"), true);
            for (Object id : e.getJSONArray("recipes")) {
                m.recipes.add(recipes.get(((Number) id).longValue()));
            }
        }
    }

    /** A new recipe of creator with the materials and command lines of a seed entry. */
    Recipe newRecipe(User creator, String name, JSONObject source) {
        Recipe rc = new Recipe(nextRecipeId++, ++seq, creator, name, source);
        for (Object m : source.getJSONArray("materials")) {
            JSONObject material = new JSONObject((JSONObject) m);
            material.put("materialId", rc.id * 100 + rc.materials.size() + 1);
            rc.materials.add(material);
        }
        String command = String.join("\n", source.getJSONArray("command").toJavaList(String.class));
        rc.commands.add(obj("commandId", nextCommandId++, "name", name, "command", command, "sort", 0, "type", 0,
                "usetime", delaySeconds(command), "remark", ""));
        recipes.put(rc.id, rc);
        return rc;
    }

    Menus newMenus(User owner, String name, String memos, String image, boolean published) {
        Menus m = new Menus(nextMenusId++, ++seq, owner, published);
        m.name = name;
        m.memos = memos;
        m.image = image;
        menus.put(m.id, m);
        return m;
    }

    /** The seconds a command text waits: its delay sub-commands 07 00 hi lo, in 0.1 s. */
    static long delaySeconds(String command) {
        long tenths = 0;
        for (String line : command.split("\n")) {
            if (line.startsWith("07")) {
                tenths += Long.parseLong(line.substring(4), 16);
            }
        }
        return tenths / 10;
    }

    /** The home feed: recipes and published menus, newest first, a page of them; a menu's title is its date. */
    Object homeFeed(Req r) {
        TreeMap<Long, JSONObject> feed = new TreeMap<>(Collections.reverseOrder());
        for (Recipe rc : recipes.values()) {
            feed.put(rc.seq, obj("id", rc.id, "title", "", "name", rc.name, "comment", rc.comment,
                    "image", img(r, rc.image), "creater", creater(r, rc.creator)));
        }
        for (Menus m : menus.values()) {
            if (m.published) {
                feed.put(m.seq, obj("id", m.id, "title", new SimpleDateFormat("yyyy-MM-dd").format(new Date(m.created)),
                        "name", m.name, "comment", m.memos, "image", img(r, m.image), "creater", creater(r, m.owner)));
            }
        }
        JSONObject o = obj();
        o.put("list", page(r, new ArrayList<>(feed.values()), o));
        return ok(list(o));
    }

    /** The top types, each with its sub-types ([ClassifyVO]). */
    Object classification(Req r) {
        JSONArray list = new JSONArray();
        for (Category top : categories.values()) {
            if (top.parent == null) {
                JSONArray child = new JSONArray();
                for (Category sub : top.children) {
                    child.add(type(r, sub));
                }
                JSONObject o = type(r, top);
                o.put("child", child);
                list.add(o);
            }
        }
        return ok(list);
    }

    /** A page of the sub-types of typeId: [{paging, menuType: {…, child}}]. */
    Object subTypes(Req r) {
        Category c = categories.get((int) r.n("typeId", 0));
        if (c == null) {
            return err(0, "分类不存在");
        }
        JSONObject o = obj(), type = type(r, c);
        JSONArray child = new JSONArray();
        for (Category sub : page(r, c.children, o)) {
            child.add(type(r, sub));
        }
        type.put("child", child);
        o.put("menuType", type);
        return ok(list(o));
    }

    /** A page of the recipes of typeId: [{paging, menuType: {…, menu}}]. */
    Object typeRecipes(Req r) {
        Category c = categories.get((int) r.n("typeId", 0));
        if (c == null) {
            return err(0, "分类不存在");
        }
        JSONObject o = obj(), type = type(r, c);
        JSONArray menu = new JSONArray();
        for (Recipe rc : page(r, recipesOf(c), o)) {
            menu.add(obj("menuId", rc.id, "menuName", rc.name, "menuImg", img(r, rc.image), "menuComment", rc.comment,
                    "creatorImg", img(r, rc.creator.image), "creatorId", rc.creator.id));
        }
        type.put("menu", menu);
        o.put("menuType", type);
        return ok(list(o));
    }

    /** A type without its lists; typeCount counts the sub-types of a top type, the recipes of a sub-type. */
    JSONObject type(Req r, Category c) {
        return obj("typeId", c.id, "typeName", c.name, "typeImg", img(r, c.image), "comment", c.comment,
                "typeCount", c.parent == null ? c.children.size() : recipesOf(c).size());
    }

    /** The recipes of a type, or of a top type's sub-types, newest first. */
    List<Recipe> recipesOf(Category c) {
        List<Recipe> list = new ArrayList<>();
        for (Recipe rc : newestFirst(recipes.values())) {
            boolean in = rc.types.contains(c.id);
            for (Category sub : c.children) {
                in |= rc.types.contains(sub.id);
            }
            if (in) {
                list.add(rc);
            }
        }
        return list;
    }

    /** Recipes whose name or a material holds the keyword. */
    Object searchRecipes(Req r) {
        JSONArray list = new JSONArray();
        for (Recipe rc : newestFirst(recipes.values())) {
            boolean match = matches(r, rc.name);
            for (Object m : rc.materials) {
                match |= matches(r, ((JSONObject) m).getString("name"));
            }
            if (match) {
                list.add(obj("menuId", rc.id, "menuName", rc.name, "menuImg", img(r, rc.image), "creatorName", rc.creator.nickname));
            }
        }
        return ok(list);
    }

    /** Users whose nickname holds the keyword; fans: whether the asker follows them. */
    Object searchMembers(Req r) {
        JSONArray list = new JSONArray();
        for (User u : new TreeMap<>(usersById).values()) {
            if (matches(r, u.nickname)) {
                list.add(obj("memberId", u.id, "nickname", u.nickname, "memberImg", img(r, u.image),
                        "createCount", recipesBy(u).size(), "cookedCount", u.cooked.size(), "fans", r.user.follows.contains(u.id)));
            }
        }
        return ok(list);
    }

    /** Menus whose name or memos hold the keyword. */
    Object searchMenus(Req r) {
        JSONArray list = new JSONArray();
        for (Menus m : newestFirst(menus.values())) {
            if (matches(r, m.name) || matches(r, m.memos)) {
                list.add(obj("menusId", m.id, "menusName", m.name, "menusImg", img(r, m.image), "creatorName", m.owner.nickname));
            }
        }
        return ok(list);
    }

    /** Whether text holds the request's keyword, case aside; an empty keyword matches nothing. */
    static boolean matches(Req r, String text) {
        String keyword = r.p("keyword").toLowerCase();
        return !keyword.isEmpty() && text != null && text.toLowerCase().contains(keyword);
    }

    /** A search result the user opened (position, id). */
    Object searchClick(Req r) {
        searchClicks.merge(r.n("id", 0), 1, Integer::sum);
        return ok(list());
    }

    /** [CookbookInfoV3] of menuId as the asker sees it (favorite: liked; collection: in one of their menus); [] if none. */
    Object recipe(Req r) {
        Recipe rc = recipes.get(r.n("menuId", 0));
        if (rc == null) {
            return ok(list());
        }
        boolean inMyMenus = false;
        for (Menus m : menusOf(r.user)) {
            inMyMenus |= m.recipes.contains(rc);
        }
        JSONArray material = new JSONArray();
        for (Object m : rc.materials) {
            material.add(material(r, (JSONObject) m));
        }
        return ok(list(obj("menuId", rc.id, "menuName", rc.name, "menuImg", img(r, rc.image), "menuComment", rc.comment,
                "creatorName", rc.creator.nickname, "creatorPostion", rc.creator.postion, "creatorId", rc.creator.id,
                "creatorImg", img(r, rc.creator.image), "usetime", rc.usetime(), "collection", inMyMenus,
                "favorite", r.user.likes.contains(rc.id), "positionDesc", list(obj("positionDesc", rc.tip)), "material", material)));
    }

    /** A material with its unit's name, as the recipe page (MaterialInfoV3) and the basket (CookbookMaterialDto) read it. */
    JSONObject material(Req r, JSONObject m) {
        String unit = "";
        for (Object u : units) {
            if (((JSONObject) u).getLongValue("unitId") == m.getLongValue("unitId")) {
                unit = ((JSONObject) u).getString("unitName");
            }
        }
        return obj("materialId", m.getLongValue("materialId"), "name", m.getString("name"), "count", m.getIntValue("count"),
                "unitId", m.getLongValue("unitId"), "unit", unit, "position", m.getString("position"), "type", 0,
                "makeMethod", m.getString("makeMethod") == null ? "" : m.getString("makeMethod"), "comment", "",
                "image", img(r, m.getString("image")), "untreatedImage", "");
    }

    /** Likes the recipe, or takes the like back ("喜欢"). */
    Object likeRecipe(Req r) {
        Recipe rc = recipes.get(r.n("menuId", 0));
        if (rc == null) {
            return err(0, "菜谱不存在");
        }
        if (!r.user.likes.remove(rc.id)) {
            r.user.likes.add(rc.id);
        }
        return ok(list(obj("favorite", r.user.likes.contains(rc.id))));
    }

    /** The recipe as the basket keeps it ([CookbookInfo]: materials, cooker commands); counts the adds. */
    Object basketRecipe(Req r) {
        Recipe rc = recipes.get(r.n("menuId", 0));
        if (rc == null) {
            return err(0, "菜谱不存在");
        }
        rc.basketAdds++;
        JSONArray material = new JSONArray();
        for (Object m : rc.materials) {
            material.add(material(r, (JSONObject) m));
        }
        return ok(list(obj("menuId", rc.id, "menuName", rc.name, "usetime", rc.usetime(),
                "positionDesc", list(obj("positionDesc", rc.tip)), "material", material, "command", rc.commands,
                "menuImageDto", list(obj("src", img(r, rc.image))))));
    }

    /** The asker's own menus: [{createCount, collection: [UserMenusInfo]}]. */
    Object myMenus(Req r) {
        JSONArray collection = new JSONArray();
        for (Menus m : menusOf(r.user)) {
            collection.add(obj("menusId", m.id, "menusName", m.name, "menusImg", img(r, m.image), "menuCount", m.recipes.size()));
        }
        return ok(list(obj("createCount", collection.size(), "collection", collection)));
    }

    /**
     * A new menu of the asker (menusId 0) or a change of one of theirs: 21 a name not of 1-10
     * characters, 2 illegal characters, 31 another menu of theirs has the name.
     */
    Object saveMenus(Req r, long menusId) throws NotOwner {
        Menus m = menus.get(menusId);
        if (menusId != 0 && (m == null || m.owner != r.user)) {
            throw new NotOwner();
        }
        String name = r.p("menusName");
        if (name.isEmpty() || name.length() > 10) {
            return err(21, "菜单名1~10个字");
        }
        if (ILLEGAL.matcher(name + r.p("memos")).find()) {
            return err(2, "存在非法字符串");
        }
        for (Menus other : menusOf(r.user)) {
            if (other != m && other.name.equals(name)) {
                return err(31, "您已经创建过该菜单");
            }
        }
        if (m == null) {
            m = newMenus(r.user, name, r.p("memos"), r.p("image"), "1".equals(r.p("isPublish")));
        } else {
            m.name = name;
            m.memos = r.p("memos");
            if (!r.p("image").isEmpty()) {
                m.image = r.p("image");
            }
        }
        return ok(list(obj("menusId", m.id)));
    }

    /** Puts the recipe into one of the asker's menus. */
    Object addToMenus(Req r) throws NotOwner {
        Menus m = menus.get(r.n("menusId", 0));
        Recipe rc = recipes.get(r.n("menuId", 0));
        if (m == null || rc == null) {
            return err(0, "菜单或菜谱不存在");
        }
        if (m.owner != r.user) {
            throw new NotOwner();
        }
        if (m.recipes.contains(rc)) {
            return err(0, "菜单里已有这道菜谱");
        }
        m.recipes.add(rc);
        return ok(list());
    }

    /** [MenusBean] of menusId with its recipes as the asker sees it (collection: liked); [] if none. */
    Object menus(Req r) {
        Menus m = menus.get(r.n("menusId", 0));
        if (m == null) {
            return ok(list());
        }
        JSONArray menu = new JSONArray();
        for (Recipe rc : m.recipes) {
            menu.add(obj("menuId", rc.id, "menuName", rc.name, "menuImg", img(r, rc.image), "comment", rc.comment,
                    "creater", creater(r, rc.creator), "cookedCount", 0, "joinCount", rc.basketAdds, "usetime", rc.usetime()));
        }
        return ok(list(obj("menusId", m.id, "menusName", m.name, "menusMemos", m.memos, "menusImg", img(r, m.image),
                "createrId", m.owner.id, "createrName", m.owner.nickname, "createrImg", img(r, m.owner.image),
                "collection", r.user.likedMenus.contains(m.id), "menu", menu)));
    }

    /** Likes the menu, or takes the like back. */
    Object likeMenus(Req r) {
        Menus m = menus.get(r.n("menusId", 0));
        if (m == null) {
            return err(0, "菜单不存在");
        }
        if (!r.user.likedMenus.remove(m.id)) {
            r.user.likedMenus.add(m.id);
        }
        return ok(list(obj("collection", r.user.likedMenus.contains(m.id))));
    }

    /** Deletes the asker's menu; with a menuId it takes only that recipe out (the app posts both here). */
    Object deleteMenus(Req r) throws NotOwner {
        Menus m = menus.get(r.n("menusId", 0));
        if (m == null) {
            return err(0, "菜单不存在");
        }
        if (m.owner != r.user) {
            throw new NotOwner();
        }
        if (r.params.containsKey("menuId")) {
            if (!m.recipes.remove(recipes.get(r.n("menuId", 0)))) {
                return err(0, "菜单里没有这道菜谱");
            }
        } else {
            menus.remove(m.id);
            for (User u : usersById.values()) {
                u.likedMenus.remove(m.id);
            }
        }
        return ok(list());
    }

    /** Whether an image this server holds is dark ([{dark: 1}]), so icons over it turn white. */
    Object background(Req r) throws IOException {
        byte[] file = null;
        try {
            URI url = new URI(r.p("url"));
            if (host(r).equals(url.getRawAuthority())) {
                file = files.get(url.getPath());
            }
        } catch (URISyntaxException e) {
            return err(0, "图片地址错误");
        }
        BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        int dark = 0;
        if (image != null) {
            int rgb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
            dark = ((rgb >> 16 & 0xFF) * 299 + (rgb >> 8 & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000 < 128 ? 1 : 0;
        }
        return ok(list(obj("dark", dark)));
    }

    /** Keeps a report of a recipe ("menu"), a menu ("menus") or a comment ("discuss"); its reason must not be empty. */
    Object report(Req r) {
        String type = r.p("type");
        long id = r.n("id", 0);
        if (!("menu".equals(type) && recipes.containsKey(id) || "menus".equals(type) && menus.containsKey(id) || "discuss".equals(type))) {
            return err(0, "举报的内容不存在");
        }
        if (r.p("content").isEmpty()) {
            return err(0, "请选择举报内容");
        }
        reports.add(new Report(r.user, type, id, r.p("content")));
        return ok(list());
    }

    /** A page of the recipes userId created or liked (menuList), with the first two such menus (menusList). */
    Object userDishes(Req r, boolean liked) {
        User u = usersById.get((int) r.n("userId", r.user.id));
        if (u == null) {
            return err(0, "用户不存在");
        }
        List<Menus> menusList = liked ? likedMenus(u) : menusOf(u);
        JSONObject o = obj();
        JSONArray menuList = new JSONArray();
        for (Recipe rc : page(r, liked ? liked(u) : recipesBy(u), o)) {
            menuList.add(obj("mId", rc.id, "mName", rc.name, "image", img(r, rc.image)));
        }
        o.put("menuList", menuList);
        o.put("menusList", menusItems(r, menusList.subList(0, Math.min(2, menusList.size()))));
        o.put("menusCount", menusList.size());
        return ok(list(o));
    }

    /** A page of all the menus memberId created or liked: [{menusList}]. */
    Object moreMenus(Req r, boolean liked) {
        User u = usersById.get((int) r.n("memberId", r.user.id));
        if (u == null) {
            return err(0, "用户不存在");
        }
        JSONObject o = obj();
        o.put("menusList", menusItems(r, page(r, liked ? likedMenus(u) : menusOf(u), o)));
        return ok(list(o));
    }

    JSONArray menusItems(Req r, List<Menus> list) {
        JSONArray items = new JSONArray();
        for (Menus m : list) {
            items.add(obj("mId", m.id, "mName", m.name, "image", img(r, m.image), "size", m.recipes.size()));
        }
        return items;
    }

    List<Recipe> recipesBy(User u) {
        List<Recipe> list = new ArrayList<>();
        for (Recipe rc : newestFirst(recipes.values())) {
            if (rc.creator == u) {
                list.add(rc);
            }
        }
        return list;
    }

    List<Menus> menusOf(User u) {
        List<Menus> list = new ArrayList<>();
        for (Menus m : newestFirst(menus.values())) {
            if (m.owner == u) {
                list.add(m);
            }
        }
        return list;
    }

    /** The recipes u likes, the last liked first. */
    List<Recipe> liked(User u) {
        List<Recipe> list = new ArrayList<>();
        for (Long id : newestFirst(u.likes)) {
            list.add(recipes.get(id));
        }
        return list;
    }

    List<Menus> likedMenus(User u) {
        List<Menus> list = new ArrayList<>();
        for (Long id : newestFirst(u.likedMenus)) {
            if (menus.containsKey(id)) {
                list.add(menus.get(id));
            }
        }
        return list;
    }

    static <T> List<T> newestFirst(Collection<T> items) {
        List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    /** The page of all that pageNo (from 1) and pageSize ask for; puts total, pageNo, pageSize and totalPage into o. */
    static <T> List<T> page(Req r, List<T> all, JSONObject o) {
        int pageNo = (int) Math.max(1, r.n("pageNo", 1)), pageSize = (int) Math.max(1, r.n("pageSize", 30));
        o.put("total", all.size());
        o.put("pageNo", pageNo);
        o.put("pageSize", pageSize);
        o.put("totalPage", (all.size() + pageSize - 1) / pageSize);
        return new ArrayList<>(all.subList(Math.min(all.size(), (pageNo - 1) * pageSize), Math.min(all.size(), pageNo * pageSize)));
    }

    static JSONObject creater(Req r, User u) {
        return obj("createrId", u.id, "nicakName", u.nickname, "image", img(r, u.image));
    }

    /** An image's URL: a placeholder's name becomes this server's /img/<name>.png; a URL stays as it is. */
    static String img(Req r, String image) {
        if (image == null || image.isEmpty() || image.startsWith("http")) {
            return image == null ? "" : image;
        }
        return "http://" + host(r) + "/img/" + image + ".png";
    }

    /** A 64 × 64 PNG of one colour, a placeholder cover or avatar. */
    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Publishes a recipe of the user of phone, a copy of the first seed recipe under name (set-up for tests); returns its id. */
    public static long publish(String phone, String name) {
        synchronized (running) {
            return running.newRecipe(running.users.get(phone), name, running.recipes.get(1L).source).id;
        }
    }

    /**
     * What the recipe side keeps of the user of phone: the names of the recipes and menus liked,
     * their menus {name, memos, image, recipes} and their reports {type, name, content}.
     */
    public static JSONObject recipeSide(String phone) {
        synchronized (running) {
            User u = running.users.get(phone);
            JSONArray likes = new JSONArray(), likedMenus = new JSONArray(), own = new JSONArray(), reported = new JSONArray();
            for (Recipe rc : running.liked(u)) {
                likes.add(rc.name);
            }
            for (Menus m : running.likedMenus(u)) {
                likedMenus.add(m.name);
            }
            for (Menus m : running.menusOf(u)) {
                JSONArray names = new JSONArray();
                for (Recipe rc : m.recipes) {
                    names.add(rc.name);
                }
                own.add(obj("name", m.name, "memos", m.memos, "image", m.image, "recipes", names));
            }
            for (Report report : running.reports) {
                if (report.by == u) {
                    reported.add(obj("type", report.type, "name", "menu".equals(report.type) ? running.recipes.get(report.id).name
                            : running.menus.containsKey(report.id) ? running.menus.get(report.id).name : "", "content", report.content));
                }
            }
            return obj("likes", likes, "likedMenus", likedMenus, "menus", own, "reports", reported);
        }
    }

    /** The user of phone follows the user of otherPhone, as sns/fans does for them (set-up for tests). */
    public static void follow(String phone, String otherPhone) {
        synchronized (running) {
            User u = running.users.get(phone), other = running.users.get(otherPhone);
            u.follows.add(other.id);
            other.fans.add(u.id);
        }
    }

    /**
     * What the user side keeps of the user of phone: the profile {nickname, postion, image,
     * background}, the nicknames of those followed and of the fans, the recipes created {name,
     * image, tip, materials as "name count unit bay"} and the feedback sent.
     */
    public static JSONObject userSide(String phone) {
        synchronized (running) {
            User u = running.users.get(phone);
            JSONArray follows = new JSONArray(), fans = new JSONArray(), created = new JSONArray(), sent = new JSONArray();
            for (Integer id : u.follows) {
                follows.add(running.usersById.get(id).nickname);
            }
            for (Integer id : u.fans) {
                fans.add(running.usersById.get(id).nickname);
            }
            for (Recipe rc : running.recipesBy(u)) {
                JSONArray materials = new JSONArray();
                for (Object m : rc.materials) {
                    JSONObject shown = running.material(null, (JSONObject) m);
                    materials.add(shown.getString("name") + " " + shown.getIntValue("count") + shown.getString("unit") + " " + shown.getString("position"));
                }
                created.add(obj("name", rc.name, "image", rc.image, "tip", rc.tip, "materials", materials));
            }
            for (Feedback f : running.feedback) {
                if (f.by == u) {
                    sent.add(f.content);
                }
            }
            return obj("nickname", u.nickname, "postion", u.postion, "image", u.image, "background", u.background,
                    "follows", follows, "fans", fans, "created", created, "feedback", sent);
        }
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
            // each reply ends its connection: the app's HTTP client 4.0 could hand a pooled one to two requests
            ex.getResponseHeaders().set("Connection", "close");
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
        if (maintenance != null && !"GET".equals(r.method)) {
            return reply(-1, "服务器维护中", list(obj("info", maintenance)));
        }
        if (route.login && (r.user = loggedIn(r)) == null) {
            Ticket s = sessions.get(r.cookies.get("Accept-Token"));
            if (s != null && replacedTgts.contains(s.tgt)) {
                return err(1001, "其他人登录了您的账户，请重新登录并保证账户安全");
            }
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
