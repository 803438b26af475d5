// Replacement for the app's backend, which cannot be had here (see the class comment below).
package com.melnorel.massageapplication.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement for the app's backend, which cannot be had here: a small HTTP server (com.sun.net.httpserver + Gson)
 * with in-memory state that serves the endpoints the app calls under /massage/appuser/, the upload
 * /massage/appupload/upload.do and the download /massage/appdownload/download/name. Both of the app's fixed hosts
 * reach it through the proxy setting http.proxyHost/http.proxyPort. What only an operator would enter (service
 * catalogue, banners, info pages, the new-user coupon) comes from seed.json. No SMS can be sent: a code is printed
 * on the console and kept. A technician's documents are reviewed when he submits them (ID number and the three
 * uploaded photos); the decision takes effect after backend.auditDelayMs milliseconds (default 0).
 * Start alone: java ... com.melnorel.massageapplication.server.Backend PORT
 */
public class Backend {
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Backend running;

    final Object lock = new Object();
    final Map<String, Acc> tokens = new HashMap<>();
    final List<Acc> accounts = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Payment> payments = new HashMap<>();
    final List<Review> reviews = new ArrayList<>();
    final List<Map<String, String>> bills = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Map<String, String>> coupons = new ArrayList<>();
    final List<Map<String, String>> notes = new ArrayList<>();
    final Seed seed;
    final Path uploads;
    private final Random random = new Random();
    private int nextId = 1000;

    /** An account: kind "0" client, "1" technician. */
    static class Acc {
        String id, kind, phone, password = "", name = "", nickname = "", face = "", sex = "0", birthday = "", openid = "";
        String introduce = "", address = "", lat = "0", lon = "0", flag = "2", idcard = "", regid = "";
        String audit = "none";
        long auditAt;
        double balance;
        int brower;
        final Set<String> services = new LinkedHashSet<>();
        final Map<String, String> schedule = new LinkedHashMap<>();
        final Set<String> favourites = new LinkedHashSet<>();
        final Map<String, Integer> history = new LinkedHashMap<>();
    }

    static class Order {
        String oid, uid, sid, tid, status, crttm, stm, etm, address, lat, lon, cname, cphone, paytype, fid;
        int count, tmlong, timelong;
        double money, allmoney;
        long startedAt;
        boolean hiddenForClient, hiddenForTech;
    }

    static class Payment {
        String no, kind, ref, uid, paytype;
        double amount;
        int minutes;
        boolean done;
    }

    static class Review {
        String id, oid, sid, uid, content, rank, star, imgs, crttm, answer = "0", reply;
        double[] scores;
    }

    static class Msg {
        String id, owner, type, startword, content, crttm, oid;
        boolean read;
    }

    static class Seed {
        List<Map<String, String>> services;
        List<String> banners;
        List<Map<String, String>> datums;
        Map<String, String> coupon;
    }

    /** A refusal with one of the app's result codes. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code) {
            super(code);
            this.code = code;
        }
    }

    Backend() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        uploads = Files.createTempDirectory("massage-uploads");
    }

    /** Starts the backend on the port of http.proxyPort once per JVM. */
    public static synchronized Backend startOnce() throws IOException {
        if (running == null) {
            running = start(Integer.parseInt(System.getProperty("http.proxyPort", "18080")));
        }
        return running;
    }

    public static Backend start(int port) throws IOException {
        final Backend backend = new Backend();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("Backend listening on 127.0.0.1:" + port);
        return backend;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args.length > 0 ? args[0] : "18080"));
    }

    /** The SMS code last sent to a phone (what the user would read on his phone). */
    public String smsCode(String phone) {
        synchronized (lock) {
            return smsCodes.get(phone);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("/massage/appdownload/download/")) {
                download(ex, path.substring("/massage/appdownload/download/".length()));
                return;
            }
            Map<String, Object> answer;
            if (path.equals("/massage/appupload/upload.do")) {
                answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (path.startsWith("/massage/appuser/")) {
                String name = path.substring("/massage/appuser/".length()).replace(".do", "");
                Map<String, String> p = body.length == 0 ? new HashMap<String, String>()
                        : GSON.<Map<String, String>>fromJson(new String(body, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
                synchronized (lock) {
                    answer = call(name, p);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Fail f) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("result", f.code);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", "{\"result\":\"07\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void download(HttpExchange ex, String name) throws IOException {
        Path file = uploads.resolve(name.replace("/", "").replace("\\", ""));
        if (name.isEmpty() || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
    }

    /** Stores the first file part of a multipart form and answers its stored name in pd.files. */
    private Map<String, Object> upload(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int fn = part.indexOf("filename=\"");
            if (headerEnd < 0 || fn < 0 || fn > headerEnd) {
                continue;
            }
            String original = part.substring(fn + 10, part.indexOf('"', fn + 10));
            String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".png";
            String stored = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
            String content = part.substring(headerEnd + 4, part.length() - 2);
            Files.write(uploads.resolve(stored), content.getBytes(StandardCharsets.ISO_8859_1));
            Map<String, Object> pd = new LinkedHashMap<>();
            pd.put("files", Collections.singletonList(stored));
            return result("01", "pd", pd);
        }
        throw new Fail("04");
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> result(String code, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", code);
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok() {
        return result("01");
    }

    static Map<String, Object> pd(Map<String, ?> pd) {
        return result("01", "pd", pd);
    }

    static Map<String, Object> list(List<?> list) {
        return result("01", "list", list);
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return m;
    }

    private static volatile long clockOffset;

    /** The backend's clock; a test may move it on to let booked time pass. */
    static long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    public static void advanceClock(long millis) {
        clockOffset += millis;
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date(clock()));
    }

    static long parse(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            throw new Fail("04");
        }
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail("04");
        }
        return v;
    }

    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = p.containsKey("currentPage") ? Integer.parseInt(p.get("currentPage")) : 1;
        int count = p.containsKey("showCount") ? Integer.parseInt(p.get("showCount")) : 10;
        int from = Math.max(0, (page - 1) * count);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    Acc token(Map<String, String> p) {
        String t = p.get("apptoken");
        return t == null ? null : tokens.get(t);
    }

    /** The account of the token, of the given kind (null: either kind); 08 otherwise. */
    Acc need(Map<String, String> p, String kind) {
        Acc a = token(p);
        if (a == null || (kind != null && !a.kind.equals(kind))) {
            throw new Fail("08");
        }
        return a;
    }

    String issueToken(Acc a) {
        for (Iterator<Map.Entry<String, Acc>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == a) {
                it.remove();
            }
        }
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, a);
        return t;
    }

    String tokenOf(Acc a) {
        for (Map.Entry<String, Acc> e : tokens.entrySet()) {
            if (e.getValue() == a) {
                return e.getKey();
            }
        }
        return issueToken(a);
    }

    Acc byPhone(String kind, String phone) {
        for (Acc a : accounts) {
            if (a.kind.equals(kind) && a.phone != null && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    Acc byId(String id) {
        for (Acc a : accounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    Acc tech(String id) {
        Acc a = id == null ? null : byId(id);
        if (a == null || !a.kind.equals("1")) {
            throw new Fail("05");
        }
        return a;
    }

    Map<String, String> service(String id) {
        for (Map<String, String> s : seed.services) {
            if (s.get("id").equals(id)) {
                return s;
            }
        }
        throw new Fail("04");
    }

    Order order(String oid) {
        for (Order o : orders) {
            if (o.oid.equals(oid)) {
                return o;
            }
        }
        throw new Fail("00");
    }

    static boolean phoneOk(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    void message(String owner, String type, String startword, String content, String oid) {
        Msg m = new Msg();
        m.id = newId();
        m.owner = owner;
        m.type = type;
        m.startword = startword;
        m.content = content;
        m.crttm = now();
        m.oid = oid;
        messages.add(0, m);
    }

    int unread(Acc a) {
        int n = 0;
        for (Msg m : messages) {
            if (m.owner.equals(a.id) && !m.read) {
                n++;
            }
        }
        return n;
    }

    void bill(String uid, String flag, String type, double amount) {
        Map<String, String> b = map("uid", uid, "flag", flag, "crttm", now(), "type", type, "money", money(amount));
        bills.add(0, b);
    }

    boolean approved(Acc a) {
        if (!a.audit.equals("none") && clock() >= a.auditAt && a.audit.startsWith("pending:")) {
            a.audit = a.audit.substring("pending:".length());
            message(a.id, "2", "认证消息", a.audit.equals("approved") ? "您的资料已审核通过" : "您的资料审核不通过，请重新上传", null);
        }
        return a.audit.equals("approved");
    }

    /** Approved technicians, the newest first. */
    List<Acc> technicians() {
        List<Acc> list = new ArrayList<>();
        for (Acc a : accounts) {
            if (a.kind.equals("1") && approved(a)) {
                list.add(0, a);
            }
        }
        return list;
    }

    List<Review> reviewsOf(Acc j) {
        List<Review> list = new ArrayList<>();
        for (Review r : reviews) {
            if (r.sid.equals(j.id)) {
                list.add(0, r);
            }
        }
        return list;
    }

    /** Average of review score k (0..4 the five ratings, 5 the overall star). */
    String average(List<Review> list, int k) {
        if (list.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (Review r : list) {
            sum += k == 5 ? Double.parseDouble(r.star) : r.scores[k];
        }
        return String.format("%.1f", sum / list.size());
    }

    int finished(Acc j) {
        int n = 0;
        for (Order o : orders) {
            if (o.sid.equals(j.id) && (o.status.equals("3") || o.status.equals("4"))) {
                n++;
            }
        }
        return n;
    }

    String age(Acc a) {
        if (a.birthday.length() < 4) {
            return "";
        }
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(a.birthday.substring(0, 4)));
    }

    /** The technician item of every list, as the viewer sees it. */
    Map<String, String> techItem(Acc j, Acc viewer) {
        List<Review> rs = reviewsOf(j);
        StringBuilder names = new StringBuilder();
        for (String sid : j.services) {
            names.append(names.length() > 0 ? "、" : "").append(service(sid).get("name"));
        }
        return map("userid", j.id, "face", j.face, "name", j.name, "age", age(j), "address", j.address, "rank", "1",
                "distance", "", "cstatus", viewer != null && viewer.favourites.contains(j.id) ? "1" : "0", "worktm", "1",
                "flag", j.flag, "ordernum", String.valueOf(finished(j)), "brower", String.valueOf(j.brower),
                "introduce", j.introduce, "discontent", rs.isEmpty() ? "" : rs.get(0).content, "star", average(rs, 5),
                "discount", String.valueOf(rs.size()), "phone", j.phone, "lat", j.lat, "lon", j.lon, "service", names.toString());
    }

    Map<String, String> clientPd(Acc a) {
        return map("apptoken", tokenOf(a), "userid", a.id, "phone", a.phone, "face", a.face, "name", a.name,
                "nickname", a.nickname, "acount", money(a.balance), "sex", a.sex, "birthday", a.birthday, "status", "0",
                "no", a.id, "openid", a.openid);
    }

    Map<String, String> techPd(Acc a) {
        List<Review> rs = reviewsOf(a);
        int collect = 0;
        for (Acc c : accounts) {
            if (c.favourites.contains(a.id)) {
                collect++;
            }
        }
        return map("apptoken", tokenOf(a), "userid", a.id, "phone", a.phone, "face", a.face, "name", a.name, "no", a.id,
                "account", money(a.balance), "star", average(rs, 5), "flag", a.flag, "address", a.address, "lon", a.lon,
                "lat", a.lat, "status", a.audit, "brower", String.valueOf(a.brower), "ordernum", String.valueOf(finished(a)),
                "attitude", average(rs, 0), "speed", average(rs, 1), "skill", average(rs, 2), "look", average(rs, 3),
                "talk", average(rs, 4), "introduce", a.introduce, "worktm", "1", "openid", a.openid, "collect", String.valueOf(collect));
    }

    /** 01 with the profile, or the audit's code: 29 never submitted, 27 pending, 28 rejected. */
    Map<String, Object> techLogin(Acc a) {
        approved(a);
        if (a.audit.equals("none") || a.audit.equals("rejected")) {
            return result(a.audit.equals("none") ? "29" : "28", "apptoken", tokenOf(a));
        }
        if (a.audit.startsWith("pending")) {
            throw new Fail("27");
        }
        return pd(techPd(a));
    }

    Map<String, String> orderMap(Order o) {
        Acc c = byId(o.uid), j = byId(o.sid);
        Map<String, String> s = service(o.tid);
        return map("oid", o.oid, "sid", o.sid, "tid", o.tid, "status", o.status, "crttm", o.crttm, "stm", o.stm, "etm", o.etm,
                "count", String.valueOf(o.count), "tmlong", String.valueOf(o.tmlong), "timelong", String.valueOf(o.timelong),
                "money", money(o.money), "allmoney", money(o.allmoney), "img", j.face, "jname", j.name, "jphone", j.phone,
                "sname", s.get("name"), "cname", o.cname, "cphone", o.cphone, "uname", c.name, "uface", c.face,
                "address", o.address, "lat", o.lat, "lon", o.lon, "remark", "");
    }

    Order ownOrder(Map<String, String> p, Acc a) {
        Order o = order(req(p, "id"));
        if (!(a.kind.equals("0") ? o.uid : o.sid).equals(a.id)) {
            throw new Fail("00");
        }
        return o;
    }

    void checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Fail("02");
        }
        smsCodes.remove(phone);
    }

    Acc register(Map<String, String> p, String kind) {
        String phone = req(p, "phone");
        if (!phoneOk(phone)) {
            throw new Fail("11");
        }
        checkCode(phone, p.get("code"));
        if (byPhone(kind, phone) != null) {
            throw new Fail("03");
        }
        Acc a = new Acc();
        a.id = newId();
        a.kind = kind;
        a.phone = phone;
        a.password = req(p, "password");
        a.name = a.nickname = kind.equals("0") ? phone : "";
        accounts.add(a);
        if (kind.equals("0") && seed.coupon != null) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(seed.coupon.get("days")));
            coupons.add(map("id", newId(), "uid", a.id, "money", seed.coupon.get("money"), "status", "0",
                    "overtime", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), "remark", seed.coupon.get("remark"),
                    "no", "YH" + a.id, "crtid", "0"));
        }
        return a;
    }

    Acc passwordLogin(Map<String, String> p, String kind) {
        Acc a = byPhone(kind, req(p, "phone"));
        if (a == null) {
            throw new Fail("05");
        }
        if (!a.password.equals(p.get("password"))) {
            throw new Fail("06");
        }
        return a;
    }

    /** Creates a payment serial for WeChat or Alipay; the app pays through their SDKs and reports back at payback. */
    Map<String, Object> payment(String kind, String ref, Acc a, double amount, int minutes, String paytype) {
        Payment pay = new Payment();
        pay.no = "P" + newId();
        pay.kind = kind;
        pay.ref = ref;
        pay.uid = a.id;
        pay.amount = amount;
        pay.minutes = minutes;
        pay.paytype = paytype;
        payments.put(pay.no, pay);
        // Sign, partnerid and pvkey are always empty and orderinfo is unsigned here, whereas
        // WeChat Pay and Alipay app payments need a request signed by the server.
        return pd(map("no", pay.no, "orderinfo", "out_trade_no=" + pay.no + "&total_amount=" + money(amount),
                "partnerid", "", "prepayid", pay.no, "nonce_str", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(clock() / 1000), "sign", "", "pvkey", ""));
    }

    static String payName(String paytype) {
        return paytype.equals("0") ? "余额" : paytype.equals("1") ? "微信支付" : "支付宝";
    }

    void paid(Order o) {
        o.status = "1";
        if (o.fid != null) {
            for (Map<String, String> c : coupons) {
                if (c.get("id").equals(o.fid)) {
                    c.put("status", "1");
                }
            }
        }
        bill(o.uid, "1", "下单", o.allmoney);
        message(o.sid, "1", "服务消息", "您有新的订单，服务时间" + o.stm, o.oid);
        message(o.uid, "1", "服务消息", "下单成功，技师将于" + o.stm + "上门服务", o.oid);
    }

    void addTime(Order o, int minutes, double amount) {
        o.timelong += minutes;
        o.allmoney += amount;
        o.etm = new SimpleDateFormat(TIME).format(new Date(parse(o.etm, TIME) + minutes * 60000L));
        bill(o.uid, "1", "加钟", amount);
        message(o.sid, "1", "服务消息", "客户加钟" + minutes + "分钟", o.oid);
    }

    void debit(Acc a, double amount) {
        if (a.balance < amount) {
            throw new Fail("16");
        }
        a.balance -= amount;
    }

    // ---------------------------------------------------------------- endpoints

    Map<String, Object> call(String name, Map<String, String> p) {
        Acc a;
        Order o;
        List<Map<String, String>> out = new ArrayList<>();
        switch (name) {
            // accounts
            case "sendsmscode": {
                String phone = req(p, "phone");
                if (!phoneOk(phone)) {
                    throw new Fail("11");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return ok();
            }
            case "regist":
                return pd(map("apptoken", issueToken(register(p, "0"))));
            case "regists":
                return pd(map("apptoken", issueToken(register(p, "1"))));
            case "loginByNAP":
                return pd(clientPd(passwordLogin(p, "0")));
            case "login":
                return techLogin(passwordLogin(p, "1"));
            case "loginByToken":
                return pd(clientPd(need(p, "0")));
            case "loginToken":
                return techLogin(need(p, "1"));
            case "txulogin":
            case "txjlogin": {
                String kind = name.equals("txulogin") ? "0" : "1";
                String openid = req(p, "openid");
                a = null;
                for (Acc x : accounts) {
                    if (x.kind.equals(kind) && x.openid.equals(openid)) {
                        a = x;
                    }
                }
                if (a == null) {
                    a = new Acc();
                    a.id = newId();
                    a.kind = kind;
                    a.openid = openid;
                    a.name = a.nickname = p.containsKey("nickname") ? p.get("nickname") : "";
                    a.face = p.containsKey("face") ? p.get("face") : "";
                    accounts.add(a);
                }
                return kind.equals("0") ? pd(clientPd(a)) : techLogin(a);
            }
            case "editalias":
                a = token(p);
                if (a != null) {
                    a.regid = "0".equals(p.get("flag")) && p.get("registration_id") != null ? p.get("registration_id") : "";
                }
                return ok();
            case "logout":
            case "logouts":
                tokens.remove(p.get("apptoken"));
                return ok();
            case "checksmscode":
            case "checksmscodes": {
                String phone = req(p, "phone");
                if (!phoneOk(phone)) {
                    throw new Fail("11");
                }
                a = byPhone(name.equals("checksmscode") ? "0" : "1", phone);
                if (a == null) {
                    throw new Fail("05");
                }
                checkCode(phone, p.get("code"));
                a.password = req(p, "password");
                return ok();
            }
            case "modifyPwd":
            case "modifyPwds":
                a = need(p, name.equals("modifyPwd") ? "0" : "1");
                if (!a.password.equals(p.get("oldpassword"))) {
                    throw new Fail("10");
                }
                a.password = req(p, "password");
                return ok();
            case "uaccount":
                a = need(p, "0");
                return pd(map("face", a.face, "name", a.name, "sex", a.sex, "birthday", a.birthday, "phone", a.phone,
                        "account", money(a.balance)));
            case "jaccount":
                a = need(p, "1");
                return pd(map("face", a.face, "name", a.name, "introduce", a.introduce, "sex", a.sex,
                        "birthday", a.birthday, "phone", a.phone));
            case "modifyData":
            case "modifyDatas": {
                a = need(p, name.equals("modifyData") ? "0" : "1");
                for (String key : new String[]{"face", "birthday", "sex", "name", "introduce", "address", "lon", "lat", "idcard"}) {
                    String v = p.get(key);
                    if (v == null) {
                        continue;
                    }
                    switch (key) {
                        case "face": a.face = v; break;
                        case "birthday": a.birthday = v; break;
                        case "sex": a.sex = v; break;
                        case "name": a.name = v; a.nickname = v; break;
                        case "introduce": a.introduce = v; break;
                        case "address": a.address = v; break;
                        case "lon": a.lon = v; break;
                        case "lat": a.lat = v; break;
                        default: a.idcard = v; break;
                    }
                }
                if ("0".equals(p.get("status")) && a.kind.equals("1")) {
                    boolean complete = a.idcard.matches("\\d{17}[0-9Xx]") && !a.name.isEmpty();
                    for (String doc : new String[]{"idcardup", "idcarddown", "handcard"}) {
                        String f = p.get(doc);
                        complete &= f != null && !f.isEmpty() && Files.isRegularFile(uploads.resolve(f));
                    }
                    a.audit = "pending:" + (complete ? "approved" : "rejected");
                    a.auditAt = clock() + Long.getLong("backend.auditDelayMs", 0L);
                }
                return ok();
            }
            // technicians
            case "skillers": {
                Acc viewer = token(p);
                List<Acc> techs = technicians();
                final String sort = p.containsKey("star") ? "star" : p.containsKey("ordernum") ? "ordernum"
                        : p.containsKey("brower") ? "brower" : null;
                String filter = p.get("address");
                for (Acc j : techs) {
                    if (filter == null || j.address.contains(filter)
                            || j.address.contains(filter.replace("市", ""))) {
                        out.add(techItem(j, viewer));
                    }
                }
                if (sort != null) {
                    Collections.sort(out, (x, y) -> Double.compare(Double.parseDouble(y.get(sort)), Double.parseDouble(x.get(sort))));
                } else if (p.get("lat") != null && !p.get("lat").isEmpty() && p.get("lon") != null && !p.get("lon").isEmpty()) {
                    final double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
                    Collections.sort(out, (x, y) -> Double.compare(km(lat, lon, x), km(lat, lon, y)));
                }
                return list(page(out, p));
            }
            case "near": {
                double lat = Double.parseDouble(req(p, "lat")), lon = Double.parseDouble(req(p, "lon"));
                for (Acc j : technicians()) {
                    Map<String, String> item = techItem(j, null);
                    if (km(lat, lon, item) <= 50) {
                        out.add(map("userid", j.id, "name", j.name, "phone", j.phone, "face", j.face, "address", j.address,
                                "lat", j.lat, "lon", j.lon));
                    }
                }
                return list(out);
            }
            case "skillerinfo": {
                Acc j = tech(p.get("id"));
                j.brower++;
                Map<String, String> item = techItem(j, token(p));
                item.remove("service");
                return pd(item);
            }
            case "jaddress": {
                need(p, "0");
                Acc j = tech(p.get("id"));
                return pd(map("phone", j.phone, "face", j.face, "address", j.address, "name", j.name, "lon", j.lon,
                        "userid", j.id, "lat", j.lat));
            }
            case "firstpage": {
                a = need(p, "1");
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(clock()));
                int total = 0, day = 0, month = 0;
                for (Order x : orders) {
                    if (x.sid.equals(a.id) && "1234".contains(x.status)) {
                        total++;
                        day += x.stm.startsWith(today) ? 1 : 0;
                        month += x.stm.startsWith(today.substring(0, 7)) ? 1 : 0;
                    }
                }
                return pd(map("newscount", String.valueOf(unread(a)), "ordernum", String.valueOf(total), "flag", a.flag,
                        "dcount", String.valueOf(day), "mcount", String.valueOf(month)));
            }
            case "workflag":
                need(p, "1").flag = req(p, "flag");
                return ok();
            case "servertm": {
                a = need(p, "1");
                for (Map.Entry<String, String> e : a.schedule.entrySet()) {
                    out.add(map("id", a.id + e.getKey(), "uid", a.id, "week", e.getKey(), "tm", e.getValue(), "crtid", a.id));
                }
                return list(out);
            }
            case "setservertm": {
                a = need(p, "1");
                a.schedule.clear();
                String content = p.containsKey("content") ? p.get("content") : "";
                for (String entry : content.split(";")) {
                    if (entry.contains("##")) {
                        a.schedule.put(entry.substring(0, entry.indexOf("##")), entry.substring(entry.indexOf("##") + 2));
                    }
                }
                return ok();
            }
            case "tmlist": {
                Acc j = tech(p.get("id"));
                String date = req(p, "tm");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(parse(date, "yyyy-MM-dd"));
                String week = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[c.get(Calendar.DAY_OF_WEEK) - 1];
                String slots = j.schedule.containsKey(week) ? j.schedule.get(week) : "";
                for (int h = 0; h < 24; h++) {
                    String tm = String.format("%02d:00", h);
                    long start = parse(date + " " + tm, "yyyy-MM-dd HH:mm");
                    boolean free = slots.contains(tm);
                    for (Order x : orders) {
                        if (x.sid.equals(j.id) && "012".contains(x.status)
                                && start + 3600000L > parse(x.stm, TIME) && start < parse(x.etm, TIME)) {
                            free = false;
                        }
                    }
                    out.add(map("tm", tm, "flag", free ? "1" : "0", "tmstr", tm));
                }
                return list(out);
            }
            // services
            case "services":
                for (Map<String, String> s : seed.services) {
                    out.add(map("id", s.get("id"), "img", s.get("img"), "name", s.get("name"), "part", s.get("part"),
                            "permoney", s.get("permoney"), "tmlong", s.get("tmlong")));
                }
                return list(page(out, p));
            case "serviceinfo":
                return pd(service(req(p, "id")));
            case "jsserver":
                a = need(p, "1");
                for (Map<String, String> s : seed.services) {
                    out.add(map("id", s.get("id"), "name", s.get("name"), "status", a.services.contains(s.get("id")) ? "1" : "0"));
                }
                return list(page(out, p));
            case "setserver":
                a = need(p, "1");
                a.services.clear();
                for (String id : req(p, "id").split(";")) {
                    if (!id.isEmpty()) {
                        service(id);
                        a.services.add(id);
                    }
                }
                return ok();
            case "myservices": {
                Acc j = tech(p.get("id"));
                for (String sid : j.services) {
                    Map<String, String> s = service(sid);
                    out.add(map("id", j.id + "-" + sid, "sid", sid, "name", s.get("name"), "img", s.get("img"),
                            "permoney", s.get("permoney"), "tmlong", s.get("tmlong")));
                }
                return list(out);
            }
            case "selskiller": {
                Acc viewer = token(p);
                String sid = req(p, "id");
                for (Acc j : technicians()) {
                    if (j.services.contains(sid)) {
                        out.add(techItem(j, viewer));
                    }
                }
                return list(page(out, p));
            }
            // orders
            case "addorder": {
                a = need(p, "0");
                Acc j = tech(p.get("sid"));
                if (j.phone.equals(a.phone)) {
                    throw new Fail("24");
                }
                Map<String, String> s = service(req(p, "tid"));
                o = new Order();
                o.oid = newId();
                o.uid = a.id;
                o.sid = j.id;
                o.tid = s.get("id");
                o.crttm = now();
                o.stm = new SimpleDateFormat(TIME).format(new Date(parse(req(p, "stm"), "yyyy-MM-dd HH:mm")));
                o.count = Integer.parseInt(req(p, "count"));
                o.tmlong = Integer.parseInt(s.get("tmlong"));
                o.timelong = o.count * o.tmlong;
                o.etm = new SimpleDateFormat(TIME).format(new Date(parse(o.stm, TIME) + o.timelong * 60000L));
                o.address = req(p, "address");
                o.lat = p.containsKey("lat") ? p.get("lat") : "0";
                o.lon = p.containsKey("lon") ? p.get("lon") : "0";
                o.cname = p.containsKey("cname") ? p.get("cname") : a.name;
                o.cphone = req(p, "cphone");
                o.paytype = req(p, "paytype");
                o.money = o.count * Double.parseDouble(s.get("permoney"));
                String fare = p.containsKey("fare") ? p.get("fare").replaceAll("[^0-9.].*$", "") : "";
                double coupon = 0;
                for (Map<String, String> c : coupons) {
                    if (c.get("id").equals(p.get("fid")) && c.get("uid").equals(a.id) && c.get("status").equals("0")) {
                        coupon = Double.parseDouble(c.get("money"));
                        o.fid = c.get("id");
                    }
                }
                o.allmoney = Math.max(0, o.money + (fare.isEmpty() ? 0 : Double.parseDouble(fare)) - coupon);
                if (o.paytype.equals("0")) {
                    debit(a, o.allmoney);
                    orders.add(o);
                    paid(o);
                    return pd(map("no", "", "orderinfo", "", "partnerid", "", "prepayid", "", "nonce_str", "",
                            "timestamp", "", "sign", "", "pvkey", ""));
                }
                o.status = "0";
                orders.add(o);
                return payment("order", o.oid, a, o.allmoney, 0, o.paytype);
            }
            case "payback": {
                a = need(p, "0");
                Payment pay = payments.get(req(p, "no"));
                if (pay == null || !pay.uid.equals(a.id)) {
                    throw new Fail("00");
                }
                if ("1".equals(p.get("status")) && !pay.done) {
                    pay.done = true;
                    if (pay.kind.equals("recharge")) {
                        a.balance += pay.amount;
                        bill(a.id, "0", payName(pay.paytype), pay.amount);
                    } else if (pay.kind.equals("order")) {
                        paid(order(pay.ref));
                    } else {
                        addTime(order(pay.ref), pay.minutes, pay.amount);
                    }
                }
                return ok();
            }
            case "uorders":
                a = need(p, "0");
                for (Order x : orders) {
                    if (x.uid.equals(a.id) && !x.hiddenForClient && (p.get("status") == null || x.status.equals(p.get("status")))) {
                        out.add(0, orderMap(x));
                    }
                }
                return list(page(out, p));
            case "jorders":
                a = need(p, "1");
                for (Order x : orders) {
                    if (x.sid.equals(a.id) && !x.hiddenForTech && !x.status.equals("0")) {
                        out.add(0, orderMap(x));
                    }
                }
                return list(page(out, p));
            case "orderinfo":
                return pd(orderMap(ownOrder(p, need(p, null))));
            case "urunning":
            case "jrunning": {
                a = need(p, name.equals("urunning") ? "0" : "1");
                Order found = null;
                for (Order x : orders) {
                    boolean mine = (a.kind.equals("0") ? x.uid : x.sid).equals(a.id);
                    if (mine && (x.status.equals("2") || (a.kind.equals("0") && x.status.equals("1") && found == null))) {
                        found = x;
                    }
                }
                if (found == null) {
                    throw new Fail("21");
                }
                return pd(orderMap(found));
            }
            case "ucancel": {
                a = need(p, "0");
                o = ownOrder(p, a);
                if (!o.status.equals("0") && !o.status.equals("1")) {
                    throw new Fail("13");
                }
                if (clock() - parse(o.crttm, TIME) > 10 * 60000L) {
                    throw new Fail("15");
                }
                if (o.status.equals("1")) {
                    a.balance += o.allmoney;
                    bill(a.id, "0", "退款", o.allmoney);
                    for (Map<String, String> c : coupons) {
                        if (c.get("id").equals(o.fid)) {
                            c.put("status", "0");
                        }
                    }
                }
                o.status = "5";
                message(o.sid, "1", "服务消息", "客户已取消订单", o.oid);
                return ok();
            }
            case "udelorder": {
                a = need(p, null);
                o = ownOrder(p, a);
                if (!"45".contains(o.status)) {
                    throw new Fail("00");
                }
                if (a.kind.equals("0")) {
                    o.hiddenForClient = true;
                } else {
                    o.hiddenForTech = true;
                }
                return ok();
            }
            case "startorder": {
                a = need(p, "1");
                o = ownOrder(p, a);
                if (!o.status.equals("1")) {
                    throw new Fail("25");
                }
                for (Order x : orders) {
                    if (x.sid.equals(a.id) && x.status.equals("2")) {
                        throw new Fail("19");
                    }
                }
                if (parse(o.stm, TIME) - clock() > 30 * 60000L) {
                    throw new Fail("26");
                }
                o.status = "2";
                o.startedAt = clock();
                a.flag = "1";
                message(o.uid, "1", "服务消息", "技师已开始服务", o.oid);
                return ok();
            }
            case "timing":
                o = ownOrder(p, need(p, null));
                return pd(map("tmcount", String.valueOf(o.timelong)));
            case "surplustm": {
                o = ownOrder(p, need(p, null));
                long left = o.startedAt == 0 ? o.timelong * 60L
                        : (o.startedAt + o.timelong * 60000L - clock()) / 1000;
                return pd(map("tmcount", String.valueOf(Math.max(0, left))));
            }
            case "endorder": {
                a = need(p, "1");
                o = ownOrder(p, a);
                if (!o.status.equals("2")) {
                    throw new Fail("00");
                }
                o.status = "3";
                a.flag = "2";
                a.balance += o.allmoney;
                message(o.uid, "1", "服务消息", "服务已完成，请评价", o.oid);
                return ok();
            }
            case "addtm": {
                a = need(p, "0");
                o = ownOrder(p, a);
                if (!o.status.equals("2")) {
                    throw new Fail("00");
                }
                int minutes = Integer.parseInt(req(p, "tm"));
                double amount = Double.parseDouble(req(p, "money"));
                if (req(p, "paytype").equals("0")) {
                    debit(a, amount);
                    addTime(o, minutes, amount);
                    return pd(map("no", "", "orderinfo", ""));
                }
                return payment("addtm", o.oid, a, amount, minutes, p.get("paytype"));
            }
            case "monthlist": {
                a = need(p, "1");
                String month = req(p, "tm");
                for (Order x : orders) {
                    if (x.sid.equals(a.id) && "1234".contains(x.status) && x.stm.startsWith(month)) {
                        out.add(0, map("tm", x.stm, "name", x.cname, "allmoney", money(x.allmoney)));
                    }
                }
                return list(out);
            }
            case "yearlist": {
                a = need(p, "1");
                Set<String> months = new LinkedHashSet<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order x = orders.get(i);
                    if (x.sid.equals(a.id) && "1234".contains(x.status)) {
                        months.add(x.stm.substring(0, 7));
                    }
                }
                List<Map<String, Object>> years = new ArrayList<>();
                for (String m : months) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    int mm = Integer.parseInt(m.substring(5));
                    item.put("tm", m.substring(0, 4) + "-" + mm);
                    item.put("tmstr", m.substring(0, 4) + "年" + mm + "月");
                    item.put("list", new ArrayList<>());
                    years.add(item);
                }
                return list(years);
            }
            // reviews
            case "adddiscuss": {
                a = need(p, "0");
                o = ownOrder(p, a);
                if (!o.status.equals("3")) {
                    throw new Fail("14");
                }
                Review r = new Review();
                r.id = newId();
                r.oid = o.oid;
                r.sid = o.sid;
                r.uid = a.id;
                r.content = req(p, "content");
                r.rank = req(p, "rank");
                r.scores = new double[5];
                String[] keys = {"attitude", "speed", "skill", "look", "talk"};
                double sum = 0;
                for (int i = 0; i < 5; i++) {
                    r.scores[i] = Double.parseDouble(req(p, keys[i]));
                    sum += r.scores[i];
                }
                r.star = String.format("%.1f", sum / 5);
                r.imgs = p.get("imgs");
                r.crttm = now();
                reviews.add(r);
                o.status = "4";
                message(o.sid, "1", "服务消息", "客户已评价您的服务", o.oid);
                return ok();
            }
            case "dicuss": {
                Acc j = p.get("uid") != null ? tech(p.get("uid")) : need(p, "1");
                for (Review r : reviewsOf(j)) {
                    Map<String, String> m = map("id", r.id, "name", byId(r.uid).name, "content", r.content, "crttm", r.crttm,
                            "star", r.star, "answer", r.answer);
                    if (r.imgs != null && !r.imgs.isEmpty()) {
                        m.put("imgs", r.imgs);
                    }
                    out.add(m);
                }
                return list(page(out, p));
            }
            case "scalecount": {
                a = need(p, "1");
                List<Review> rs = reviewsOf(a);
                int[] ranks = new int[3];
                for (Review r : rs) {
                    ranks[Integer.parseInt(r.rank)]++;
                }
                return pd(map("star", average(rs, 5), "attitude", average(rs, 0), "speed", average(rs, 1),
                        "skill", average(rs, 2), "look", average(rs, 3), "talk", average(rs, 4),
                        "percent", rs.isEmpty() ? "0" : String.valueOf(ranks[2] * 100 / rs.size()),
                        "allcount", String.valueOf(rs.size()), "hcount", String.valueOf(ranks[2]),
                        "mcount", String.valueOf(ranks[1]), "lcount", String.valueOf(ranks[0])));
            }
            case "answer": {
                a = need(p, "1");
                for (Review r : reviews) {
                    if (r.id.equals(p.get("id")) && r.sid.equals(a.id)) {
                        if (r.answer.equals("1")) {
                            throw new Fail("23");
                        }
                        r.answer = "1";
                        r.reply = req(p, "content");
                        return ok();
                    }
                }
                throw new Fail("00");
            }
            // money
            case "recharge": {
                a = need(p, "0");
                double amount = Double.parseDouble(req(p, "money"));
                if (amount <= 0) {
                    throw new Fail("04");
                }
                return payment("recharge", null, a, amount, 0, req(p, "paytype"));
            }
            case "bills":
                a = need(p, "0");
                for (Map<String, String> b : bills) {
                    if (b.get("uid").equals(a.id) && b.get("flag").equals(req(p, "flag"))) {
                        out.add(map("crttm", b.get("crttm"), "type", b.get("type"), "money", b.get("money")));
                    }
                }
                return list(page(out, p));
            case "tickets":
                a = need(p, "0");
                for (Map<String, String> c : coupons) {
                    if (c.get("uid").equals(a.id)) {
                        out.add(c);
                    }
                }
                return list(out);
            case "getticket": {
                a = need(p, "0");
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(clock()));
                for (Map<String, String> c : coupons) {
                    if (c.get("uid").equals(a.id) && c.get("status").equals("0") && c.get("overtime").compareTo(today) >= 0) {
                        return pd(c);
                    }
                }
                throw new Fail("22");
            }
            case "refund":
                a = need(p, "0");
                if (a.balance <= 0) {
                    throw new Fail("17");
                }
                notes.add(map("kind", "refund", "uid", a.id, "content", req(p, "content"), "money", money(a.balance), "crttm", now()));
                return ok();
            // messages
            case "mynews":
                a = need(p, null);
                for (Msg m : messages) {
                    if (m.owner.equals(a.id)) {
                        m.read = true;
                        Map<String, String> item = map("id", m.id, "type", m.type, "startword", m.startword,
                                "content", m.content, "crttm", m.crttm);
                        if (m.oid != null) {
                            Order x = order(m.oid);
                            item.put("oid", m.oid);
                            item.put("status", (a.kind.equals("0") ? x.hiddenForClient : x.hiddenForTech) ? "6" : x.status);
                        }
                        out.add(item);
                    }
                }
                return list(page(out, p));
            case "delnews":
                a = need(p, null);
                for (Iterator<Msg> it = messages.iterator(); it.hasNext(); ) {
                    Msg m = it.next();
                    if (m.owner.equals(a.id) && m.id.equals(p.get("id"))) {
                        it.remove();
                    }
                }
                return ok();
            // favourites
            case "addcollect":
                a = need(p, "0");
                if (!a.favourites.add(tech(p.get("id")).id)) {
                    throw new Fail("12");
                }
                return ok();
            case "delcollect":
                need(p, "0").favourites.remove(p.get("id"));
                return ok();
            case "collects":
                a = need(p, "0");
                for (String id : a.favourites) {
                    out.add(techItem(byId(id), a));
                }
                return list(page(out, p));
            // search
            case "searchlist": {
                String text = req(p, "name");
                a = token(p);
                if (a != null && a.kind.equals("0")) {
                    Integer n = a.history.get(text);
                    a.history.put(text, n == null ? 1 : n + 1);
                }
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, String> s : seed.services) {
                    if (s.get("name").contains(text)) {
                        Map<String, Object> m = new LinkedHashMap<String, Object>(map("type", "0", "id", s.get("id"),
                                "name", s.get("name"), "img", s.get("img"), "remark", s.get("part")));
                        found.add(m);
                    }
                }
                for (Acc j : technicians()) {
                    if (j.name.contains(text)) {
                        Map<String, Object> m = new LinkedHashMap<String, Object>(map("type", "1", "id", j.id, "name", j.name,
                                "img", j.face, "remark", j.introduce));
                        m.put("data", techItem(j, a));
                        found.add(m);
                    }
                }
                return list(page(found, p));
            }
            case "searchs": {
                a = token(p);
                List<Map<String, Object>> history = new ArrayList<>();
                if (a != null) {
                    for (Map.Entry<String, Integer> e : a.history.entrySet()) {
                        Map<String, Object> m = new LinkedHashMap<String, Object>(map("uid", a.id, "name", e.getKey(),
                                "crtid", a.id, "id", a.id + e.getKey()));
                        m.put("count", e.getValue());
                        history.add(0, m);
                    }
                }
                return list(history);
            }
            case "delsearch":
                a = token(p);
                if (a != null) {
                    a.history.clear();
                }
                return ok();
            // content
            case "banners": {
                a = token(p);
                for (String url : seed.banners) {
                    out.add(map("url", url, "newscount", a == null ? "0" : String.valueOf(unread(a))));
                }
                return list(out);
            }
            case "datums":
                for (Map<String, String> d : seed.datums) {
                    if (d.get("flag").equals(p.containsKey("flag") ? p.get("flag") : "0")) {
                        out.add(map("name", d.get("name"), "content", d.get("content")));
                    }
                }
                return list(page(out, p));
            case "reback":
                a = token(p);
                notes.add(map("kind", "feedback", "uid", a == null ? "" : a.id, "content", req(p, "content"), "crttm", now()));
                return ok();
            default:
                throw new Fail("04");
        }
    }

    static double km(double lat, double lon, Map<String, String> item) {
        double lat2 = Double.parseDouble(item.get("lat")), lon2 = Double.parseDouble(item.get("lon"));
        double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
