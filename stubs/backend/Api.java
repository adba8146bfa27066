/*
 * The commands of the backend replacement (see BackendServer): one static method per cmd, called by
 * name; every record is a map of strings kept in memory. Money follows what the app shows: a booking
 * pays a 200 deposit plus unit×3 (per use), unit×72 (per hour) or unit×months (monthly); ending an
 * order charges the use (plus the overtime price per hour past its end), pays that to the owner and
 * returns the rest; an agreed refund returns all that was paid.
 */
package backend;

import backend.BackendServer.Req;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Api {
    static final int PAGE_SIZE = 10;
    static final double DEPOSIT = 200;
    static final String[] KINDS = {"免费", "按次", "按时", "包月"}, UNITS = {"", "元/次", "元/时", "元/月"};
    private static final JsonObject DATA = new Gson().fromJson(new InputStreamReader(
            Api.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8), JsonObject.class);
    private static final List<Rec> users = new ArrayList<>(), lots = new ArrayList<>(), spaces = new ArrayList<>(),
            fabus = new ArrayList<>(), orders = new ArrayList<>(), cars = new ArrayList<>(), cangs = new ArrayList<>(),
            msgs = new ArrayList<>(), details = new ArrayList<>(), locks = new ArrayList<>(), notes = new ArrayList<>();
    private static final Map<String, List<String>> imgs = new HashMap<>(); // owner id -> image names
    private static int seq = 1000;

    /** A stored record. */
    static final class Rec extends HashMap<String, String> {
        boolean is(String k, String v) {
            return v != null && v.equals(get(k));
        }
    }

    /** A response; the commands are the methods (Req) -> Out. */
    static final class Out extends LinkedHashMap<String, Object> {
        Out set(Object... kv) {
            for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
            return this;
        }
    }

    /** A refused request: the note goes back with result "1". */
    static final class Fail extends RuntimeException {
        Fail(String note) {
            super(note);
        }
    }

    static void clear() {
        for (List<?> t : Arrays.asList(users, lots, spaces, fabus, orders, cars, cangs, msgs, details, locks, notes)) t.clear();
        imgs.clear(); // seq goes on, so no image URL of an earlier run is reused
    }

    static String id() {
        return String.valueOf(++seq);
    }

    static Out run(Req r) {
        String cmd = r.get("cmd");
        try {
            Method m = Api.class.getDeclaredMethod(cmd, Req.class);
            if (m.getReturnType() == Out.class && !cmd.equals("run")) return (Out) m.invoke(null, r);
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Fail) return new Out().set("result", "1", "resultNote", e.getCause().getMessage());
            throw new RuntimeException(String.valueOf(e.getCause()), e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return new Out().set("result", "1", "resultNote", "未知命令：" + cmd);
    }

    // ---------------------------------------------------------------- helpers

    static Out ok(String note) {
        return new Out().set("result", "0", "resultNote", note);
    }

    static Out ok() {
        return ok("成功");
    }

    static void need(boolean cond, String note) {
        if (!cond) throw new Fail(note);
    }

    static Rec add(List<Rec> t, String... kv) {
        Rec m = new Rec();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        t.add(m);
        return m;
    }

    static Rec find(List<Rec> t, String k, String v) {
        for (Rec m : t) if (m.is(k, v)) return m;
        return null;
    }

    /** Copies the keys of src (null as ""). */
    static Out copy(Out dst, Rec src, String... keys) {
        for (String k : keys) dst.set(k, src == null ? "" : src.get(k));
        return dst;
    }

    static Rec user(Req r) {
        Rec u = find(users, "uid", r.get("uid"));
        need(u != null, "用户不存在，请重新登录");
        return u;
    }

    /** The user's own space, not deleted. */
    static Rec mySpace(Req r, String partId, String note) {
        Rec s = find(spaces, "partId", partId);
        need(s != null && s.is("uid", user(r).get("uid")) && !s.is("del", "1"), note);
        return s;
    }

    /** The user's own order (as the renter). */
    static Rec myOrder(Req r) {
        Rec o = find(orders, "orderId", r.get("orderId"));
        need(o != null && o.is("uid", user(r).get("uid")), "订单不存在");
        return o;
    }

    static double num(String s, String note) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            throw new Fail(note);
        }
    }

    static double d(Rec m, String k) {
        try {
            return Double.parseDouble(m.get(k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String fmt(double v) {
        return new BigDecimal(Math.round(v * 100)).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String now() {
        return now("yyyy-MM-dd HH:mm");
    }

    /** Reads "2024-5-1 8:0" or "2024-05-01 08:00[:00]"; null when not a date. */
    static Date time(String s) {
        String[] p = s == null ? new String[0] : s.trim().split("\\D+");
        try {
            return p.length < 5 ? null : new SimpleDateFormat("y-M-d H:m").parse(p[0] + "-" + p[1] + "-" + p[2] + " " + p[3] + ":" + p[4]);
        } catch (ParseException e) {
            return null;
        }
    }

    static String show(Date t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(t);
    }

    /** Whole hours from a to b, rounded up, never below 0. */
    static long hours(Date a, Date b) {
        long ms = b.getTime() - a.getTime();
        return ms <= 0 ? 0 : (ms + 3599999) / 3600000;
    }

    /** Changes the wallet and writes a money detail: type "0" money in, "1" money out. */
    static void money(Rec u, double delta, String text) {
        u.put("money", fmt(d(u, "money") + delta));
        add(details, "uid", u.get("uid"), "type", delta >= 0 ? "0" : "1", "date", now(),
                "content", text + (delta >= 0 ? "，收入" : "，支出") + fmt(Math.abs(delta)) + "元");
    }

    static void msg(String uid, String text) {
        add(msgs, "messageId", id(), "uid", uid, "content", text, "date", now());
    }

    /** Stores the field's uploaded files as images of owner, after those it has. */
    static void saveImgs(Req r, String field, String owner) {
        List<String> names = imgs.computeIfAbsent(owner, k -> new ArrayList<>());
        for (Object[] f : r.files.getOrDefault(field, new ArrayList<>()))
            names.add(BackendServer.saveImage((String) f[0], (byte[]) f[1]));
    }

    static List<Out> imgList(String owner) {
        List<Out> l = new ArrayList<>();
        for (String n : imgs.getOrDefault(owner, new ArrayList<>()))
            l.add(new Out().set("imgId", n.replaceAll("\\D", ""), "img", BackendServer.BASE + "/img/" + n));
        return l;
    }

    static String firstImg(String owner) {
        List<Out> l = imgList(owner);
        return l.isEmpty() ? "" : (String) l.get(0).get("img");
    }

    /** Haversine distance from the request's point, with its unit; "" when the point is unknown. */
    static String distance(Req r, Map<String, String> place) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(r.get("latitude"))), lo1 = Math.toRadians(Double.parseDouble(r.get("longitude")));
            double la2 = Math.toRadians(Double.parseDouble(place.get("latitude"))), lo2 = Math.toRadians(Double.parseDouble(place.get("longitude")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            double m = 2 * 6371000 * Math.asin(Math.sqrt(h));
            return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
        } catch (RuntimeException e) {
            return "";
        }
    }

    static double meters(Object dist) {
        String s = (String) dist;
        return s.isEmpty() ? Double.MAX_VALUE : s.endsWith("km") ? 1000 * Double.parseDouble(s.replace("km", "")) : Double.parseDouble(s.replace("m", ""));
    }

    /** Sets totalPage (at least "1", so an empty list shows no rows and no "没有更多了") and returns the page. */
    static <T> List<T> page(Req r, List<T> all, Out out) {
        int n = 1;
        try {
            n = Math.max(1, Integer.parseInt(r.get("nowPage")));
        } catch (RuntimeException ignored) {
        }
        out.set("totalPage", String.valueOf(Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        return new ArrayList<>(all.subList(Math.min(all.size(), (n - 1) * PAGE_SIZE), Math.min(all.size(), n * PAGE_SIZE)));
    }

    static <T> List<T> newestFirst(List<T> l) {
        List<T> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    static String city(String c) {
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    // ---------------------------------------------------------------- records joined

    static Rec space(String partId) {
        return find(spaces, "partId", partId);
    }

    static Rec lot(Rec space) {
        return find(lots, "partLotId", space.get("partLotId"));
    }

    /** A listing can be booked: published, not withdrawn, not rented, not past its end, space kept. */
    static boolean bookable(Rec f) {
        Date end = time(f.get("tingEndTime"));
        return f.is("state", "0") && f.get("orderId").isEmpty() && (end == null || end.after(new Date()))
                && !space(f.get("partId")).is("del", "1");
    }

    static boolean open(Rec o) {
        return o.is("state", "1") || o.is("state", "3");
    }

    /** allPark = the lot's spaces, freePark = those bookable now, month = those bookable monthly. */
    static Out lotRow(Req r, Rec lot) {
        int all = 0, free = 0, month = 0;
        for (Rec s : spaces) {
            if (!s.is("partLotId", lot.get("partLotId")) || s.is("del", "1")) continue;
            all++;
            for (Rec f : fabus)
                if (f.is("partId", s.get("partId")) && bookable(f)) {
                    free++;
                    if (f.is("type", "3")) month++;
                    break;
                }
        }
        return copy(new Out(), lot, "partLotId", "partLotName", "latitude", "longitude").set("partAddress", lot.get("address"),
                "allPark", "" + all, "freePark", "" + free, "month", "" + month, "distance", distance(r, lot));
    }

    static String iscang(Req r, String type, String target) {
        for (Rec c : cangs) if (c.is("uid", r.get("uid")) && c.is("type", type) && c.is("cangId", target)) return "1";
        return "0";
    }

    /** What a booking pays: the deposit plus the prepaid use that Pay_Activity shows. */
    static double total(String type, double unit, int month) {
        return DEPOSIT + unit * (type.equals("1") ? 3 : type.equals("2") ? 72 : type.equals("3") ? month : 0);
    }

    /** What ending the order now costs: the use, plus the overtime price per hour past its end. */
    static double charge(Rec o) {
        Date start = time(o.get("stime")), end = time(o.get("endTime")), now = new Date();
        double unit = d(o, "money"), use = o.is("type", "1") ? unit : o.is("type", "3") ? unit * d(o, "month")
                : o.is("type", "2") ? unit * Math.max(1, hours(start, end.before(now) ? end : now)) : 0;
        return Math.round((use + d(o, "domney") * hours(end, now)) * 100) / 100.0;
    }

    /** The space, lot and listing fields that order and listing rows share. */
    static Out partFields(Rec f) {
        Rec s = space(f.get("partId"));
        int t = Integer.parseInt(f.get("type"));
        return copy(new Out(), s, "partId", "partName", "partNum", "house", "height", "content", "latitude", "longitude")
                .set("partLotName", lot(s).get("partLotName"), "partImg", firstImg(s.get("partId")), "fabuId", f.get("fabuId"),
                        "moneyy", t == 0 ? "免费" : f.get("money") + UNITS[t]);
    }

    static Out orderRow(Rec o) {
        Rec s = space(o.get("partId"));
        boolean lock = s.is("haveLock", "0"), open = open(o);
        String end = o.get("etime").isEmpty() ? o.get("endTime") : o.get("etime");
        return copy(partFields(find(fabus, "fabuId", o.get("fabuId"))), o, "orderId", "state", "month", "money", "type",
                "domney", "payTime", "stime").set("startTime", o.get("stime"), "endTime", end, "etime", end,
                "locknub", lock ? s.get("locknub") : "", "userpass", lock ? s.get("userpass") : "", "managepass", "",
                "button", lock && open ? "0" : "1", "iswan", open ? "0" : "1", "isEndOrder", open ? "0" : "1");
    }

    /** The detail of both sides: listing period, order period, car, deposit, overtime so far. */
    static Out orderDetail(Rec o, Rec f) {
        Out m = o == null ? partFields(f).set("orderId", f.get("fabuId")) : orderRow(o); // owner's cancel sends detail.orderId
        Rec car = o == null ? null : find(cars, "carId", o.get("carId"));
        copy(m, car, "carNum", "carColor", "carType");
        if (o != null) copy(m, o, "reason");
        Date over = o == null || o.get("etime").isEmpty() ? new Date() : time(o.get("etime"));
        return copy(m, f, "money", "domney", "tingStartTime", "tingEndTime").set("startTime", f.get("tingStartTime"),
                "endTime", f.get("tingEndTime"), "rentType", f.get("type"), "type", f.get("type"), "yajin", fmt(DEPOSIT),
                "beginTime", m.get("stime"), "delayMoney", o == null ? "0" : fmt(d(o, "domney") * hours(time(o.get("endTime")), over)));
    }

    // ---------------------------------------------------------------- account

    static Out userRegister(Req r) {
        String phone = r.get("phoneNum");
        need(!phone.isEmpty() && !r.get("password").isEmpty(), "请输入手机号和密码");
        need(find(users, "phoneNum", phone) == null, "该手机号已注册");
        Rec u = add(users, "uid", id(), "phoneNum", phone, "password", r.get("password"), "userName", phone, "sex", "",
                "userIcon", "", "invitation", r.get("invitation"), "money", "0");
        return ok("注册成功").set("userInfo", new Out().set("merchantsid", u.get("uid"), "nickname", phone, "phonenum", phone));
    }

    static Out userLogin(Req r) {
        Rec u = find(users, "phoneNum", r.get("phoneNum"));
        need(u != null && u.get("password").equalsIgnoreCase(r.get("password")), "账号或密码错误");
        return copy(ok("登录成功"), u, "uid", "userName", "phoneNum", "sex", "userIcon", "money");
    }

    static Out getuserinfo(Req r) {
        return copy(ok(), user(r), "userIcon", "userName", "sex", "phoneNum");
    }

    static Out updateuserinfo(Req r) {
        Rec u = user(r), other = find(users, "phoneNum", r.get("phoneNum"));
        need(other == null || other == u, "该手机号已注册");
        for (String k : new String[]{"userName", "phoneNum"}) if (!r.get(k).isEmpty()) u.put(k, r.get(k));
        return ok("修改成功");
    }

    static Out updatepassword(Req r) {
        Rec u = user(r);
        need(u.get("password").equalsIgnoreCase(r.get("oldPassword")), "原密码错误");
        need(!r.get("newPassword").isEmpty(), "请输入新密码");
        u.put("password", r.get("newPassword"));
        return ok("密码修改成功");
    }

    // ---------------------------------------------------------------- lots and spaces

    static Out addpartlot(Req r) {
        Rec u = user(r);
        need(!r.get("partLotName").isEmpty(), "请输入停车场名称");
        need(!distance(r, r.f).isEmpty(), "请选择停车场位置");
        add(lots, "partLotId", id(), "uid", u.get("uid"), "city", city(r.get("city")), "partLotName", r.get("partLotName"),
                "address", r.get("address"), "latitude", r.get("latitude"), "longitude", r.get("longitude"));
        return ok("停车场添加成功");
    }

    /** type "1" with a point: the lots within 10 km; otherwise the lots of the city; nearest first. */
    static Out getcarpartlist(Req r) {
        boolean near = r.get("type").equals("1") && !distance(r, r.f).isEmpty();
        List<Out> l = new ArrayList<>();
        for (Rec lot : lots) {
            Out row = lotRow(r, lot);
            if (near ? meters(row.get("distance")) <= 10000 : lot.is("city", city(r.get("city")))) l.add(row);
        }
        l.sort((a, b) -> Double.compare(meters(a.get("distance")), meters(b.get("distance"))));
        return ok().set("partlist", l);
    }

    static Out partlotdetail(Req r) {
        Rec lot = find(lots, "partLotId", r.get("partLotId"));
        need(lot != null, "停车场不存在");
        List<Out> l = new ArrayList<>();
        StringBuilder kinds = new StringBuilder();
        for (Rec f : fabus) {
            Rec s = space(f.get("partId"));
            if (!bookable(f) || !s.is("partLotId", lot.get("partLotId"))) continue;
            l.add(copy(partFields(f), f, "type", "money", "tingStartTime", "tingEndTime")
                    .set("dmoney", f.get("domney"), "haveLock", s.get("haveLock")));
            String k = KINDS[Integer.parseInt(f.get("type"))];
            if (kinds.indexOf(k) < 0) kinds.append(kinds.length() == 0 ? "" : "、").append(k);
        }
        return ok().set("partdetai", lotRow(r, lot).set("address", lot.get("address"), "partlist", l,
                "iscang", iscang(r, "0", lot.get("partLotId")), "type", kinds.length() == 0 ? "暂无空闲车位" : kinds.toString()));
    }

    /** Creates (partId "") or edits a space; new photos are added after the ones it has. */
    static Out addmycarpart(Req r) {
        Rec u = user(r), lot = find(lots, "partLotId", r.get("partLotId"));
        need(lot != null, "请选择停车场");
        need(!r.get("partNum").isEmpty(), "请输入车位编号");
        Rec s = r.get("partId").isEmpty() ? null : mySpace(r, r.get("partId"), "车位不存在");
        for (Rec o : spaces)
            need(o == s || o.is("del", "1") || !o.is("partLotId", lot.get("partLotId")) || !o.is("partNum", r.get("partNum")),
                    "该车位编号已存在");
        if (s == null) s = add(spaces, "partId", id(), "uid", u.get("uid"), "del", "0");
        for (String k : new String[]{"partLotId", "partName", "partNum", "height", "user", "phone", "house", "locknub",
                "managepass", "userpass", "content", "latitude", "longitude"}) s.put(k, r.get(k));
        s.put("haveLock", r.get("haveLock").equals("0") ? "0" : "1");
        if (distance(r, r.f).isEmpty()) s.putAll(Map.of("latitude", lot.get("latitude"), "longitude", lot.get("longitude")));
        saveImgs(r, "carimg", s.get("partId"));
        return ok(r.get("partId").isEmpty() ? "添加车位成功" : "修改车位成功");
    }

    static Out getmycarpart(Req r) {
        String uid = user(r).get("uid");
        List<Rec> mine = new ArrayList<>();
        for (Rec s : spaces) if (s.is("uid", uid) && !s.is("del", "1")) mine.add(s);
        Out out = ok();
        List<Out> l = new ArrayList<>();
        for (Rec s : page(r, mine, out))
            l.add(copy(new Out(), s, "partLotId", "latitude", "longitude", "partId", "partName", "phone", "content", "partNum",
                    "haveLock", "user", "managepass", "userpass", "height", "locknub", "house").set("partLotName",
                    lot(s).get("partLotName"), "partAddress", lot(s).get("address"), "button", s.get("haveLock"),
                    "carimg", imgList(s.get("partId"))));
        return out.set("partlist", l);
    }

    /** Refused while rented; its listings are withdrawn. */
    static Out deletemycarpart(Req r) {
        Rec s = mySpace(r, r.get("partId"), "车位不存在");
        for (Rec f : fabus) need(!f.is("partId", s.get("partId")) || f.get("orderId").isEmpty(), "车位出租中，不能删除");
        for (Rec f : fabus) if (f.is("partId", s.get("partId"))) f.put("state", "6");
        s.put("del", "1");
        return ok("删除车位成功");
    }

    // ---------------------------------------------------------------- listings (owner side)

    static Out addcarpart(Req r) {
        Rec s = mySpace(r, r.get("partId"), "请选择车位");
        String type = r.get("type");
        need(type.matches("[0-3]"), "请选择收费方式");
        double money = type.equals("0") ? 0 : num(r.get("money"), "请输入价格");
        need(type.equals("0") || money > 0, "请输入价格");
        double dm = r.get("domney").isEmpty() ? 0 : num(r.get("domney"), "请输入超时价格");
        Date start = time(r.get("tingStartTime")), end = time(r.get("tingEndTime"));
        need(start != null && end != null, "请选择开始和结束时间");
        need(end.after(start), "结束时间必须晚于开始时间");
        for (Rec f : fabus) need(!f.is("partId", s.get("partId")) || !bookable(f) && f.get("orderId").isEmpty(), "该车位已发布");
        add(fabus, "fabuId", id(), "partId", s.get("partId"), "uid", s.get("uid"), "type", type, "money", fmt(money),
                "domney", fmt(dm), "tingStartTime", show(start), "tingEndTime", show(end), "state", "0", "orderId", "", "hidden", "0");
        return ok("车位已经发布成功");
    }

    /** Owner tabs: 0 published and free (state 0), 1 rented (1-3), 2 finished (4, 5), 3 withdrawn or expired (6). */
    static Out getmylease(Req r) {
        String uid = user(r).get("uid"), tab = r.get("type");
        List<Out> all = new ArrayList<>();
        if (tab.equals("0") || tab.equals("3")) {
            for (Rec f : newestFirst(fabus))
                if (f.is("uid", uid) && f.is("hidden", "0") && f.get("orderId").isEmpty() && bookable(f) == tab.equals("0"))
                    all.add(partFields(f).set("startTime", f.get("tingStartTime"), "endTime", f.get("tingEndTime"),
                            "state", tab.equals("0") ? "0" : "6", "orderId", "", "month", ""));
        } else {
            for (Rec o : newestFirst(orders))
                if (o.is("owner", uid) && o.is("ownerHidden", "0") && (tab.equals("1") ? "123" : "45").contains(o.get("state")))
                    all.add(orderRow(o));
        }
        Out out = ok();
        return out.set("leaselist", page(r, all, out));
    }

    /** fabuId is an orderId (rented rows) or a fabuId (free or withdrawn rows). */
    static Out getordertail(Req r) {
        Rec o = find(orders, "orderId", r.get("fabuId"));
        Rec f = find(fabus, "fabuId", o != null ? o.get("fabuId") : r.get("fabuId"));
        need(f != null && f.is("uid", user(r).get("uid")), "订单不存在");
        return ok().set("detail", orderDetail(o, f).set("allMoney", o == null ? "0" : o.get("income")));
    }

    static Out getmyleasenotdelete(Req r) {
        Rec f = find(fabus, "fabuId", r.get("fabuId"));
        need(f != null && f.is("uid", user(r).get("uid")) && !f.is("state", "6"), "发布不存在或已取消");
        need(f.get("orderId").isEmpty(), "车位出租中，不能取消");
        f.put("state", "6");
        return ok("取消发布成功");
    }

    /** type "0": a finished order (messageId = orderId); "1": a withdrawn listing (messageId = fabuId). */
    static Out getmyleasedelete(Req r) {
        String uid = user(r).get("uid");
        Rec x = find(r.get("type").equals("0") ? orders : fabus, r.get("type").equals("0") ? "orderId" : "fabuId", r.get("messageId"));
        need(x != null && x.is(x.containsKey("owner") ? "owner" : "uid", uid), "记录不存在");
        if (x.containsKey("owner")) {
            need("45".contains(x.get("state")), "订单未完成，不能删除");
            x.put("ownerHidden", "1");
        } else {
            need(x.get("orderId").isEmpty() && !bookable(x), "车位发布中，不能删除");
            x.put("hidden", "1");
        }
        return ok("删除成功");
    }

    /** type "0" agrees (all paid goes back, state 4), "1" refuses (state 3). */
    static Out refundSize(Req r) {
        Rec o = find(orders, "orderId", r.get("orderId"));
        need(o != null && o.is("owner", user(r).get("uid")), "订单不存在");
        need(o.is("state", "2"), "该订单没有待处理的退款");
        String id = o.get("orderId");
        boolean agree = r.get("type").equals("0");
        if (agree) {
            money(find(users, "uid", o.get("uid")), d(o, "total"), "订单" + id + "退款");
            o.put("etime", now());
            find(fabus, "fabuId", o.get("fabuId")).put("orderId", "");
        }
        o.put("state", agree ? "4" : "3");
        msg(o.get("uid"), agree ? "车主已同意订单" + id + "的退款，" + o.get("total") + "元已退回您的余额"
                : "车主拒绝了订单" + id + "的退款申请，如有疑问请联系客服");
        msg(o.get("owner"), "您已" + (agree ? "同意" : "拒绝") + "订单" + id + "的退款申请");
        return ok(agree ? "已同意退款" : "已拒绝退款");
    }

    static Out tuikuanreason(Req r) {
        String uid = user(r).get("uid");
        Rec o = find(orders, "orderId", r.get("orderId"));
        need(o != null && (o.is("owner", uid) || o.is("uid", uid)), "订单不存在");
        return copy(ok(), o, "classfystate", "reason").set("images", imgList("refund" + o.get("orderId")));
    }

    // ---------------------------------------------------------------- booking (renter side)

    static Out partdetail(Req r) {
        Rec f = find(fabus, "fabuId", r.get("fabuId"));
        need(f != null, "车位不存在");
        Rec s = space(f.get("partId"));
        return ok().set("partdetai", copy(copy(partFields(f), s, "phone", "user"), f, "type", "money", "tingStartTime",
                "tingEndTime").set("dmoney", f.get("domney"), "partAddress", lot(s).get("address"), "distance", distance(r, s),
                "iscang", iscang(r, "1", s.get("partId")), "carimg", imgList(s.get("partId"))));
    }

    /** Checks the sent money against the total, debits the wallet and rents the listing out. */
    static Out paymoneyrent(Req r) {
        Rec u = user(r), f = find(fabus, "fabuId", r.get("fabuId")), car = find(cars, "carId", r.get("carId"));
        need(f != null && bookable(f), "该车位已被预订或已下架");
        need(f.is("type", r.get("type")), "收费方式已变更，请重新选择");
        need(car != null && car.is("uid", u.get("uid")), "请先绑定车辆");
        int month = (int) num(r.get("month"), "请选择月数");
        need(month == 1 || month > 1 && f.is("type", "3"), "请选择月数");
        double total = total(f.get("type"), d(f, "money"), month);
        need(Math.abs(num(r.get("money"), "金额有误") - total) < 0.005, "金额有误，应付" + fmt(total) + "元");
        need(d(u, "money") >= total - 0.005, "您的余额不足");
        Date start = time(f.get("tingStartTime"));
        Calendar end = Calendar.getInstance();
        if (start != null && start.after(end.getTime())) end.setTime(start);
        start = end.getTime();
        end.add(Calendar.MONTH, month);
        String id = id();
        Rec s = space(f.get("partId"));
        add(orders, "orderId", id, "fabuId", f.get("fabuId"), "partId", f.get("partId"), "uid", u.get("uid"),
                "owner", f.get("uid"), "carId", car.get("carId"), "type", f.get("type"), "money", f.get("money"),
                "domney", f.get("domney"), "month", "" + month, "total", fmt(total), "payTime", now(), "stime", show(start),
                "endTime", f.is("type", "3") ? show(end.getTime()) : f.get("tingEndTime"), "etime", "", "state", "1",
                "income", "0", "ownerHidden", "0", "renterHidden", "0", "classfystate", "", "reason", "");
        f.put("orderId", id);
        money(u, -total, "预订车位" + s.get("partNum") + "（含押金" + fmt(DEPOSIT) + "元）");
        msg(u.get("uid"), "您已成功预订" + lot(s).get("partLotName") + s.get("partNum") + "号车位，订单号" + id);
        msg(f.get("uid"), "您的车位" + s.get("partNum") + "已被预订，订单号" + id);
        return ok("支付成功");
    }

    /** Renter tabs: 0 booked (states 1-3), 1 finished (5), 2 refunded (4). */
    static Out getyudingload(Req r) {
        String uid = user(r).get("uid"), states = new String[]{"123", "5", "4"}[Math.max(0, "012".indexOf(r.get("type")))];
        List<Out> all = new ArrayList<>();
        for (Rec o : newestFirst(orders))
            if (o.is("uid", uid) && o.is("renterHidden", "0") && states.contains(o.get("state"))) all.add(orderRow(o));
        Out out = ok();
        return out.set("leaselist", page(r, all, out));
    }

    /** allMoney: what the order cost once finished, else what was paid (the refund on tab 2). */
    static Out getyudingloaddetail(Req r) {
        Rec o = myOrder(r);
        String end = o.get("etime").isEmpty() ? o.get("endTime") : o.get("etime");
        return ok().set("detail", orderDetail(o, find(fabus, "fabuId", o.get("fabuId"))).set("etime", end,
                "allMoney", o.is("state", "5") ? o.get("income") : o.get("total")));
    }

    static Out getallmoney(Req r) {
        Rec o = myOrder(r);
        need(open(o), "不能结束订单");
        return ok().set("money", fmt(charge(o)));
    }

    /** Pays the charge to the owner, returns the rest of what was paid (or takes the difference). */
    static Out endorder(Req r) {
        Rec o = myOrder(r), u = find(users, "uid", o.get("uid"));
        need(open(o), "订单不能结束");
        double charge = charge(o), back = d(o, "total") - charge;
        need(d(u, "money") + back >= -0.005, "您的余额不足");
        String id = o.get("orderId");
        money(u, back, "结束订单" + id + (back >= 0 ? "，退还余款" : "，补交费用"));
        money(find(users, "uid", o.get("owner")), charge, "订单" + id + "车位出租收益");
        o.putAll(Map.of("state", "5", "etime", now(), "income", fmt(charge)));
        find(fabus, "fabuId", o.get("fabuId")).put("orderId", "");
        msg(o.get("uid"), "订单" + id + "已结束，费用" + fmt(charge) + "元");
        msg(o.get("owner"), "订单" + id + "已结束，您获得收益" + fmt(charge) + "元");
        return ok("结束订单完成");
    }

    static Out getyudingdelete(Req r) {
        Rec o = myOrder(r);
        need("45".contains(o.get("state")), "订单未完成，不能删除");
        o.put("renterHidden", "1");
        return ok("删除订单成功");
    }

    /** A refund request (state 2); answers the owner's phone for the SMS. */
    static Out getyudingloadtui(Req r) {
        Rec o = myOrder(r);
        need(o.is("state", "1"), "该订单不能申请退款");
        need(!r.get("reason").isEmpty(), "请输入退款原因");
        o.putAll(Map.of("classfystate", r.get("classfystate"), "reason", r.get("reason"), "state", "2"));
        saveImgs(r, "images", "refund" + o.get("orderId"));
        msg(o.get("owner"), "订单" + o.get("orderId") + "申请退款：" + r.get("reason") + "，请尽快处理");
        msg(o.get("uid"), "订单" + o.get("orderId") + "的退款申请已提交，等待车主处理");
        return ok("退款申请已提交").set("phoneNum", find(users, "uid", o.get("owner")).get("phoneNum"));
    }

    // ---------------------------------------------------------------- lock

    /** type = lock state (0 opened, 1 closed); state "0": renter, orderId; "1": owner, orderId holds the partId. */
    static Out openlock(Req r) {
        String partId = r.get("orderId");
        if (r.get("state").equals("0")) {
            Rec o = myOrder(r);
            need(open(o), "订单已结束");
            partId = o.get("partId");
        } else {
            mySpace(r, partId, "车位不存在");
        }
        add(locks, "partId", partId, "adtime", now("yyyy-MM-dd HH:mm:ss"), "type", r.get("type").equals("0") ? "0" : "1",
                "phoneNum", user(r).get("phoneNum"));
        return ok("记录成功");
    }

    static Out getlockrecord(Req r) {
        Rec s = mySpace(r, r.get("partId"), "车位不存在");
        List<Out> l = new ArrayList<>();
        for (Rec k : newestFirst(locks)) if (k.is("partId", s.get("partId"))) l.add(copy(new Out(), k, "adtime", "type", "phoneNum"));
        return ok().set("locklist", l);
    }

    // ---------------------------------------------------------------- collections

    /** type "0" a lot, "1" a space; partLotId holds the target id, which is also the cangId. */
    static Out shoucang(Req r) {
        String uid = user(r).get("uid"), type = r.get("type"), target = r.get("partLotId");
        need(type.matches("[01]"), "收藏类型有误");
        Rec t = type.equals("0") ? find(lots, "partLotId", target) : space(target);
        need(t != null && !t.is("del", "1"), "收藏对象不存在");
        need(iscang(r, type, target).equals("0"), "已收藏");
        add(cangs, "uid", uid, "type", type, "cangId", target, "date", now("yyyy-MM-dd"));
        return ok("收藏成功");
    }

    static Out deletemycollect(Req r) {
        String uid = user(r).get("uid");
        need(cangs.removeIf(c -> c.is("uid", uid) && c.is("type", r.get("type")) && c.is("cangId", r.get("cangId"))), "收藏不存在");
        return ok("取消收藏成功");
    }

    /** Paged by collection, newest first, grouped by the day collected. */
    static Out getmycollect(Req r) {
        String uid = user(r).get("uid"), type = r.get("type"), key = type.equals("0") ? "collectlist1" : "collectlist2";
        List<Rec> mine = new ArrayList<>();
        for (Rec c : newestFirst(cangs))
            if (c.is("uid", uid) && c.is("type", type) && (type.equals("0") || !space(c.get("cangId")).is("del", "1"))) mine.add(c);
        Out out = ok();
        Map<String, Out> days = new LinkedHashMap<>();
        for (Rec c : page(r, mine, out)) {
            Out day = days.computeIfAbsent(c.get("date"), k -> new Out().set("date", k, "collectlist1", new ArrayList<>(),
                    "collectlist2", new ArrayList<>()));
            Rec s = space(c.get("cangId"));
            Out row = type.equals("0") ? lotRow(r, find(lots, "partLotId", c.get("cangId")))
                    : copy(new Out(), s, "partId", "partName", "partNum", "latitude", "longitude")
                    .set("partImg", firstImg(s.get("partId")), "partLotName", lot(s).get("partLotName"));
            @SuppressWarnings("unchecked")
            List<Out> list = (List<Out>) day.get(key);
            list.add(row.set("cangId", c.get("cangId")));
        }
        return out.set("timelist", new ArrayList<>(days.values()));
    }

    // ---------------------------------------------------------------- wallet

    /** kymoney = available, djmoney = held by the user's open orders, money = both. */
    static Out getmymoney(Req r) {
        Rec u = user(r);
        double held = 0;
        for (Rec o : orders) if (o.is("uid", u.get("uid")) && "123".contains(o.get("state"))) held += d(o, "total");
        return ok().set("money", fmt(d(u, "money") + held), "kymoney", u.get("money"), "djmoney", fmt(held));
    }

    static Out getmymoneydetail(Req r) {
        String uid = user(r).get("uid");
        List<Out> all = new ArrayList<>();
        for (Rec e : newestFirst(details)) if (e.is("uid", uid)) all.add(copy(new Out(), e, "type", "date", "content"));
        Out out = ok();
        return out.set("detail", page(r, all, out));
    }

    static Out withDrawMoney(Req r) {
        Rec u = user(r);
        String type = r.get("type");
        need(type.matches("[0-2]"), "请选择提现方式");
        double m = num(r.get("money"), "请输入正确的金额");
        need(m > 0, "请输入正确的金额");
        need(!r.get("cardNum").isEmpty() && !r.get("realName").isEmpty(), "请填写账号和姓名");
        need(!type.equals("2") || !r.get("bankName").isEmpty(), "请填写开户银行");
        need(d(u, "money") >= m - 0.005, "您的余额不足");
        money(u, -m, "提现到" + new String[]{"支付宝", "微信", r.get("bankName")}[Integer.parseInt(type)] + "（" + r.get("cardNum") + "）");
        return ok("提现申请已提交");
    }

    /** Sent by Recharge_Activity once the billing service answered paid. */
    static Out rechargemoney(Req r) {
        Rec u = user(r);
        double m = num(r.get("money"), "请输入正确的金额");
        need(m > 0, "请输入正确的金额");
        money(u, m, "充值");
        return ok("充值成功").set("time", now("yyyy-MM-dd HH:mm:ss"));
    }

    // ---------------------------------------------------------------- cars, messages, feedback, data

    static Out updatemycar(Req r) {
        Rec u = user(r), c = r.get("carId").isEmpty() ? null : find(cars, "carId", r.get("carId"));
        need(!r.get("carNum").isEmpty(), "请输入车牌号");
        need(r.get("carId").isEmpty() || c != null && c.is("uid", u.get("uid")), "车辆不存在");
        if (c == null) c = add(cars, "carId", id(), "uid", u.get("uid"));
        for (String k : new String[]{"carNum", "carColor", "carType"}) c.put(k, r.get(k));
        return ok("保存成功");
    }

    static Out getmycar(Req r) {
        String uid = user(r).get("uid");
        List<Out> l = new ArrayList<>();
        for (Rec c : cars) if (c.is("uid", uid)) l.add(copy(new Out(), c, "carId", "carNum", "carColor", "carType"));
        return ok().set("carlist", l);
    }

    static Out getmymessage(Req r) {
        String uid = user(r).get("uid");
        List<Out> all = new ArrayList<>();
        for (Rec m : newestFirst(msgs)) if (m.is("uid", uid)) all.add(copy(new Out(), m, "messageId", "content", "date"));
        Out out = ok();
        return out.set("messageist", page(r, all, out));
    }

    /** The 意见反馈 screen (fields complain.*). */
    static Out addComplain(Req r) {
        need(!r.get("reason").isEmpty(), "请输入反馈内容");
        Rec n = add(notes, "id", id(), "kind", "feedback", "uid", user(r).get("uid"), "reason", r.get("reason"), "date", now());
        saveImgs(r, "img", n.get("id"));
        return ok("意见反馈成功");
    }

    /** The 投诉举报 screen about a space (fields feedback.*). */
    static Out addFeedback(Req r) {
        need(space(r.get("partId")) != null, "车位不存在");
        need(!r.get("content").isEmpty(), "请输入投诉内容");
        Rec n = add(notes, "id", id(), "kind", "complaint", "uid", user(r).get("uid"), "partId", r.get("partId"),
                "reason", r.get("reason"), "content", r.get("content"), "date", now());
        saveImgs(r, "img", n.get("id"));
        return ok("投诉举报已提交");
    }

    /** Menus from data.json: type 0 floors, 1 refund categories, 2 complaint reasons. */
    static Out getcaidan(Req r) {
        need(DATA.getAsJsonObject("menus").has(r.get("type")), "菜单不存在");
        List<Out> l = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonObject("menus").getAsJsonArray(r.get("type")))
            l.add(new Out().set("content", e.getAsString(), "cid", "" + (l.size() + 1)));
        return ok().set("list", l);
    }

    /** Customer service (Kefu_Bean) and version data from data.json. */
    static Out getcustomer(Req r) {
        Out out = ok();
        for (Map.Entry<String, JsonElement> e : DATA.getAsJsonObject("customer").entrySet()) out.set(e.getKey(), e.getValue().getAsString());
        return out;
    }
}
