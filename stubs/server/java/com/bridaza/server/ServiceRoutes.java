package com.bridaza.server;

import static com.bridaza.server.StandInServer.envelope;
import static com.bridaza.server.StandInServer.find;
import static com.bridaza.server.StandInServer.html;
import static com.bridaza.server.StandInServer.ok;
import static com.bridaza.server.StandInServer.site;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see StandInServer). Api.Services (reminders kept per account in state "reminders", intraday guide and trade pages of
 * services.json) and Api.Mall (products, contacts and orders of mall.json, paid with the account's credits).
 */
class ServiceRoutes {

    interface KeyRoute {
        StandInServer.Reply handle(JSONObject account, String[] key) throws Exception;
    }

    /** A reminder call: @key is Des("uid@..."), @safety must be that account's safety code. */
    static void remind(final StandInServer s, String path, final KeyRoute r) {
        s.route(path, q -> {
            String[] key = StandInServer.des(q.p("key")).split("@", -1);
            JSONObject a = AccountRoutes.member(s, key[0], q.p("safety"));
            return a == null ? envelope(403, "安全码错误，请重新登录") : r.handle(a, key);
        });
    }

    static void register(final StandInServer s) {
        // reminders of the account and type (1 push, 2 SMS), grouped by metal: the float one first if it is on
        remind(s, "/services/remind/list", (a, k) -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : reminders(s, a, k[1], null)) {
                JSONObject g = find(out, "id", r.getString("tid"));
                if (g == null) {
                    out.put(g = new JSONObject().put("id", r.getString("tid"))
                            .put("name", QuotesRoutes.metal(s, r.getString("tid")).getString("name")).put("remind", new JSONArray()));
                }
                if (r.getInt("type") == 2 || r.getInt("open") == 1) {
                    g.getJSONArray("remind").put(NewsRoutes.copy(r, "id", "type", "price", "range", "alertType"));
                }
            }
            JSONArray shown = new JSONArray();
            for (int i = 0; i < out.length(); i++) {
                if (out.getJSONObject(i).getJSONArray("remind").length() > 0) {
                    shown.put(out.getJSONObject(i));
                }
            }
            return ok(shown);
        });
        // uid@tid@type
        remind(s, "/services/remind/detail", (a, k) -> {
            JSONObject d = new JSONObject().put("isOpen", 0), f = null;
            JSONArray points = new JSONArray();
            for (JSONObject r : reminders(s, a, k[2], k[1])) {
                if (r.getInt("type") == 1) {
                    f = r;
                } else {
                    points.put(new JSONObject().put("pointvalue", r.getString("price")).put("pointtype", r.getInt("alertType"))
                            .put("pointid", r.getInt("id")));
                }
            }
            if (f != null) {
                d.put("isOpen", f.getInt("open")).put("float", new JSONObject().put("baseprice", f.getString("price"))
                        .put("ranges", f.getString("range")));
            }
            return ok(d.put("point", points));
        });
        // uid@state@tid@price@range@type
        remind(s, "/services/remind/switch", (a, k) -> {
            if (k[1].equals("1") && !number(k[3], k[4])) {
                return ok("0");
            }
            if (k[1].equals("1") && k[5].equals("2") && !cash(a, 20)) {
                return envelope(401, "余额不足");
            }
            JSONObject f = floatOf(s, a, k[2], k[5]);
            f.put("open", k[1].equals("1") ? 1 : 0);
            if (k[1].equals("1")) {
                f.put("price", k[3]).put("range", k[4]);
            }
            return ok("1");
        });
        // uid@tid@price@range@type
        remind(s, "/services/remind/float", (a, k) -> {
            if (!number(k[2], k[3])) {
                return ok("0");
            }
            if (k[4].equals("2") && !cash(a, 20)) {
                return envelope(401, "余额不足");
            }
            floatOf(s, a, k[1], k[4]).put("price", k[2]).put("range", k[3]);
            return ok("1");
        });
        // uid@tid@price@pointType@type
        remind(s, "/services/remind/point/add", (a, k) -> {
            if (!number(k[2])) {
                return ok("0");
            }
            if (k[4].equals("2") && !cash(a, 0.2)) {
                return envelope(401, "余额不足");
            }
            JSONArray all = s.data("state").getJSONArray("reminders");
            all.put(new JSONObject().put("id", StandInServer.nextId(all, "id")).put("uid", a.getString("id")).put("kind", k[4])
                    .put("tid", k[1]).put("type", 2).put("price", k[2]).put("range", "").put("alertType", Integer.parseInt(k[3]))
                    .put("open", 1));
            return ok("1");
        });
        // uid@pointId@type
        remind(s, "/services/remind/point/delete", (a, k) -> {
            JSONArray all = s.data("state").getJSONArray("reminders");
            for (int i = 0; i < all.length(); i++) {
                JSONObject r = all.getJSONObject(i);
                if (r.getString("id").equals(k[1]) && r.getString("uid").equals(a.getString("id")) && r.getInt("type") == 2) {
                    all.remove(i);
                    return ok("1");
                }
            }
            return ok("0");
        });
        // uid@type
        remind(s, "/services/remind/time", (a, k) -> {
            JSONObject t = s.data("state").getJSONObject("timeRanges").optJSONObject(a.getString("id") + "@" + k[1]);
            return ok(new JSONObject().put("timeRange", t != null ? t : s.data("services").getJSONObject("timeRange")));
        });
        // uid@begin@end@type
        remind(s, "/services/remind/time/set", (a, k) -> {
            if (!k[1].matches("\\d{1,2}:\\d{1,2}") || !k[2].matches("\\d{1,2}:\\d{1,2}")) {
                return ok("0");
            }
            s.data("state").getJSONObject("timeRanges").put(a.getString("id") + "@" + k[3],
                    new JSONObject().put("begin", k[1]).put("end", k[2]));
            return ok("1");
        });
        // uid@appid@baeid@channelid (push binding) or uid@type
        remind(s, "/services/remind/push", (a, k) -> {
            s.data("state").getJSONObject("push").put(a.getString("id"), String.join("@", java.util.Arrays.copyOfRange(k, 1, k.length)));
            return ok("1");
        });

        // ---- intraday guide, trade, rules ----
        s.route("/services/guide", q -> {
            JSONArray g = s.data("services").getJSONArray("guides"), out = new JSONArray();
            for (int i = 0; i < g.length(); i++) {
                JSONObject it = g.getJSONObject(i);
                out.put(NewsRoutes.copy(it, "id", "author", "createrTime", "content", "createrId")
                        .put("backtimes", replies(s, it.getString("id")).length()));
            }
            return ok(out);
        });
        s.route("/services/guide/detail", q -> ok(replies(s, q.p("id"))));
        s.route("/services/guide/reply", q -> {
            JSONObject a = AccountRoutes.member(s, q.p("uid"), q.p("sc"));
            String text = StandInServer.des(q.p("ct"));
            if (a == null || find(s.data("services").getJSONArray("guides"), "id", q.p("pid")) == null || text.trim().equals("")) {
                return envelope(a == null ? 403 : 400, "回复失败");
            }
            JSONArray r = s.data("services").getJSONArray("replies");
            r.put(new JSONObject().put("id", StandInServer.nextId(r, "id")).put("guidepid", Integer.parseInt(q.p("pid")))
                    .put("author", q.p("cn")).put("createTime", StandInServer.now("yyyy-MM-dd HH:mm")).put("matter", text)
                    .put("is_techer", 0).put("userid", Integer.parseInt(a.getString("id"))));
            return ok("1");
        });
        s.route("/services/trade", q -> {
            JSONArray t = s.data("services").getJSONObject("trade").getJSONArray(q.p("type")), out = new JSONArray();
            for (int i = 0; i < t.length(); i++) {
                JSONObject it = t.getJSONObject(i);
                out.put(NewsRoutes.copy(it, "name", "content", "packageName").put("downloadUrl", site(it.getString("downloadUrl")))
                        .put("logo", site("/img/tile?name=" + it.getString("packageName"))));
            }
            return ok(out);
        });
        s.route("/services/rules", q -> {
            JSONArray r = s.data("services").getJSONArray("rules"), out = new JSONArray();
            for (int i = 0; i < r.length(); i++) {
                out.put(NewsRoutes.copy(r.getJSONObject(i), "id", "title"));
            }
            return ok(out);
        });
        s.route("/services/rules/page", q -> {
            JSONObject r = find(s.data("services").getJSONArray("rules"), "id", q.p("id"));
            return html(r.getString("title"), "<p>" + r.getString("content") + "</p>");
        });

        // ---- Api.Mall ----
        s.route("/mall/products", q -> {
            JSONArray p = s.data("mall").getJSONArray("products"), out = new JSONArray();
            for (int i = 0; i < p.length(); i++) {
                out.put(NewsRoutes.copy(p.getJSONObject(i), "ProductId", "ProductName", "Inventory", "Cost")
                        .put("ImageUrl", site("/img/tile?name=product" + p.getJSONObject(i).get("ProductId"))));
            }
            return ok(new JSONObject().put("ProductList", out).put("TotalCount", out.length()).put("IsEnd", true));
        });
        s.route("/mall/products/page", q -> {
            JSONObject p = find(s.data("mall").getJSONArray("products"), "ProductId", q.p("pid"));
            return html(p.getString("ProductName"), "<p>" + p.getString("detail") + "</p><p>需要积分：" + p.getString("Cost")
                    + "</p><p>库存：" + p.getInt("Inventory") + "</p>");
        });
        s.route("/mall/ads", q -> {
            JSONArray ads = s.data("mall").getJSONArray("ads"), out = new JSONArray();
            for (int i = 0; i < ads.length(); i++) {
                String id = ads.getJSONObject(i).getString("id");
                out.put(new JSONObject().put("ImgUrl", site("/img/tile?name=ad" + id)).put("DetailUrl", site("/mall/ads/page?id=" + id)));
            }
            return ok(out);
        });
        s.route("/mall/ads/page", q -> {
            JSONObject ad = find(s.data("mall").getJSONArray("ads"), "id", q.p("id"));
            return html(ad.getString("title"), "<p>" + ad.getString("content") + "</p>");
        });
        s.route("/mall/contacts", q -> {
            JSONObject a = AccountRoutes.user(s, q);
            if (a == null) {
                return envelope(401, "请先登录");
            }
            return ok(mine(s.data("mall").getJSONArray("contacts"), a, "ContactId", "Name", "Address", "PostCode", "Tel"));
        });
        s.route("/mall/order", q -> {
            JSONObject a = AccountRoutes.user(s, q), p = find(s.data("mall").getJSONArray("products"), "ProductId", q.p("pid"));
            if (a == null) {
                return envelope(401, "请先登录");
            }
            if (p == null || p.getInt("Inventory") < 1) {
                return envelope(400, "商品已兑完");
            }
            int cost = Integer.parseInt(p.getString("Cost"));
            if (a.getInt("credits") < cost) {
                return envelope(400, "积分不足");
            }
            JSONArray contacts = s.data("mall").getJSONArray("contacts");
            JSONObject c = find(contacts, "ContactId", q.p("contactid"));
            if (c == null || !c.getString("uid").equals(a.getString("id"))) {
                contacts.put(c = new JSONObject().put("ContactId", StandInServer.nextId(contacts, "ContactId")).put("uid", a.getString("id")));
            }
            c.put("Name", q.p("name")).put("Address", q.p("address")).put("PostCode", q.p("code")).put("Tel", q.p("tel"));
            JSONArray orders = s.data("mall").getJSONArray("orders");
            orders.put(new JSONObject().put("OrderId", StandInServer.nextId(orders, "OrderId")).put("uid", a.getString("id"))
                    .put("ProductId", p.getInt("ProductId")).put("ProductName", p.getString("ProductName")).put("Cost", p.getString("Cost"))
                    .put("ImageUrl", site("/img/tile?name=product" + p.getInt("ProductId"))).put("Status", 101)
                    .put("CreateTime", StandInServer.now("yyyy-MM-dd HH:mm")).put("ContactId", c.getInt("ContactId")));
            p.put("Inventory", p.getInt("Inventory") - 1);
            a.put("credits", a.getInt("credits") - cost);
            return ok("操作成功");
        });
        // orders before shipping (status < 103) can be cancelled: credits and stock go back
        s.route("/mall/order/cancel", q -> {
            JSONObject a = AccountRoutes.user(s, q), o = find(s.data("mall").getJSONArray("orders"), "OrderId", q.p("orderid"));
            if (a == null || o == null || !o.getString("uid").equals(a.getString("id"))) {
                return envelope(400, "没有该订单");
            }
            if (o.getInt("Status") >= 103) {
                return envelope(400, "该订单已发货，不能取消");
            }
            o.put("Status", 106);
            a.put("credits", a.getInt("credits") + Integer.parseInt(o.getString("Cost")));
            JSONObject p = find(s.data("mall").getJSONArray("products"), "ProductId", o.getString("ProductId"));
            if (p != null) {
                p.put("Inventory", p.getInt("Inventory") + 1);
            }
            return ok("操作成功");
        });
        s.route("/mall/orders", q -> {
            JSONObject a = AccountRoutes.user(s, q);
            if (a == null) {
                return envelope(401, "请先登录");
            }
            JSONArray out = mine(s.data("mall").getJSONArray("orders"), a, "OrderId", "Status", "ProductName", "Cost", "ImageUrl",
                    "CreateTime", "ProductId"), desc = new JSONArray();
            for (int i = out.length() - 1; i >= 0; i--) {
                desc.put(out.get(i));
            }
            return ok(new JSONObject().put("OrderList", desc).put("TotalCount", desc.length()).put("IsEnd", true));
        });
    }

    /** Items of a list that belong to the account, with the given keys. */
    static JSONArray mine(JSONArray all, JSONObject a, String... keys) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("uid").equals(a.getString("id"))) {
                out.put(NewsRoutes.copy(all.getJSONObject(i), keys));
            }
        }
        return out;
    }

    /** The account's reminders of one kind (1 push, 2 SMS), of one metal when tid is not null. */
    static java.util.List<JSONObject> reminders(StandInServer s, JSONObject a, String kind, String tid) throws Exception {
        java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
        JSONArray all = s.data("state").getJSONArray("reminders");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("uid").equals(a.getString("id")) && r.getString("kind").equals(kind)
                    && (tid == null || r.getString("tid").equals(tid))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The float reminder of a metal, made (off) when there is none yet. */
    static JSONObject floatOf(StandInServer s, JSONObject a, String tid, String kind) throws Exception {
        for (JSONObject r : reminders(s, a, kind, tid)) {
            if (r.getInt("type") == 1) {
                return r;
            }
        }
        JSONArray all = s.data("state").getJSONArray("reminders");
        JSONObject r = new JSONObject().put("id", StandInServer.nextId(all, "id")).put("uid", a.getString("id")).put("kind", kind)
                .put("tid", tid).put("type", 1).put("price", "").put("range", "").put("alertType", 0).put("open", 0);
        all.put(r);
        return r;
    }

    static JSONArray replies(StandInServer s, String guide) throws Exception {
        JSONArray r = s.data("services").getJSONArray("replies"), out = new JSONArray();
        for (int i = 0; i < r.length(); i++) {
            if (r.getJSONObject(i).getString("guidepid").equals(guide)) {
                out.put(r.getJSONObject(i));
            }
        }
        return out;
    }

    /** SMS reminders need this much money (cash + bonus, yuan). */
    static boolean cash(JSONObject a, double need) throws Exception {
        return Double.parseDouble(a.getString("cash")) + Double.parseDouble(a.getString("bonus")) >= need;
    }

    static boolean number(String... v) {
        try {
            for (String x : v) {
                Double.parseDouble(x);
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
