/*
 * Stand-in for the company HTTP backend ("ETCallServer") that the app reaches through Retrofit and
 * xUtils: every POST path under /ETCallServer/ the app calls, and GET /msgdat/<path> for uploaded
 * files and avatars. State is in memory and seeded below: one company with departments and staff,
 * some of them registered users. It is also the one user store the SIP and XMPP stand-ins check
 * (checkUser). Proxied requests (absolute URI in the request line) are answered by their path, so
 * the app's fixed hosts reach it through the JVM's http.proxyHost/http.proxyPort.
 * Alone: java -cp <gson.jar> stubs/backend/BackendServer.java [port]   (default 8060)
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Ports the app appends to the company host for SIP and XMPP. */
    static final int SIP_PORT = 9960, XMPP_PORT = 5222;

    /** An employee of a company; a registered user once pass is set. userid = acode + tel. */
    static class Person {
        String userid, compid, name, mobile, sex, duty, bthd, avatar, pass, plan = "1";
        int eid, bid;
        List<String> family = new ArrayList<>();
        List<Map<String, Object>> feedback = new ArrayList<>();

        Person(int eid, String compid, int bid, String acode, String tel, String name, String mobile, String sex, String duty, String pass) {
            this.eid = eid; this.compid = compid; this.bid = bid; this.userid = acode + tel; this.name = name;
            this.mobile = mobile; this.sex = sex; this.duty = duty; this.pass = pass;
        }
    }

    static class Branch {
        int bid, parent;
        String compid, bname;

        Branch(int bid, String compid, String bname, int parent) {
            this.bid = bid; this.compid = compid; this.bname = bname; this.parent = parent;
        }
    }

    static class StoredFile {
        String path, fname, duration;
        byte[] bytes;
    }

    private final Map<String, String[]> companies = new HashMap<>();          // compid -> {cname, maxuser}
    private final Map<Integer, Branch> branches = new LinkedHashMap<>();
    private final Map<String, Person> people = new LinkedHashMap<>();          // by userid
    private final Set<String> friends = new HashSet<>();                       // "a|b", a < b
    private final Map<String, String> requests = new LinkedHashMap<>();        // "from|to" -> content
    private final Map<String, String> areaCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> plans = new HashMap<>();    // fid -> tariff
    private final Map<String, StoredFile> files = new HashMap<>();             // path under /msgdat/
    private final Map<String, List<String>> dialogs = new HashMap<>();         // dialog id -> paths
    /** SMS codes issued, by mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Latest version per os ("1" = Android): {version, url, log}. Empty: no update. */
    public final Map<String, String[]> versions = new HashMap<>();
    /** Push channel per userid, as user/set_env_inf reports it. */
    public final Map<String, String> channels = new HashMap<>();
    /** Last online status per userid ("1" online, "0" offline), as user/login_status reports it. */
    public final Map<String, String> statuses = new HashMap<>();
    /** When set, contact/upload refuses each file with this message, as a server with a full disk does. */
    public volatile String uploadRefusal;

    private final Gson gson = new Gson();
    private HttpServer server;

    BackendServer() {
        companies.put("000", new String[]{"测试企业", "50"});
        branches.put(1, new Branch(1, "000", "研发部", 0));
        branches.put(2, new Branch(2, "000", "客户端组", 1));
        branches.put(3, new Branch(3, "000", "市场部", 0));
        add(new Person(1, "000", 2, "010", "60000001", "张三", "13800000001", "0", "工程师", null));
        add(new Person(2, "000", 2, "010", "60000002", "李四", "13800000002", "1", "组长", "123456"));
        add(new Person(3, "000", 3, "010", "60000003", "王五", "13800000003", null, "经理", "123456"));
        add(new Person(4, "000", 1, "010", "60000004", "赵六", "13800000004", "0", null, "123456"));
        add(new Person(5, "000", 0, "010", "60000009", "欧阳明", "13800000009", "0", "总经理", null));
        areaCodes.put("北京", "010");
        areaCodes.put("上海", "021");
        areaCodes.put("广州", "020");
        plans.put("1", m("fid", "1", "fname", "基础套餐", "fee", "0", "rlcnt", "1", "tunit", "月",
                "perms", m("inner", "1", "loc", "2", "ldd", "2", "idd", "0")));
    }

    private void add(Person p) {
        people.put(p.userid, p);
    }

    public static BackendServer start(int port) {
        BackendServer b = new BackendServer();
        try {
            b.server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The one password check of the project: a registered user with this password. */
    public synchronized boolean checkUser(String number, String password) {
        Person p = people.get(number);
        return p != null && p.pass != null && p.pass.equals(password);
    }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8060);
        System.out.println("BackendServer listening on port " + b.port());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        // A proxied request has an absolute URI; only its path counts.
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Object answer;
            synchronized (this) {
                if (path.startsWith("/msgdat/")) {
                    answer = files.get(path.substring("/msgdat/".length()));
                } else if (path.startsWith("/ETCallServer/")) {
                    JsonObject req = new JsonObject();
                    StoredFile upload = parse(ex, body, req);
                    answer = api(path.substring("/ETCallServer/".length()), req, upload, ex);
                } else {
                    answer = null;
                }
            }
            if (answer instanceof StoredFile) {
                StoredFile f = (StoredFile) answer;
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.path.substring(f.path.lastIndexOf('/') + 1) + "\"");
                send(ex, f.bytes);
            } else if (answer instanceof Map) {
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                send(ex, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            send(ex, gson.toJson(m("code", -99, "msg", e.toString())).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Fills req from the query, the JSON body or the multipart text parts; returns the uploaded file part, if any. */
    private StoredFile parse(HttpExchange ex, byte[] body, JsonObject req) {
        StoredFile upload = null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().contains("multipart")) {
            // The boundary is the one the header names, as a multipart parser reads it; none, no parts.
            String all = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
            Matcher b = Pattern.compile("(?i);\\s*boundary=\"?([^\";]+)").matcher(type);
            String boundary = b.find() ? "\r\n--" + b.group(1) : null;
            for (String part : boundary == null ? new String[0] : all.split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String headers = part.substring(0, h), content = part.substring(h + 4);
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
                String n = name.find() ? name.group(1) : "";
                if (headers.contains("filename=") || n.equalsIgnoreCase("file")) {
                    upload = new StoredFile();
                    upload.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    req.addProperty(n, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> req.add(en.getKey(), en.getValue()));
            } catch (RuntimeException ignored) {
                // not JSON: no fields
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) req.addProperty(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return upload;
    }

    /** A request field by name, any letter case (the app sends both userid and userId); numbers as strings. */
    private static String s(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
        }
        return null;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** An ordered map from key/value pairs; null values are left out of the JSON. */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(Object data) {
        return m("code", 0, "msg", "ok", "data", data);
    }

    /** An answer with an (empty) datas list: Retrofit callers only act on answers with data or datas. */
    private static Map<String, Object> listed(int code, String msg, Object datas) {
        return m("code", code, "msg", msg, "datas", datas);
    }

    // ---------------------------------------------------------------- endpoints

    private Object api(String path, JsonObject req, StoredFile upload, HttpExchange ex) {
        Person me = people.get(s(req, "userid"));
        Person caller = people.get(s(req, "telno"));
        switch (path) {
            case "sys/check_update": {
                String[] v = versions.get(s(req, "os"));
                boolean newer = v != null && newer(v[0], s(req, "cltver"));
                return ok(m("update", newer ? 1 : 0, "url", newer ? v[1] : null, "log", newer ? v[2] : null));
            }
            case "sys/get_c_list": {
                Person p = byTel(s(req, "acode"), s(req, "tel"));
                if (p == null) return m("code", -1, "msg", "未找到所属企业", "data", m("companyList", new ArrayList<>()), "datas", new ArrayList<>());
                String host = ex.getLocalAddress().getAddress().getHostAddress();
                String[] c = companies.get(p.compid);
                List<Object> list = Collections.singletonList(m("compid", p.compid, "cname", c[0], "lan_app", host + ":" + port(),
                        "lan_sip", host + ":" + SIP_PORT, "lan_pusha", host + ":" + XMPP_PORT, "maxuser", Integer.parseInt(c[1]),
                        "contact", "1", "video", "1"));
                return m("code", 0, "msg", "ok", "data", m("companyList", list), "datas", list);
            }
            case "user/get_u_doc": {
                Person p = byTel(s(req, "acode"), s(req, "tel"));
                if (p == null) return listed(-1, "未找到用户档案", new ArrayList<>());
                return m("code", 0, "msg", "ok", "data", m("name", p.name, "mobile", p.mobile), "datas", new ArrayList<>());
            }
            case "sys/get_sms_code": {
                String mobile = s(req, "mobile");
                if (empty(mobile)) return listed(-1, "手机号为空", new ArrayList<>());
                String code = String.format("%06d", new Random().nextInt(1000000));
                smsCodes.put(mobile, code);
                return m("code", 0, "msg", "ok", "data", m("checkcode", code), "datas", new ArrayList<>());
            }
            case "user/register_lan": {
                JsonObject uinf = obj(req, "uinf");
                Person p = people.get(s(uinf, "userid"));
                if (p == null) return listed(-1, "未找到用户档案", new ArrayList<>());
                if (empty(s(uinf, "pass"))) return listed(-2, "密码为空", new ArrayList<>());
                if (p.pass == null) {
                    long registered = people.values().stream().filter(o -> o.compid.equals(p.compid) && o.pass != null).count();
                    if (registered >= Integer.parseInt(companies.get(p.compid)[1])) return listed(-3, "企业用户已满", new ArrayList<>());
                }
                // Registers, or gives an already registered user a new password.
                p.pass = s(uinf, "pass");
                if (!empty(s(uinf, "mobile"))) p.mobile = s(uinf, "mobile");
                return listed(0, "注册成功", new ArrayList<>());
            }
            case "sys/get_acode": {
                String city = s(req, "city");
                String acode = city == null ? null : areaCodes.get(city.endsWith("市") ? city.substring(0, city.length() - 1) : city);
                if (acode == null) return listed(-5, "区号有误", new ArrayList<>());
                return m("code", 0, "msg", "ok", "data", m("acode", acode), "datas", new ArrayList<>());
            }
            case "user/check_mobilebind": {
                Person p = people.get(s(req, "tel"));
                return p != null && p.pass != null ? m("code", 0, "msg", "ok") : m("code", -1, "msg", "号码未注册");
            }
            case "user/set_env_inf":
                channels.put(s(req, "userid"), s(req, "channel"));
                return m("code", 0, "msg", "ok");
            case "user/login_status":
                statuses.put(s(req, "userid"), s(req, "status"));
                return m("code", 0, "msg", "ok");
            case "call/call_msg":
                // Reports nobody reads back: acknowledged without data, so no screen reacts.
                return m("code", 0, "msg", "ok");
            case "user/get_personal_inf":
                if (me == null || me.pass == null || !me.pass.equals(s(req, "pass"))) return m("code", -1, "msg", "用户名或密码错误");
                return m("code", 1, "msg", "ok", "data", m("name", me.name, "sex", me.sex, "bthd", me.bthd, "mobile", me.mobile, "avatar", me.avatar));
            case "user/set_avtar": {
                if (me == null) return m("code", -1, "msg", "用户不存在");
                if (upload == null) return m("code", -1, "msg", "没有文件");
                String name = s(req, "filename");
                String key = "avatar/" + me.userid + "/" + UUID.randomUUID().toString().replace("-", "") + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                upload.path = key;
                upload.fname = name;
                files.put(key, upload);
                me.avatar = "/msgdat/" + key;
                return ok(m("avatar", me.avatar));
            }
        }
        if (path.startsWith("user/")) {
            if (me == null) return m("code", -1, "msg", "用户不存在");
            return user(path, req, me);
        }
        if (path.startsWith("contact/")) {
            return contact(path, req, upload, caller);
        }
        return null;
    }

    private Object user(String path, JsonObject req, Person me) {
        switch (path) {
            case "user/set_personal_inf": {
                JsonObject atts = obj(req, "atts");
                if (s(atts, "name") != null) me.name = s(atts, "name");
                if (s(atts, "sex") != null) me.sex = s(atts, "sex");
                if (s(atts, "bthd") != null) me.bthd = s(atts, "bthd");
                if (s(atts, "mobile") != null) me.mobile = s(atts, "mobile");
                return m("code", 2, "msg", "修改成功");
            }
            case "user/mod_pass":
                if (me.pass == null || !me.pass.equals(s(req, "oldpass"))) return m("code", -1, "msg", "原密码错误");
                me.pass = s(req, "newpass");
                // The app takes exactly "成功" as a changed password.
                return listed(0, "成功", new ArrayList<>());
            case "user/get_traiff_inf":
                return ok(plans.get(me.plan));
            case "user/get_fam_user": {
                List<Object> list = new ArrayList<>();
                for (String t : me.family) list.add(m("tel", t));
                return m("code", 0, "msg", "ok", "datas", new ArrayList<>(), "list", list);
            }
            case "user/add_fam_user":
                if (me.family.contains(s(req, "mobile"))) return listed(-1, "号码已绑定", new ArrayList<>());
                me.family.add(s(req, "mobile"));
                return listed(0, "添加成功", new ArrayList<>());
            case "user/del_fam_user":
                if (!me.family.remove(s(req, "mobile"))) return listed(-1, "号码不存在", new ArrayList<>());
                return listed(0, "删除成功", new ArrayList<>());
            case "user/get_question":
                return m("code", 0, "msg", "ok", "datas", new ArrayList<>(), "list", me.feedback);
            case "user/com_question":
                me.feedback.add(m("con", s(req, "con"), "tm", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "status", "0"));
                return listed(0, "提交成功", new ArrayList<>());
        }
        return null;
    }

    private Object contact(String path, JsonObject req, StoredFile upload, Person me) {
        switch (path) {
            case "contact/upload": {
                if (upload == null) return m("code", -1, "msg", "没有文件");
                if (uploadRefusal != null) return m("code", -1, "msg", uploadRefusal);
                String name = s(req, "filename");
                String key = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + UUID.randomUUID().toString().replace("-", "")
                        + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                upload.path = key;
                upload.fname = name;
                upload.duration = s(req, "duration");
                files.put(key, upload);
                if (!empty(s(req, "dialog"))) dialogs.computeIfAbsent(s(req, "dialog"), d -> new ArrayList<>()).add(key);
                return ok(m("path", key));
            }
            case "contact/get_dialog": {
                List<Object> list = new ArrayList<>();
                for (String key : dialogs.getOrDefault(s(req, "dialog"), Collections.emptyList())) {
                    StoredFile f = files.get(key);
                    list.add(m("path", key, "fname", f.fname, "fsize", f.bytes.length, "duration", f.duration));
                }
                return ok(m("files", list));
            }
            case "contact/download":
                return files.get(s(req, "filename"));
        }
        if (me == null) return m("code", -1, "msg", "用户不存在");
        Person peer = people.get(s(req, "peertelno"));
        switch (path) {
            case "contact/get_self": {
                Branch b = branches.get(me.bid);
                return ok(m("company", m("compname", companies.get(me.compid)[0]),
                        "branch", m("bid", me.bid, "bname", b != null ? b.bname : companies.get(me.compid)[0]),
                        "employee", m("eid", me.eid, "empname", me.name, "emptelno", me.userid, "empmobile", me.mobile,
                                "empsex", "0".equals(me.sex) ? "M" : "1".equals(me.sex) ? "W" : "N",
                                "empmail", me.userid + "@example.com", "emp_duties", duties(me))));
            }
            case "contact/get_contacts": {
                int bid = Integer.parseInt(empty(s(req, "bid")) ? "0" : s(req, "bid"));
                List<Object> sub = new ArrayList<>(), staff = new ArrayList<>(), routines = new ArrayList<>();
                for (Branch b : branches.values()) {
                    if (b.compid.equals(me.compid) && b.parent == bid) sub.add(m("bid", b.bid, "bname", b.bname));
                }
                for (Person p : people.values()) {
                    if (p.compid.equals(me.compid) && p.bid == bid) {
                        staff.add(m("empname", p.name, "emptelno", p.userid, "friend", friendState(me, p), "emp_duties", duties(p)));
                    }
                }
                // The path from the top department down to bid, levels 1..n.
                List<Branch> up = new ArrayList<>();
                for (Branch b = branches.get(bid); b != null; b = branches.get(b.parent)) up.add(0, b);
                for (Branch b : up) routines.add(m("bid", b.bid, "bname", b.bname, "lvl", routines.size() + 1, "parent_id", b.parent));
                return ok(m("branches", sub, "empolyees", staff, "routines", routines));
            }
            case "contact/get_requests": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> r : requests.entrySet()) {
                    String[] ft = r.getKey().split("\\|");
                    if (ft[1].equals(me.userid)) list.add(m("content", r.getValue(), "empname", people.get(ft[0]).name, "emptelno", ft[0]));
                }
                return ok(m("requests", list));
            }
            case "contact/get_friends": {
                List<Object> list = new ArrayList<>();
                for (Person p : people.values()) {
                    if (friends.contains(pair(me, p))) {
                        list.add(m("eid", p.eid, "empid", "E" + p.eid, "empmail", p.userid + "@example.com", "empmobile", p.mobile,
                                "empname", p.name, "emptelno", p.userid, "avatar", p.avatar));
                    }
                }
                return ok(m("friends", list));
            }
            case "contact/find_tuser": {
                Person p = people.get(s(req, "userid"));
                if (p == null) return m("code", -1, "msg", "用户不存在");
                return ok(m("userid", p.userid, "name", p.name, "sex", p.sex, "mobile", p.mobile, "friend", String.valueOf(friendState(me, p))));
            }
            case "contact/add_friend":
                if (peer == me) return m("code", -1, "msg", "不能添加自己为好友");
                if (peer == null || peer.pass == null) return m("code", -2, "msg", "对方尚未注册");
                if (friends.contains(pair(me, peer))) return m("code", -3, "msg", "已经是好友");
                requests.put(me.userid + "|" + peer.userid, s(req, "content"));
                return m("code", 0, "msg", "好友请求已发送");
            case "contact/set_friend": {
                // The peer is the one who asked.
                if (peer == null || requests.remove(peer.userid + "|" + me.userid) == null) return m("code", -1, "msg", "没有该好友请求");
                if (!"1".equals(s(req, "rstatus"))) return m("code", 0, "msg", "已拒绝");
                friends.add(pair(me, peer));
                return m("code", 0, "msg", "已添加好友");
            }
            case "contact/del_friend":
                if (peer == null || !friends.remove(pair(me, peer))) return m("code", -1, "msg", "不是好友");
                return m("code", 0, "msg", "删除成功");
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** By area code + number; without an area code, by userid or mobile. */
    private Person byTel(String acode, String tel) {
        if (!empty(acode)) return people.get(acode + tel);
        for (Person p : people.values()) {
            if (p.userid.equals(tel) || p.mobile.equals(tel)) return p;
        }
        return null;
    }

    private static List<Object> duties(Person p) {
        return p.duty == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(m("dname", p.duty)));
    }

    private static String pair(Person a, Person b) {
        return a.userid.compareTo(b.userid) < 0 ? a.userid + "|" + b.userid : b.userid + "|" + a.userid;
    }

    /** -1 self, 1 friends, 2 request sent by me, 3 request received by me, 0 none. */
    private int friendState(Person me, Person p) {
        if (p == me) return -1;
        if (friends.contains(pair(me, p))) return 1;
        if (requests.containsKey(me.userid + "|" + p.userid)) return 2;
        if (requests.containsKey(p.userid + "|" + me.userid)) return 3;
        return 0;
    }

    /** Whether dotted version a is above b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) return u > v;
        }
        return false;
    }
}
