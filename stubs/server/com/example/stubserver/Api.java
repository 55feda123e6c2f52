// Stand-in backend: the v2 endpoints and the in-memory data behind them (users, tickets, waybills, coupons, cards).
package com.example.stubserver;

import static com.example.stubserver.Json.obj;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Waybill states (TypeCode group 121) and how this server moves them:
 * <pre>
 *  sharing (carpool):   created 0 unpaid. It is paid online before dispatch: topayment makes the order, and the
 *                       billing service's confirmation (POST /test/paid, which only tests send, as WeChat and
 *                       Alipay answer unpaid here) sets paystate 2 and moves 0 -> 1.
 *  exclusive (chartered): created 1 dispatching (its booking flow ends with "cancel", not payment). Pay at send
 *                       is paid once gathered (the detail screen's pay button in state 3), pay at receipt on
 *                       delivery: topayment + /test/paid online, or cashpay (paystate 1, to be confirmed) and the
 *                       driver's affirmpay (paystate 2).
 *  1 -grab-> 2 -getcargo-> 3 -start-> 5 -reach(end point)-> 6 -finish(shipper)-> 7
 *  2 -losecargo-> 4; 2 -cancelgrab-> 1; shipper's cancel: 0,1,2 (and 3 for exclusive) -> 8, or 10 when paid online.
 * </pre>
 * Point states: 0 not reached, 1 reached (begin: when gathered; middle/end: reach). paystate: 0 none, 1 cash
 * waiting for the driver's confirmation, 2 paid.
 */
final class Api {
    static final int OK = 0, FAIL = 1, NO_LOGIN = 2, NON_REVIEWED = 3, TICKET_INVALID = 4, TICKET_EXPIRE = 5,
            SHIPPER_NOEXIST = 6, OWNER_NOEXIST = 7, GRAB_ROBBED = 0xF00F, HAS_SHARING = 0xF024, HAS_EXCLUSIVE = 0xF023;
    static final int SHARING = 0, EXCLUSIVE = 1, ALIPAY = 0, WEIXIN = 1, CASH = 2;
    static final long DAY = 24 * 3600 * 1000L, TICKET_LIFE = 30 * DAY, RELEASE_LIFE = 2 * 3600 * 1000L;
    static final double NEAR_KM = 50;
    /** quantity rows (id 1..6): yuan for the first 5 km, then 2 yuan a km; vehicle rows (id 0..2): starting, yuan a km. */
    static final double[] QUANTITY = {0, 15, 25, 40, 15, 25, 40};
    static final double[][] VEHICLE = {{30, 2.5}, {45, 3.0}, {80, 4.0}};

    static final class Fail extends RuntimeException {
        final int state;

        Fail(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    static final class User {
        long id, expires, releasedAt;
        int type, verifyState, code;
        String phone, ticket, headpic = "", addr;
        double lat, lon;
        boolean located, released;
        final Map<String, String> info = new HashMap<>(), verify = new HashMap<>();
        final List<String> talks = new ArrayList<>();
    }

    static final class Point {
        long id;
        double lat, lon;
        String address, room, name, mobile;
        int state;
        Long receivetime;
    }

    static final class Waybill {
        long id, loadtime, bamount, damount, billamount;
        int type, kind, state, paystate, paytime, distance, count, manner = -1;
        String billno, name, remark, img = "", order;
        User shipper, owner;
        Coupon coupon;
        final List<Point> points = new ArrayList<>();

        Point begin() {
            return points.get(0);
        }

        Point end() {
            return points.get(points.size() - 1);
        }
    }

    static final class Coupon {
        long id, amount, fullamount, created, expire;
        int type, discount;
        String title, content;
        User user;
        boolean used;
    }

    static final class Card {
        long id;
        int banktype;
        String banknumber;
        User user;
    }

    static final class Withdrawal {
        long id, amount, arrive;
        Card card;
        boolean cancelled;
    }

    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>(), tickets = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Waybill> waybills = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final String appBase;
    private volatile String latest;
    private long latestSince = System.currentTimeMillis(), seq = 1000;

    Api(String latest, String appBase) {
        this.latest = latest;
        this.appBase = appBase;
    }

    byte[] file(String path) {
        return files.get(path);
    }

    /** The package named by appinfo's appUrl: {shipper|owner}-{latest}.apk. */
    byte[] updatePackage(String path) {
        String v = latest;
        if (v == null || !path.matches("/(shipper|owner)-" + v.replace(".", "\\.") + "\\.apk")) return null;
        byte[] b = new byte[64 * 1024];
        byte[] tag = ("stand-in update package " + path.substring(1) + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) b[i] = tag[i % tag.length];
        return b;
    }

    /** Calls for tests and runs only, under /test/. */
    Object admin(String cmd, StubServer.Req r) {
        switch (cmd) {
            case "sms": { // the last code sent to phone (type 1 login, 2 bank auth)
                String code = codes.get((r.s("type").isEmpty() ? "1" : r.s("type")) + ":" + r.s("phone"));
                if (code == null) throw new Fail(FAIL, "没有发给该号码的验证码");
                return obj("phone", r.s("phone"), "code", code);
            }
            case "latestversion": // version=X.Y.Z, or empty for none newer
                latest = r.s("version").isEmpty() ? null : r.s("version");
                latestSince = System.currentTimeMillis();
                StubServer.log("latest version now " + latest);
                return obj("latest", latest);
            case "paid": { // the billing service confirms the order that topayment made
                Waybill w = find(r.l("id"));
                if (w.order == null || w.paystate == 2) throw new Fail(FAIL, "没有待确认的支付订单");
                w.paystate = 2;
                if (w.state == 0) w.state = 1;
                return obj("id", w.id, "state", w.state, "paystate", w.paystate);
            }
            case "expireticket": { // ends the ticket of phone (type 0 shipper, 1 owner) as if its time had run out
                User u = user(r);
                u.expires = 0;
                return obj("id", u.id);
            }
            case "device": // what submitdevice and submitlocation last stored for phone (type 0 shipper, 1 owner)
                return user(r).info;
            default:
                throw new Fail(FAIL, "未知接口");
        }
    }

    private User user(StubServer.Req r) {
        User u = users.get(r.i("type") + ":" + r.s("phone"));
        if (u == null) throw new Fail(FAIL, "用户不存在");
        return u;
    }

    Object handle(String group, String cmd, StubServer.Req r) {
        String name = group + "/" + cmd;
        switch (name) {
            case "user/sendsms": return sendSms(r);
            case "user/login": return login(r);
            case "user/autologin": return autoLogin(r);
            case "user/logout": { // by the ticket sent: the app clears its user, and so its ticket header, first
                User u = auth(r.s("ticket"));
                tickets.remove(u.ticket);
                u.ticket = null;
                return obj();
            }
            case "system/appinfo": return appInfo(r); // asked at every start, before any login
        }
        // the price is shown before any login (home, step 1): without a ticket it is priced with no coupon
        if (name.matches("shipper/get(carpool|chartered)money") && (r.ticket == null || r.ticket.isEmpty())) return money(null, cmd, r);
        User u = auth(r.ticket);
        if (group.equals("shipper") && u.type != 0) throw new Fail(SHIPPER_NOEXIST, "该货主不存在");
        if (group.equals("owner") && u.type != 1) throw new Fail(OWNER_NOEXIST, "该车主不存在");
        switch (name) {
            case "user/submitdevice":
                for (String k : new String[]{"type", "device", "version", "clientkey"}) u.info.put(k, r.s(k));
                return obj();
            case "user/submitlocation":
                u.info.put("model", r.s("model"));
                locate(u, r.i("geocode"), r.s("addr"), r.d("lat"), r.d("lon"));
                return obj();
            case "user/talking":
                if (r.s("content").trim().isEmpty()) throw new Fail(FAIL, "内容不能为空");
                u.talks.add(r.s("content"));
                return obj("count", u.talks.size());
            case "user/changeheadpic": {
                u.headpic = store(r, "image", "headpic/" + u.id + "_" + (++seq) + ".jpg");
                return obj("headpic", u.headpic);
            }
            case "user/cancel": return cancel(u, r);
            case "user/finish": {
                Waybill w = mine(u, r.l("id"));
                if (w.state != 6 || w.type == EXCLUSIVE && w.paytime == 1 && w.paystate != 2)
                    throw new Fail(FAIL, "运单当前不能确认收货");
                w.state = 7;
                return obj("id", w.id, "state", w.state);
            }
            case "user/complain": {
                Waybill w = mine(u, r.l("wid"));
                if (r.s("content").isEmpty()) throw new Fail(FAIL, "请选择投诉原因");
                return obj("id", w.id);
            }
            case "shipper/getcarpoolmoney":
            case "shipper/getcharteredmoney": return money(u, cmd, r);
            case "shipper/carpool":
            case "shipper/chartered": return release(u, cmd.equals("carpool"), r);
            case "shipper/querywaybill": return detail(mine(u, r.l("id")));
            case "shipper/getwaybillpage": {
                // tabs SHIPPER_WAYBILL_TYPE1..7: unpaid, dispatching, picking up, in transport, delivered, cancelled, finished
                Set<Integer> states = tab(r, new int[][]{{0}, {1}, {2, 3}, {5}, {6}, {4, 8, 9, 10, 11}, {7}});
                List<Waybill> list = select(w -> w.shipper == u && states.contains(w.state));
                return page(r, "waybills", list, w -> obj("id", w.id, "type", w.type, "billno", w.billno, "loadtime", w.loadtime,
                        "state", w.state, "beginaddress", w.begin().address, "endaddress", w.end().address,
                        "middles", w.points.subList(1, w.points.size() - 1).stream().map(p -> obj("address", p.address)).collect(Collectors.toList())));
            }
            case "shipper/topayment": return toPayment(u, r);
            case "shipper/cashpay": {
                Waybill w = mine(u, r.l("id"));
                if (w.type != EXCLUSIVE) throw new Fail(FAIL, "拼车单不能现金支付");
                if (w.paystate != 0 || w.state > 6 || w.state == 4) throw new Fail(FAIL, "运单不需要支付");
                w.paystate = 1; // the driver confirms the cash with affirmpay
                w.manner = CASH;
                return obj("id", w.id, "state", w.state, "paystate", w.paystate);
            }
            case "shipper/getdriveraddress": {
                User o = mine(u, r.l("waybillid")).owner;
                if (o == null || !o.located) throw new Fail(FAIL, "暂无司机位置");
                return obj("id", o.id, "mobile", o.phone, "name", o.verify.get("verifyname"), "lat", o.lat, "lon", o.lon);
            }
            case "shipper/querycouponlist":
            case "shipper/getusablecoupons": {
                boolean all = cmd.equals("querycouponlist");
                List<Coupon> list = coupons.stream().filter(c -> c.user == u && (all || usable(c))).collect(Collectors.toList());
                return page(r, "coupons", list, c -> obj("id", c.id, "title", c.title, "content", c.content, "created", c.created,
                        "expiretime", c.expire, "type", c.type, "amount", c.amount, "discount", c.discount, "fullamount", c.fullamount));
            }
        }
        if (!group.equals("owner")) throw new Fail(FAIL, "未知接口");
        return owner(u, cmd, r);
    }

    // ---------------------------------------------------------------- user and system

    private Object sendSms(StubServer.Req r) {
        int type = r.i("type");
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(FAIL, "手机号码有误");
        if (type != 1 && type != 2) throw new Fail(FAIL, "参数错误: type");
        String code = String.valueOf(1000 + random.nextInt(9000)); // the login screen takes 4 digits
        codes.put(type + ":" + phone, code);
        StubServer.log("SMS to " + phone + ": " + (type == 1 ? "登录" : "银行卡") + "验证码 " + code);
        return obj();
    }

    private Object login(StubServer.Req r) {
        int type = r.i("type");
        String phone = r.s("phone"), key = "1:" + phone;
        if (type != 0 && type != 1) throw new Fail(FAIL, "参数错误: type");
        if (codes.get(key) == null || !codes.get(key).equals(r.s("authcode"))) throw new Fail(FAIL, "验证码错误");
        codes.remove(key);
        User u = users.get(type + ":" + phone);
        if (u == null) {
            u = new User();
            u.id = ++seq;
            u.type = type;
            u.phone = phone;
            users.put(type + ":" + phone, u);
            if (type == 0) giveCoupons(u);
        }
        tickets.remove(u.ticket);
        u.ticket = StubServer.md5(phone + System.nanoTime() + random.nextLong());
        u.expires = System.currentTimeMillis() + TICKET_LIFE;
        tickets.put(u.ticket, u);
        return userData(u);
    }

    private Object autoLogin(StubServer.Req r) {
        User u = auth(r.s("ticket"));
        if (!u.phone.equals(r.s("phone")) || u.type != r.i("type")) throw new Fail(TICKET_INVALID, "票据有误");
        return userData(u);
    }

    private User auth(String ticket) {
        if (ticket == null || ticket.isEmpty()) throw new Fail(NO_LOGIN, "用户未登录");
        User u = tickets.get(ticket);
        if (u == null) throw new Fail(TICKET_INVALID, "票据有误");
        if (u.expires < System.currentTimeMillis()) throw new Fail(TICKET_EXPIRE, "票据已经过期，请重新登陆。");
        return u;
    }

    private Map<String, Object> userData(User u) {
        long[] f = funds(u);
        return obj("id", u.id, "type", u.type, "phone", u.phone, "ticket", u.ticket, "headpic", u.headpic, "state", 0,
                "fundbalance", f[0] / 100.0, "fundnosett", f[1] / 100.0, "fundsett", f[2] / 100.0,
                "state_verify", u.verifyState, "verifyname", u.verify.get("verifyname"),
                "vehicleid", u.verify.containsKey("vehicletype") ? Integer.parseInt(u.verify.get("vehicletype")) : 0,
                "state_release", u.type == 1 ? ownerState(u) : 0);
    }

    private Object appInfo(StubServer.Req r) {
        String v = latest, current = r.s("currentVersion");
        if (v == null || compare(v, current) <= 0) throw new Fail(FAIL, "已是最新版本");
        boolean force = compare(v.split("\\.")[0], current.split("\\.")[0]) > 0;
        return obj("updateVersion", v, "tip", "版本 " + v + " 已发布" + (force ? "，需要更新后使用" : ""),
                "lastModified", latestSince, "appUrl", appBase + (r.i("platform") == 1 ? "owner" : "shipper") + "-" + v + ".apk",
                "isForce", force ? 1 : 0);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private String store(StubServer.Req r, String part, String path) {
        byte[] b = r.files.get(part);
        if (b == null || b.length == 0) throw new Fail(FAIL, "缺少图片: " + part);
        files.put(path, b);
        return path;
    }

    private void locate(User u, int code, String addr, double lat, double lon) {
        u.code = code;
        u.addr = addr;
        u.lat = lat;
        u.lon = lon;
        u.located = true;
    }

    // ---------------------------------------------------------------- waybills, prices, coupons

    private void giveCoupons(User u) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            Coupon c = new Coupon();
            c.id = ++seq;
            c.user = u;
            c.created = now;
            c.expire = i < 10 ? now + 30 * DAY : now - DAY; // the last two have run out
            int n = i / 3;
            if (i % 3 == 2) {
                c.type = 1;
                c.discount = 90 - 5 * n;
                String rate = c.discount % 10 == 0 ? String.valueOf(c.discount / 10) : String.valueOf(c.discount / 10.0);
                c.title = rate + "折优惠券";
                c.content = "运费打" + rate + "折";
            } else {
                c.amount = i % 3 == 0 ? 300 + 100 * n : 1000 + 500 * n;
                c.fullamount = i % 3 == 0 ? 0 : 5000 * (n + 1);
                c.title = (c.amount / 100) + "元优惠券";
                c.content = c.fullamount == 0 ? "无门槛使用" : "满" + c.fullamount / 100 + "元可用";
            }
            coupons.add(c);
        }
    }

    private static boolean usable(Coupon c) {
        return !c.used && c.expire > System.currentTimeMillis();
    }

    private static long base(boolean pool, int kind, int distance) {
        double extraKm = Math.max(0, distance / 1000.0 - 5);
        if (distance < 0) throw new Fail(FAIL, "参数错误: distance");
        if (pool) {
            if (kind < 1 || kind >= QUANTITY.length) throw new Fail(FAIL, "货物重量有误");
            return Math.round(QUANTITY[kind] * 100 + extraKm * 200);
        }
        if (kind < 0 || kind >= VEHICLE.length) throw new Fail(FAIL, "车型有误");
        return Math.round(VEHICLE[kind][0] * 100 + extraKm * VEHICLE[kind][1] * 100);
    }

    private static long deduct(Coupon c, long base) {
        if (c == null) return 0;
        return Math.min(base, c.type == 1 ? Math.round(base * (100 - c.discount) / 100.0) : c.amount);
    }

    /** couponid -1 none, 0 the usable one that takes most off, else that one if usable for this price. */
    private Coupon pick(User u, long id, long base) {
        Coupon best = null;
        for (Coupon c : coupons)
            if (id != -1 && c.user == u && usable(c) && c.fullamount <= base && (id == 0 || c.id == id)
                    && (best == null || deduct(c, base) > deduct(best, base))) best = c;
        return best;
    }

    private Object money(User u, String cmd, StubServer.Req r) {
        boolean pool = cmd.equals("getcarpoolmoney");
        long base = base(pool, r.i(pool ? "weighttype" : "vehicletype"), r.i("distance"));
        Coupon c = pick(u, r.l("couponid"), base);
        return obj("bamount", base, "damount", deduct(c, base), "couponid", c == null ? -1 : c.id);
    }

    private Object release(User u, boolean pool, StubServer.Req r) {
        Waybill w = new Waybill();
        w.type = pool ? SHARING : EXCLUSIVE;
        w.kind = r.i(pool ? "weighttype" : "vehicletype");
        w.distance = r.i("distance");
        w.bamount = base(pool, w.kind, w.distance);
        w.coupon = pick(u, r.l("couponid"), w.bamount);
        w.damount = deduct(w.coupon, w.bamount);
        w.billamount = w.bamount - w.damount;
        w.loadtime = r.l("loadtime");
        w.name = r.s("cargoname");
        w.count = r.i("cargocount");
        w.remark = r.s("remark");
        if (pool) {
            w.points.add(point(r.d("blat"), r.d("blon"), r.s("bname"), r.p.get("broom"), r.p.get("sendername"), r.p.get("sendermobile")));
            w.points.add(point(r.d("endlat"), r.d("endlon"), r.s("endname"), r.p.get("endroom"), r.p.get("receivername"), r.p.get("receivermobile")));
        } else {
            w.paytime = r.i("paytime");
            if (w.paytime != 0 && w.paytime != 1) throw new Fail(FAIL, "参数错误: paytime");
            List<?> list;
            try {
                list = (List<?>) Json.parse(r.s("receiveaddressvo"));
            } catch (RuntimeException e) {
                throw new Fail(FAIL, "参数错误: receiveaddressvo");
            }
            for (Object o : list) {
                Map<?, ?> m = (Map<?, ?>) o;
                w.points.add(point(Double.parseDouble(String.valueOf(m.get("lat"))), Double.parseDouble(String.valueOf(m.get("lon"))),
                        str(m.get("address")), str(m.get("room")), str(m.get("name")), str(m.get("mobile"))));
            }
        }
        if (w.points.size() < 2 || w.name.isEmpty() || w.count <= 0) throw new Fail(FAIL, "运单信息不完整");
        w.id = ++seq;
        w.billno = (pool ? "P" : "C") + new SimpleDateFormat("yyyyMMdd").format(new Date()) + w.id;
        if (r.files.containsKey("cargoimg")) w.img = store(r, "cargoimg", "cargo/" + w.id + ".jpg");
        w.shipper = u;
        w.state = pool ? 0 : 1;
        if (w.coupon != null) w.coupon.used = true;
        waybills.add(w);
        return obj("id", w.id, "billno", w.billno, "billamount", w.billamount, "state", w.state);
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private Point point(double lat, double lon, String address, String room, String name, String mobile) {
        Point p = new Point();
        p.id = ++seq;
        p.lat = lat;
        p.lon = lon;
        p.address = address;
        p.room = room;
        p.name = name;
        p.mobile = mobile;
        return p;
    }

    private Waybill find(long id) {
        for (Waybill w : waybills) if (w.id == id) return w;
        throw new Fail(FAIL, "运单不存在");
    }

    /** The waybill, if u placed it (shipper) or holds it (owner). */
    private Waybill mine(User u, long id) {
        Waybill w = find(id);
        if (w.shipper != u && w.owner != u) throw new Fail(FAIL, "运单不存在");
        return w;
    }

    private List<Waybill> select(Predicate<Waybill> p) {
        List<Waybill> list = waybills.stream().filter(p).collect(Collectors.toList());
        java.util.Collections.reverse(list); // newest first
        return list;
    }

    /** The waybill states of the list tab that param type names. */
    private static Set<Integer> tab(StubServer.Req r, int[][] tabs) {
        int t = r.i("type");
        if (t < 0 || t >= tabs.length) throw new Fail(FAIL, "参数错误: type");
        return Arrays.stream(tabs[t]).boxed().collect(Collectors.toSet());
    }

    private static <T> Map<String, Object> page(StubServer.Req r, String key, List<T> list, java.util.function.Function<T, Object> f) {
        int count = r.p.containsKey("count") ? r.i("count") : r.i("size"), page = r.i("page");
        if (count <= 0 || page < 0) throw new Fail(FAIL, "参数错误: page");
        int from = (int) Math.min(list.size(), (long) count * page), to = Math.min(list.size(), from + count);
        return obj(key, list.subList(from, to).stream().map(f).collect(Collectors.toList()), "end", to >= list.size());
    }

    private Map<String, Object> detail(Waybill w) {
        List<Map<String, Object>> pts = w.points.stream().map(p -> obj("id", p.id, "lat", p.lat, "lon", p.lon, "address", p.address,
                "room", p.room, "name", p.name, "mobile", p.mobile, "state", p.state, "receivetime", p.receivetime)).collect(Collectors.toList());
        Map<String, Object> d = obj("id", w.id, "type", w.type, "billno", w.billno, "loadtime", w.loadtime, "name", w.name,
                "count", w.count, "remark", w.remark, "img", w.img, "billamount", w.billamount, "paystate", w.paystate,
                "state", w.state, "begin", pts.get(0), "end", pts.get(pts.size() - 1));
        if (w.owner != null) d.put("owner", obj("id", w.owner.id, "name", w.owner.verify.get("verifyname"), "mobile", w.owner.phone,
                "lat", w.owner.lat, "lon", w.owner.lon));
        if (w.type == SHARING) d.put("sharing", obj("typeid", w.kind, "receivetime", w.end().receivetime));
        else d.put("exclusive", obj("paytimetype", w.paytime, "middle", pts.subList(1, pts.size() - 1)));
        return d;
    }

    private Object cancel(User u, StubServer.Req r) {
        Waybill w = mine(u, r.l("id"));
        if (w.shipper != u || !(w.state <= 2 || w.state == 3 && w.type == EXCLUSIVE)) throw new Fail(FAIL, "运单当前不能取消");
        boolean refund = w.paystate == 2 && w.manner != CASH;
        w.state = refund ? 10 : 8;
        if (w.coupon != null && w.paystate == 0) w.coupon.used = false;
        return obj("id", w.id, "state", w.state);
    }

    private Object toPayment(User u, StubServer.Req r) {
        Waybill w = mine(u, r.l("waybillid"));
        int channel = r.i("channel");
        if (w.shipper != u || w.paystate != 0 || w.state > 6 || w.state == 4) throw new Fail(FAIL, "运单不需要支付");
        if (channel != ALIPAY && channel != WEIXIN) throw new Fail(FAIL, "不支持的支付方式");
        long now = System.currentTimeMillis();
        w.order = w.billno + "-" + now;
        w.manner = channel;
        String yuan = String.format("%d.%02d", w.billamount / 100, w.billamount % 100);
        if (channel == ALIPAY) {
            String biz = Json.write(obj("out_trade_no", w.order, "total_amount", yuan, "subject", w.name, "product_code", "QUICK_MSECURITY_PAY"));
            // Alipay's own app-pay string carries a sign_type and an RSA2 signature made with the
            // merchant's key, and writes the timestamp as yyyy-MM-dd HH:mm:ss; here the timestamp
            // is epoch milliseconds and the sign, added below, is the MD5 hex of the string.
            String s = "app_id=stub-alipay&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&timestamp=" + now + "&version=1.0";
            return obj("orderInfo", s + "&sign=" + StubServer.md5(s));
        }
        // WeChat Pay hands out the prepay id from its unified order call, whereas here it is built
        // from the order's MD5.
        Map<String, Object> o = obj("appid", "YOUR_WEIXIN_APP_ID", "noncestr", Long.toHexString(random.nextLong()), "package", "Sign=WXPay",
                "partnerid", "stub-mch", "prepayid", "wx" + StubServer.md5(w.order).substring(0, 28), "timestamp", String.valueOf(now / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : o.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        o.put("sign", StubServer.md5(s + "key=stub").toUpperCase());
        return obj("orderInfo", o);
    }

    // ---------------------------------------------------------------- owner (driver)

    private static final Set<Integer> HELD = new TreeSet<>(Arrays.asList(2, 3, 5));

    private boolean releasedNow(User u) {
        return u.released && System.currentTimeMillis() < u.releasedAt + RELEASE_LIFE;
    }

    /** OWNER_STATE: 0 not released, 1 released, 2 holds waybills not yet departed, 3 in transit. */
    private int ownerState(User u) {
        if (!select(w -> w.owner == u && w.state == 5).isEmpty()) return 3;
        if (!select(w -> w.owner == u && HELD.contains(w.state)).isEmpty()) return 2;
        return releasedNow(u) ? 1 : 0;
    }

    /** OK, or the code that says u holds waybills of the other kind than w (a driver carries one kind at a time). */
    private int conflict(User u, Waybill w) {
        for (Waybill h : select(x -> x.owner == u && HELD.contains(x.state)))
            if (h.type != w.type) return h.type == SHARING ? HAS_SHARING : HAS_EXCLUSIVE;
        return OK;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Balance (settled less withdrawn), not settled (online-paid waybills under way), settled (finished), in fen. */
    private long[] funds(User u) {
        long nosett = 0, sett = 0, out = 0;
        for (Waybill w : waybills)
            if (w.owner == u && w.paystate == 2 && w.manner != CASH) {
                if (w.state == 7) sett += w.billamount;
                else if (HELD.contains(w.state) || w.state == 6) nosett += w.billamount;
            }
        for (Withdrawal x : withdrawals) if (x.card.user == u && !x.cancelled) out += x.amount;
        return new long[]{sett - out, nosett, sett};
    }

    private Withdrawal pending(User u) {
        for (Withdrawal x : withdrawals)
            if (x.card.user == u && !x.cancelled && x.arrive > System.currentTimeMillis()) return x;
        return null;
    }

    private Waybill held(User u, long id, int state) {
        Waybill w = find(id);
        if (w.owner != u) throw new Fail(FAIL, "运单不存在");
        if (w.state != state) throw new Fail(FAIL, "运单状态不符");
        return w;
    }

    private Map<String, Object> card(Card c) {
        return obj("id", c.id, "banktype", c.banktype, "banknumber", c.banknumber);
    }

    private Object owner(User u, String cmd, StubServer.Req r) {
        long now = System.currentTimeMillis();
        switch (cmd) {
            case "releasedriver":
                if (u.verifyState != 3) throw new Fail(NON_REVIEWED, "用户未认证");
                locate(u, r.i("code"), r.s("addr"), r.d("lat"), r.d("lon"));
                u.released = true;
                u.releasedAt = now;
                return obj("state", ownerState(u));
            case "canceldriver":
                u.released = false;
                return obj("state", ownerState(u));
            case "queryreleasestatus": {
                int state = ownerState(u);
                List<Waybill> list = state == 1
                        ? select(w -> w.state == 1 && w.owner == null && conflict(u, w) == OK && km(u.lat, u.lon, w.begin().lat, w.begin().lon) <= NEAR_KM)
                        : select(w -> w.owner == u && HELD.contains(w.state));
                return obj("state", state,
                        "releaseinfo", u.located ? obj("code", u.code, "lat", u.lat, "lon", u.lon, "addr", u.addr) : null,
                        "waybills", list.stream().map(this::detail).collect(Collectors.toList()),
                        "residuetime", releasedNow(u) ? u.releasedAt + RELEASE_LIFE - now : 0,
                        "finishcount", select(w -> w.owner == u && w.state >= 6 && w.state <= 7).size());
            }
            case "grab": {
                if (u.verifyState != 3) throw new Fail(NON_REVIEWED, "用户未认证");
                Waybill w = find(r.l("id"));
                if (w.owner != null && w.owner != u) throw new Fail(GRAB_ROBBED, "运单已被抢");
                if (w.state != 1 || w.owner == u) throw new Fail(FAIL, "运单当前不能抢");
                int c = conflict(u, w);
                if (c != OK) throw new Fail(c, c == HAS_SHARING ? "已接拼车单,不能再接包车单" : "已接包车单,不能再接拼车单");
                w.owner = u;
                w.state = 2;
                return obj("id", w.id, "state", w.state);
            }
            case "cancelgrab": {
                List<Waybill> list = select(w -> w.owner == u && w.state == 2);
                if (list.isEmpty()) throw new Fail(FAIL, "没有可取消的运单");
                for (Waybill w : list) {
                    w.owner = null;
                    w.state = 1;
                }
                return obj("count", list.size());
            }
            case "getcargo": {
                Waybill w = held(u, r.l("id"), 2);
                w.state = 3;
                w.begin().state = 1;
                w.begin().receivetime = now;
                return obj("id", w.id, "state", w.state);
            }
            case "losecargo": {
                Waybill w = held(u, r.l("id"), 2);
                if (r.s("content").isEmpty()) throw new Fail(FAIL, "请填写取件失败原因");
                w.state = 4;
                return obj("id", w.id, "state", w.state);
            }
            case "start": {
                List<Waybill> list = select(w -> w.owner == u && w.state == 3);
                if (list.isEmpty()) throw new Fail(FAIL, "没有已取件的运单");
                for (Waybill w : list) w.state = 5;
                u.released = false;
                return obj("count", list.size(), "state", ownerState(u));
            }
            case "reach": { // id is the point's
                long id = r.l("id");
                for (Waybill w : select(x -> x.owner == u && x.state == 5))
                    for (Point p : w.points.subList(1, w.points.size()))
                        if (p.id == id) {
                            if (p.state == 1) throw new Fail(FAIL, "已到达该地点");
                            p.state = 1;
                            p.receivetime = now;
                            if (p == w.end()) w.state = 6;
                            return obj("id", w.id, "state", w.state);
                        }
                throw new Fail(FAIL, "地点不存在");
            }
            case "affirmpay": {
                Waybill w = mine(u, r.l("id"));
                if (w.owner != u || w.type != EXCLUSIVE || w.paystate == 2 || !HELD.contains(w.state) && w.state != 6)
                    throw new Fail(FAIL, "运单当前不能确认收款");
                w.paystate = 2;
                w.manner = CASH;
                return obj("id", w.id, "paystate", w.paystate);
            }
            case "querywaybill": {
                Waybill w = find(r.l("id"));
                if (w.owner != u && !(w.owner == null && w.state == 1)) throw new Fail(FAIL, "运单不存在");
                return detail(w);
            }
            case "getwaybillpage": {
                // tabs OWNER_WAYBILL_TYPE1..4: to pick up, picked up, delivering, done
                Set<Integer> states = tab(r, new int[][]{{2}, {3}, {5}, {6, 7}});
                return page(r, "waybills", select(w -> w.owner == u && states.contains(w.state)), w -> obj("id", w.id, "type", w.type,
                        "billno", w.billno, "loadtime", w.loadtime, "state", w.state,
                        "begin", obj("address", w.begin().address, "name", w.begin().name, "mobile", w.begin().mobile),
                        "end", obj("address", w.end().address, "name", w.end().name, "mobile", w.end().mobile),
                        "middlecount", w.points.size() - 2));
            }
            case "queryfund": {
                long[] f = funds(u);
                return obj("fundbalance", f[0], "fundnosett", f[1], "fundsett", f[2]);
            }
            case "addbank": {
                String key = "2:" + r.s("phone");
                if (codes.get(key) == null || !codes.get(key).equals(r.s("authcode"))) throw new Fail(FAIL, "验证码错误");
                int type = r.i("banktype");
                if (type < 1 || type > 4) throw new Fail(FAIL, "不支持该银行");
                if (!r.s("banknumber").matches("\\d{12,19}") || r.s("username").isEmpty() || r.s("idnumber").isEmpty())
                    throw new Fail(FAIL, "银行卡信息有误");
                for (Card c : cards) if (c.user == u && c.banknumber.equals(r.s("banknumber"))) throw new Fail(FAIL, "该银行卡已绑定");
                codes.remove(key);
                Card c = new Card();
                c.id = ++seq;
                c.user = u;
                c.banktype = type;
                c.banknumber = r.s("banknumber");
                cards.add(c);
                return card(c);
            }
            case "querybankpage":
                return page(r, "bankcards", cards.stream().filter(c -> c.user == u).collect(Collectors.toList()), this::card);
            case "extractbalancemoney": {
                long amount = r.l("extractmoney"), bank = r.l("bankid");
                Card c = cards.stream().filter(x -> x.user == u && x.id == bank).findFirst().orElseThrow(() -> new Fail(FAIL, "银行卡不存在"));
                if (pending(u) != null) throw new Fail(FAIL, "已有提现申请");
                if (amount <= 0 || amount > funds(u)[0]) throw new Fail(FAIL, "提现金额有误");
                Withdrawal x = new Withdrawal();
                x.id = ++seq;
                x.card = c;
                x.amount = amount;
                x.arrive = now + 2 * DAY;
                withdrawals.add(x);
                return obj("id", x.id, "arrivetime", x.arrive);
            }
            case "cancelapplymoney": {
                Withdrawal x = pending(u);
                if (x == null) throw new Fail(FAIL, "没有提现申请");
                x.cancelled = true;
                return obj("id", x.id);
            }
            case "getapplymoneystatus": {
                Withdrawal x = pending(u);
                if (x != null) return obj("status", 2, "bankcard", card(x.card),
                        "applywithdrawal", obj("id", x.id, "applywithdrawdepositamount", x.amount, "arrivetime", x.arrive));
                List<Card> mine = cards.stream().filter(c -> c.user == u).collect(Collectors.toList());
                return mine.isEmpty() ? obj("status", 0) : obj("status", 1, "bankcard", card(mine.get(mine.size() - 1)));
            }
            case "submitverify": {
                // the stand-in reviewer passes a complete submission and fails one that lacks a field or picture
                boolean complete = true;
                for (String k : new String[]{"city", "vehicletype", "verifyname", "verifynumber", "vehiclelicence", "contactsname", "contactsmobile"}) {
                    u.verify.put(k, r.s(k));
                    complete &= !r.s(k).isEmpty();
                }
                for (String k : new String[]{"identityImg", "drivingLicenceImg", "driverTravelImg"}) {
                    boolean has = r.files.containsKey(k) && r.files.get(k).length > 0;
                    u.verify.put(k, has ? store(r, k, "verify/" + u.id + "_" + k + ".jpg") : null);
                    complete &= has;
                }
                complete &= r.s("vehicletype").matches("[0-2]");
                u.verifyState = complete ? 3 : 2;
                return obj("state", u.verifyState);
            }
            case "queryverify": {
                Map<String, Object> d = obj("state", u.verifyState);
                d.putAll(u.verify);
                return d;
            }
            default:
                throw new Fail(FAIL, "未知接口");
        }
    }
}
