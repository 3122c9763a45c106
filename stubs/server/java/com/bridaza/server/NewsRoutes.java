package com.bridaza.server;

import static com.bridaza.server.StandInServer.envelope;
import static com.bridaza.server.StandInServer.html;
import static com.bridaza.server.StandInServer.ok;
import static com.bridaza.server.StandInServer.site;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Part of the backend stand-in (see StandInServer). Api.News and Api.More: items of news.json and more.json, feedback kept in more.json. */
class NewsRoutes {

    static void register(final StandInServer s) {
        s.route("/news/announcements", q -> ok(s.data("news").getJSONArray("announcements")));
        // how many announcements are newer than the one last read
        s.route("/news/announcements/count", q -> {
            JSONArray a = s.data("news").getJSONArray("announcements");
            int n = 0;
            for (int i = 0; i < a.length(); i++) {
                n += a.getJSONObject(i).getInt("id") > Integer.parseInt(q.p("id")) ? 1 : 0;
            }
            return ok(n);
        });
        // items of the day asked; "day" in the file is days after today
        s.route("/news/finance", q -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            String day = f.format(f.parse(q.p("date")));
            JSONArray items = s.data("news").getJSONArray("finance"), out = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, it.getInt("day"));
                if (f.format(c.getTime()).equals(day)) {
                    out.put(copy(it, "tp", "dt", "tt", "cy", "b", "p", "r"));
                }
            }
            return ok(out);
        });
        s.route("/news/review", q -> ok(page(s, "reviews", q.p("id"), "id", "title", "createTime")));
        s.route("/news/review/page", q -> detail(s, "reviews", q.p("id")));
        s.route("/news/tactics", q -> ok(page(s, "tactics", q.p("id"), "id", "content", "createTime")));
        s.route("/news/express", q -> ok(page(s, "express", q.p("id"), "id", "content", "createTime")));
        s.route("/news/express/page", q -> {
            JSONObject it = StandInServer.find(s.data("news").getJSONArray("express"), "id", q.p("id"));
            return html("每日快讯 " + it.getString("createTime"), "<p>" + it.getString("content") + "</p>");
        });
        s.route("/news/depth", q -> {
            JSONArray list = page(s, "depth", q.p("id"), "id", "title", "profile", "createTime"), img = new JSONArray();
            JSONArray all = s.data("news").getJSONArray("depth");
            for (int i = 0; i < list.length(); i++) {
                JSONObject it = list.getJSONObject(i);
                it.put("id", String.valueOf(it.get("id"))).put("resolutSicon", site("/img/tile?name=depth" + it.get("id")));
            }
            for (int i = 0; q.p("id").equals("0") && i < all.length(); i++) {
                JSONObject it = all.getJSONObject(i);
                if (it.getBoolean("top")) {
                    img.put(new JSONObject().put("id", it.getInt("id")).put("title", it.getString("title"))
                            .put("resolutBicon", site("/img/tile?name=depthtop" + it.get("id"))));
                }
            }
            return ok(new JSONObject().put("img", img).put("list", list));
        });
        s.route("/news/depth/page", q -> detail(s, "depth", q.p("id")));
        s.route("/news/pupil", q -> {
            JSONObject p = s.data("news").getJSONObject("pupil"), d = new JSONObject().put("date", p.getString("date"));
            for (int t = 1; t <= 3; t++) {
                JSONArray a = new JSONArray();
                for (int i = 0; i < p.getJSONArray("items").length(); i++) {
                    JSONObject it = p.getJSONArray("items").getJSONObject(i);
                    if (it.getInt("type") == t) {
                        a.put(copy(it, "id", "type", "sort", "company"));
                    }
                }
                d.put("type" + t, a);
            }
            return ok(d);
        });
        s.route("/news/pupil/detail", q -> {
            JSONObject it = StandInServer.find(s.data("news").getJSONObject("pupil").getJSONArray("items"), "id", q.p("id"));
            return it == null ? envelope(404, "没有该机构的观点") : ok(new JSONArray().put(copy(it, "content")));
        });
        s.route("/news/agencies", q -> {
            JSONArray a = s.data("news").getJSONArray("agencies"), out = new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                JSONObject it = a.getJSONObject(i);
                if (it.getString("type").equals(q.p("type"))) {
                    out.put(copy(it, "id", "name", "profile", "commend").put("logo", site("/img/tile?name=agency" + it.get("id"))));
                }
            }
            return ok(out);
        });
        s.route("/news/agencies/page", q -> {
            JSONObject it = StandInServer.find(s.data("news").getJSONArray("agencies"), "id", q.p("id"));
            return html(it.getString("name"), "<p>" + it.getString("profile") + "</p><p>" + it.getString("content") + "</p>");
        });

        // ---- Api.More ----
        s.route("/more/feedback", q -> {
            JSONArray a = s.data("more").getJSONArray("feedback"), out = new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                JSONObject it = a.getJSONObject(i);
                if (it.getString("device").equals("") || it.getString("device").equals(q.p("id"))) {
                    out.put(copy(it, "createTime", "message", "tag"));
                }
            }
            return ok(out);
        });
        s.route("/more/feedback/add", q -> {
            String msg = StandInServer.des(q.p("msg"));
            if (msg.trim().length() == 0) {
                return envelope(400, "内容不能为空");
            }
            // a member's feedback is kept under the member only with its safety code
            if (!q.p("uid").equals("0") && AccountRoutes.member(s, q) == null) {
                return AccountRoutes.expired();
            }
            s.data("more").getJSONArray("feedback").put(new JSONObject().put("device", q.p("id")).put("uid", q.p("uid"))
                    .put("createTime", StandInServer.now("yyyy-MM-dd HH:mm")).put("message", msg).put("tag", 1));
            return ok("1");
        });
        s.route("/more/contact", q -> {
            StandInServer.des(q.p("key"));
            return ok(s.data("more").getJSONObject("contact"));
        });
        s.route("/more/contact/page", q -> {
            StandInServer.des(q.p("key"));
            JSONObject c = s.data("more").getJSONObject("contact");
            return html("联系我们", "<p>客服电话：" + c.getString("phone") + "</p><p>客服QQ：" + c.getString("qq") + "</p>");
        });
        s.route("/more/history", q -> {
            JSONArray tids = s.data("more").getJSONObject("history").getJSONArray(q.p("type")), out = new JSONArray();
            for (int i = 0; i < tids.length(); i++) {
                out.put(site("/img/history?tid=" + tids.getString(i)));
            }
            return ok(out);
        });
    }

    /** A new object with the given keys of an item. */
    static JSONObject copy(JSONObject it, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, it.get(k));
        }
        return o;
    }

    /** One page of a list (newest first): the items after the one whose id is the cursor; "0" = the first page. */
    static JSONArray page(StandInServer s, String list, String cursor, String... keys) throws Exception {
        JSONArray a = s.data("news").getJSONArray(list), out = new JSONArray();
        int size = s.data("news").getInt("pageSize");
        boolean on = cursor.equals("0") || cursor.equals("");
        for (int i = 0; i < a.length() && out.length() < size; i++) {
            if (on) {
                out.put(copy(a.getJSONObject(i), keys));
            }
            on |= a.getJSONObject(i).get("id").toString().equals(cursor);
        }
        return out;
    }

    static StandInServer.Reply detail(StandInServer s, String list, String id) throws Exception {
        JSONObject it = StandInServer.find(s.data("news").getJSONArray(list), "id", id);
        return html(it.getString("title"), "<p>" + it.getString("createTime") + "</p><p>" + it.getString("content") + "</p>");
    }
}
