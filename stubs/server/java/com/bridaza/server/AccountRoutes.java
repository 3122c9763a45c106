package com.bridaza.server;

import static com.bridaza.server.StandInServer.envelope;
import static com.bridaza.server.StandInServer.html;
import static com.bridaza.server.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

/**
 * Part of the backend stand-in (see StandInServer). Api.Account (see AccountLogic): accounts kept in accounts.json, registered by phone with an SMS code the
 * server issued (state "sms") or by QQ with an activation mail (state "mails", its link activates).
 */
class AccountRoutes {

    private static final String[] KEYS = {"id", "userToken", "nickName", "name", "phone", "qq", "cash", "freeze", "bonus",
            "credits", "level", "phoneIsValid", "qqIsValid", "safetyCode"};
    private static final Random RANDOM = new Random();

    static void register(final StandInServer s) {
        s.route("/account/login", q -> {
            JSONObject a = null;
            for (String key : new String[] {"phone", "qq", "userToken"}) {
                a = a != null || q.p("name").equals("") ? a : StandInServer.find(accounts(s), key, q.p("name"));
            }
            if (a == null || !a.getString("password").equals(q.p("pwd"))) {
                return envelope(401, "用户名或密码错误");
            }
            if (a.getInt("active") == 0) {
                return envelope(403, "账号未激活，请先查收QQ邮箱中的激活邮件");
            }
            a.put("safetyCode", code(6, 16));
            s.data("state").getJSONObject("devices").put(a.getString("id"), q.p("deviceid"));
            s.mSessions.put(q.remote, a.getString("id"));
            return ok(info(a));
        });
        s.route("/account/info", q -> {
            JSONObject a = member(s, q);
            return a == null ? expired() : ok(info(a));
        });
        s.route("/account/levels", q -> ok(s.data("accounts").getJSONArray("levels")));
        s.route("/account/sms", q -> {
            String phone = q.p("phone");
            if (!phone.matches("1\\d{10}")) {
                return envelope(402, "手机号格式不正确");
            }
            if ("34578".indexOf(phone.charAt(1)) < 0) {
                return envelope(401, "号码不存在");
            }
            sendCode(s, phone);
            return ok("发送成功");
        });
        s.route("/account/register/phone", q -> {
            String phone = q.p("phone");
            if (!checkCode(s, phone, q.p("code"))) {
                return envelope(403, "验证码不正确或已过期");
            }
            if (StandInServer.find(accounts(s), "phone", phone) != null) {
                return envelope(401, "该手机号已注册");
            }
            if (q.p("name").equals("") || q.p("pwd").equals("")) {
                return envelope(400, "注册失败");
            }
            create(s, q.p("name"), q.p("pwd")).put("phone", phone).put("phoneIsValid", 1);
            return ok("注册成功");
        });
        s.route("/account/register/qq", q -> {
            String qq = q.p("qq");
            if (!qq.matches("\\d{5,11}")) {
                return envelope(403, "QQ号码不正确");
            }
            if (StandInServer.find(accounts(s), "qq", qq) != null) {
                return envelope(402, "该QQ号已注册");
            }
            if (q.p("name").equals("") || q.p("pwd").equals("")) {
                return envelope(400, "注册失败");
            }
            JSONObject a = create(s, q.p("name"), q.p("pwd")).put("qq", qq).put("active", 0);
            mail(s, qq, "账号激活", "/account/activate?uid=" + a.getString("id") + "&code=" + a.getString("safetyCode"));
            return ok("注册成功，请查收激活邮件");
        });
        // the activation mail's link
        s.route("/account/activate", q -> {
            JSONObject a = StandInServer.find(accounts(s), "id", q.p("uid"));
            if (a == null || !a.getString("safetyCode").equals(q.p("code"))) {
                return html("激活失败", "<p>链接无效</p>");
            }
            a.put("active", 1).put("qqIsValid", 1);
            return html("激活成功", "<p>账号已激活，请登录。</p>");
        });
        s.route("/account/password/find/phone", q -> {
            if (StandInServer.find(accounts(s), "phone", q.p("phone")) == null) {
                return envelope(401, "该手机号未注册");
            }
            sendCode(s, q.p("phone"));
            return ok("验证码已发送");
        });
        s.route("/account/password/find/qq", q -> {
            JSONObject a = StandInServer.find(accounts(s), "qq", q.p("qq"));
            if (a == null) {
                return envelope(401, "该QQ号未注册");
            }
            String code = code(6, 10);
            a.put("resetCode", code);
            mail(s, q.p("qq"), "找回密码", "/account/password/mail?uid=" + a.getString("id") + "&code=" + code);
            return ok("邮件已发送");
        });
        // the password mail's link: sets a new password and shows it
        s.route("/account/password/mail", q -> {
            JSONObject a = StandInServer.find(accounts(s), "id", q.p("uid"));
            if (a == null || !q.p("code").equals(a.optString("resetCode", null))) {
                return html("找回密码", "<p>链接无效</p>");
            }
            String pwd = code(6, 10);
            a.put("password", pwd).remove("resetCode");
            return html("找回密码", "<p>您的新密码：" + pwd + "</p>");
        });
        s.route("/account/password/reset", q -> {
            JSONObject a = StandInServer.find(accounts(s), "phone", q.p("phone"));
            if (a == null) {
                return envelope(401, "该手机号未注册");
            }
            if (!checkCode(s, q.p("phone"), q.p("code"))) {
                return envelope(403, "验证码不正确");
            }
            if (q.p("pwd").equals("")) {
                return envelope(400, "密码不能为空");
            }
            a.put("password", q.p("pwd"));
            return ok("修改成功");
        });
        s.route("/account/password/modify", q -> {
            JSONObject a = member(s, q);
            if (a == null) {
                return expired();
            }
            if (!a.getString("password").equals(q.p("old"))) {
                return envelope(401, "原密码不正确");
            }
            if (q.p("pwd").equals("")) {
                return envelope(400, "密码不能为空");
            }
            a.put("password", q.p("pwd"));
            return ok("修改成功");
        });
        s.route("/account/modify/info", q -> {
            JSONObject a = member(s, q);
            if (a == null) {
                return expired();
            }
            if (q.p("name").equals("") && q.p("mode").equals("0")) {
                return envelope(400, "昵称不能为空");
            }
            a.put(q.p("mode").equals("0") ? "nickName" : "name", q.p("name"));
            return ok("修改成功");
        });
        s.route("/account/modify/phone", q -> {
            JSONObject a = member(s, q);
            if (a == null) {
                return expired();
            }
            if (!checkCode(s, q.p("phone"), q.p("code"))) {
                return envelope(403, "验证码不正确");
            }
            JSONObject other = StandInServer.find(accounts(s), "phone", q.p("phone"));
            if (other != null && other != a) {
                return envelope(402, "该手机号已被其他账号绑定");
            }
            a.put("phone", q.p("phone")).put("phoneIsValid", 1);
            return ok("绑定成功");
        });
        s.route("/account/modify/qq", q -> {
            JSONObject a = member(s, q);
            if (a == null) {
                return expired();
            }
            if (!q.p("qq").matches("\\d{5,11}")) {
                return envelope(401, "QQ号码不正确");
            }
            a.put("qq", q.p("qq")).put("qqIsValid", 0).put("qqCode", code(6, 16));
            mail(s, q.p("qq"), "QQ验证", "/account/qq/verify?uid=" + a.getString("id") + "&code=" + a.getString("qqCode"));
            return ok("验证邮件已发送");
        });
        // the QQ verification mail's link
        s.route("/account/qq/verify", q -> {
            JSONObject a = StandInServer.find(accounts(s), "id", q.p("uid"));
            if (a == null || !q.p("code").equals(a.optString("qqCode", null))) {
                return html("QQ验证", "<p>链接无效</p>");
            }
            a.put("qqIsValid", 1).remove("qqCode");
            return html("QQ验证", "<p>QQ已验证。</p>");
        });
        s.route("/account/recharge/list", q -> {
            JSONArray p = s.data("accounts").getJSONArray("recharges"), out = new JSONArray();
            for (int i = 0; i < p.length(); i++) {
                out.put(NewsRoutes.copy(p.getJSONObject(i), "id", "title", "content")
                        .put("price", String.format("%.2f元", p.getJSONObject(i).getDouble("amount"))));
            }
            return ok(out);
        });
        s.route("/account/recharge/order", q -> {
            JSONObject a = member(s, q);
            JSONObject p = StandInServer.find(s.data("accounts").getJSONArray("recharges"), "id", q.p("rid"));
            if (a == null || p == null) {
                return a == null ? expired() : envelope(400, "没有该充值套餐");
            }
            JSONArray orders = s.data("accounts").getJSONArray("rechargeOrders");
            String no = StandInServer.now("yyyyMMddHHmmss") + String.format("%03d", orders.length() % 1000);
            orders.put(new JSONObject().put("orderId", no).put("uid", a.getString("id")).put("rid", p.getInt("id"))
                    .put("amount", p.getDouble("amount")).put("credits", p.optInt("credits"))
                    .put("create", StandInServer.now("yyyy-MM-dd HH:mm")).put("end", ""));
            return ok(no);
        });
        // after the payment screen: payConfirm (accounts.json) stands for the gateway's answer; it ships false
        // and only a test sets it
        s.route("/account/recharge/update", q -> {
            JSONObject a = member(s, q);
            if (a == null) {
                return expired();
            }
            JSONObject o = StandInServer.find(s.data("accounts").getJSONArray("rechargeOrders"), "orderId", q.p("tradeno"));
            if (o == null || !o.getString("uid").equals(a.getString("id"))) {
                return envelope(400, "没有该订单");
            }
            if (o.getString("end").equals("")) {
                if (!s.data("accounts").getBoolean("payConfirm")) {
                    return ok("0");
                }
                o.put("end", StandInServer.now("yyyy-MM-dd HH:mm"));
                addCash(a, o.getDouble("amount"));
                a.put("credits", a.getInt("credits") + o.optInt("credits"));
            }
            return ok("1");
        });
        s.route("/account/recharge/history", q -> {
            JSONObject a = member(s, q);
            if (a == null) {
                return expired();
            }
            JSONArray orders = s.data("accounts").getJSONArray("rechargeOrders"), out = new JSONArray();
            for (int i = orders.length() - 1; i >= 0; i--) {
                JSONObject o = orders.getJSONObject(i);
                if (o.getString("uid").equals(a.getString("id"))) {
                    out.put(NewsRoutes.copy(o, "orderId", "create", "end")
                            .put("price", String.valueOf(Math.round(o.getDouble("amount") * 100))));
                }
            }
            return ok(out);
        });
        s.route("/account/consume/history", q -> {
            JSONObject a = member(s, q);
            if (a == null) {
                return expired();
            }
            JSONArray c = s.data("accounts").getJSONArray("consumes"), out = new JSONArray();
            for (int i = c.length() - 1; i >= 0; i--) {
                if (c.getJSONObject(i).getString("uid").equals(a.getString("id"))) {
                    out.put(NewsRoutes.copy(c.getJSONObject(i), "sendTime", "price", "content"));
                }
            }
            return ok(out);
        });
    }

    static JSONArray accounts(StandInServer s) throws Exception {
        return s.data("accounts").getJSONArray("accounts");
    }

    /** The account of uid if safety is its safety code (and remembers it as this caller's account), else null. */
    static JSONObject member(StandInServer s, String uid, String safety) throws Exception {
        JSONObject a = StandInServer.find(accounts(s), "id", uid);
        if (a == null || !a.getString("safetyCode").equals(safety)) {
            return null;
        }
        return a;
    }

    static JSONObject member(StandInServer s, StandInServer.Req q) throws Exception {
        JSONObject a = member(s, q.p("uid"), q.p("safety"));
        if (a != null) {
            s.mSessions.put(q.remote, a.getString("id"));
        }
        return a;
    }

    /** The caller's account: by its uid, else the one it last logged in or started the app with. */
    static JSONObject user(StandInServer s, StandInServer.Req q) throws Exception {
        String uid = q.params.containsKey("uid") ? q.p("uid") : s.mSessions.get(q.remote);
        return uid == null ? null : StandInServer.find(accounts(s), "id", uid);
    }

    static StandInServer.Reply expired() {
        return envelope(401, "登录已失效，请重新登录");
    }

    static JSONObject info(JSONObject a) throws Exception {
        return NewsRoutes.copy(a, KEYS);
    }

    static void addCash(JSONObject a, double yuan) throws Exception {
        a.put("cash", String.format("%.2f", Double.parseDouble(a.getString("cash")) + yuan));
    }

    private static JSONObject create(StandInServer s, String nick, String pwd) throws Exception {
        JSONArray all = accounts(s);
        int id = 1000;
        for (int i = 0; i < all.length(); i++) {
            id = Math.max(id, Integer.parseInt(all.getJSONObject(i).getString("id")));
        }
        JSONObject a = new JSONObject().put("id", String.valueOf(id + 1)).put("userToken", String.format("88%06d", id + 1))
                .put("nickName", nick).put("name", "").put("phone", "").put("qq", "").put("cash", "0.00")
                .put("freeze", "0.00").put("bonus", "0.00").put("credits", 0).put("level", 0).put("phoneIsValid", 0)
                .put("qqIsValid", 0).put("safetyCode", code(6, 16)).put("password", pwd).put("active", 1);
        all.put(a);
        return a;
    }

    private static void sendCode(StandInServer s, String phone) throws Exception {
        String code = code(6, 10);
        s.data("state").getJSONObject("sms").put(phone, code);
        System.out.println("[stand-in] SMS to " + phone + ": " + code);
    }

    /** A code is good once. */
    private static boolean checkCode(StandInServer s, String phone, String code) throws Exception {
        JSONObject sms = s.data("state").getJSONObject("sms");
        if (code.equals("") || !code.equals(sms.optString(phone, null))) {
            return false;
        }
        sms.remove(phone);
        return true;
    }

    private static void mail(StandInServer s, String qq, String subject, String link) throws Exception {
        s.data("state").getJSONArray("mails").put(new JSONObject().put("to", qq + "@qq.com").put("subject", subject)
                .put("link", StandInServer.site(link)));
        System.out.println("[stand-in] mail to " + qq + "@qq.com: " + subject + " " + StandInServer.site(link));
    }

    private static String code(int len, int radix) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(radix), radix));
        }
        return sb.toString();
    }
}
