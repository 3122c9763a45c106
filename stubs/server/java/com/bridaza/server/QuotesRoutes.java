package com.bridaza.server;

import static com.bridaza.server.StandInServer.ok;
import static com.bridaza.server.StandInServer.text;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in (see StandInServer). Api.Quotes: market data from quotes.json (groups, each metal's latest record) and history/<tid>.csv. */
class QuotesRoutes {

    /** Period codes of Api.Quotes.KDATA → minutes per bar; 3001 day, 4001 week, 5001 month. */
    private static final Map<String, Integer> MINUTES = new LinkedHashMap<String, Integer>();

    static {
        String[] codes = {"1001", "1005", "1015", "1030", "1060", "2004"};
        int[] minutes = {1, 5, 15, 30, 60, 240};
        for (int i = 0; i < codes.length; i++) {
            MINUTES.put(codes[i], minutes[i]);
        }
    }

    static void register(final StandInServer s) {
        s.route("/quotes/group", q -> {
            JSONArray groups = s.data("quotes").getJSONArray("groups"), out = new JSONArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i), og = new JSONObject(), items = null;
                JSONArray oi = new JSONArray();
                for (int j = 0; j < g.getJSONArray("items").length(); j++) {
                    JSONObject it = new JSONObject(g.getJSONArray("items").getJSONObject(j).toString());
                    it.put("name", metal(s, it.getString("tid")).getString("name"));
                    oi.put(it);
                }
                out.put(og.put("gid", g.getString("gid")).put("name", g.getString("name")).put("items", oi));
            }
            return text(out.toString());
        });
        s.route("/quotes/tdata", q -> text(record(s, q.p("tid"))));
        s.route("/quotes/tdatas", q -> text(records(s, q.p("tids").split(","))));
        s.route("/quotes/gdata", q -> {
            JSONObject g = StandInServer.find(s.data("quotes").getJSONArray("groups"), "gid", q.p("gid"));
            List<String> tids = new ArrayList<String>();
            for (int i = 0; g != null && i < g.getJSONArray("items").length(); i++) {
                tids.add(g.getJSONArray("items").getJSONObject(i).getString("tid"));
            }
            return text(records(s, tids.toArray(new String[0])));
        });
        s.route("/quotes/dealing", q -> text(String.valueOf(metal(s, q.p("tid")).optInt("dealing", 1))));
        s.route("/quotes/premium", q -> text(premium(s).toString()));
        s.route("/quotes/index", q -> {
            JSONArray tactics = s.data("news").getJSONArray("tactics");
            JSONObject d = new JSONObject();
            // today's tactics: the newest tactics item
            d.put("CL", tactics.length() == 0 ? "null" : tactics.getJSONObject(0).getString("content"));
            d.put("PR", premium(s));
            d.put("DL", q.p("tid").equals("") ? 1 : metal(s, q.p("tid")).optInt("dealing", 1));
            return ok(d);
        });
        // time chart: closes of the intraday bars of the last t trading days; ratios from their metals
        s.route("/quotes/tsdata", q -> {
            String tid = q.p("tid");
            int days = Integer.parseInt(q.p("t"));
            StringBuilder sb = new StringBuilder();
            if (tid.equals("TDAGPREM") || tid.equals("AUAGRATE") || tid.equals("AUPTRATE")) {
                Map<String, Double> a = intraday(s, tid.equals("TDAGPREM") ? "AGTD" : "XAU", days);
                Map<String, Double> b = intraday(s, tid.equals("AUPTRATE") ? "XPT" : "XHAG", days);
                double rate = Double.parseDouble(metal(s, "RA_RMB").getString("sell"));
                for (Map.Entry<String, Double> e : a.entrySet()) {
                    Double o = b.get(e.getKey());
                    if (o != null) {
                        double v = tid.equals("TDAGPREM") ? e.getValue() - o * rate / 31.1035 * 1000 : e.getValue() / o;
                        line(sb, e.getKey() + "," + String.format("%.2f", v));
                    }
                }
            } else {
                for (Map.Entry<String, Double> e : intraday(s, tid, days).entrySet()) {
                    line(sb, e.getKey() + "," + e.getValue());
                }
            }
            return text(sb.toString());
        });
        // K lines: history bars grouped by the period asked
        s.route("/quotes/kdata", q -> {
            Integer minutes = MINUTES.get(q.p("tt"));
            Map<String, double[]> bars = new LinkedHashMap<String, double[]>();
            Calendar c = Calendar.getInstance();
            for (String[] r : s.csv("history/" + q.p("tid") + ".csv")) {
                int time = Integer.parseInt(r[1]);
                String key;
                if (minutes != null) {
                    if (time == 0) {
                        continue;
                    }
                    int m = (time / 100 * 60 + time % 100) / minutes * minutes;
                    key = r[0] + "," + (m / 60 * 100 + m % 60);
                } else {
                    if (time != 0) {
                        continue;
                    }
                    c.set(Integer.parseInt(r[0].substring(0, 4)), Integer.parseInt(r[0].substring(4, 6)) - 1,
                            Integer.parseInt(r[0].substring(6)));
                    String group = q.p("tt").equals("4001") ? c.get(Calendar.YEAR) + "w" + c.get(Calendar.WEEK_OF_YEAR)
                            : q.p("tt").equals("5001") ? r[0].substring(0, 6) : r[0];
                    key = group;
                }
                double[] b = bars.get(key);
                double o = Double.parseDouble(r[2]), h = Double.parseDouble(r[3]), l = Double.parseDouble(r[4]),
                        cl = Double.parseDouble(r[5]);
                if (b == null) {
                    // first row of the bar gives its date and open
                    bars.put(key, new double[] {Double.parseDouble(r[0]), minutes == null ? 0 : Double.parseDouble(key.split(",")[1]), o, h, l, cl});
                } else {
                    b[3] = Math.max(b[3], h);
                    b[4] = Math.min(b[4], l);
                    b[5] = cl;
                }
            }
            StringBuilder sb = new StringBuilder();
            for (double[] b : bars.values()) {
                line(sb, (long) b[0] + "," + (long) b[1] + "," + num(b[2]) + "," + num(b[3]) + "," + num(b[4]) + "," + num(b[5]));
            }
            return text(sb.toString());
        });
        s.route("/quotes/brandgold", q -> text(s.data("quotes").getJSONArray("brandGold").toString()));
        s.route("/quotes/etf", q -> text(s.data("quotes").getJSONObject("etf").getJSONArray(q.p("metal")).toString()));
        s.route("/quotes/tdcharges", q -> text(s.data("quotes").getJSONArray("tdCharges").toString()));
    }

    static JSONObject metal(StandInServer s, String tid) throws Exception {
        return s.data("quotes").getJSONObject("metals").getJSONObject(tid);
    }

    static double price(StandInServer s, String tid) throws Exception {
        return Double.parseDouble(metal(s, tid).getString("sell"));
    }

    /** One record: id,name,buy,sell,open,high,low,updown,percent,close,volume; updown and percent against close. */
    static String record(StandInServer s, String tid) throws Exception {
        JSONObject m = metal(s, tid);
        String sell = m.getString("sell");
        double close = Double.parseDouble(m.getString("close")), updown = Double.parseDouble(sell) - close;
        int scale = sell.indexOf('.') < 0 ? 0 : sell.length() - sell.indexOf('.') - 1;
        return tid + "," + m.getString("name") + "," + m.getString("buy") + "," + sell + "," + m.getString("open") + ","
                + m.getString("high") + "," + m.getString("low") + "," + String.format("%." + scale + "f", updown) + ","
                + String.format("%.2f", updown * 100 / close) + "," + m.getString("close") + "," + m.getString("volume");
    }

    static String records(StandInServer s, String[] tids) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String tid : tids) {
            if (s.data("quotes").getJSONObject("metals").has(tid)) {
                sb.append(sb.length() == 0 ? "" : "$$").append(record(s, tid));
            }
        }
        return sb.toString();
    }

    /** The three ratios: TD silver premium (RMB/kg over spot silver), gold/silver, gold/platinum. */
    static JSONObject premium(StandInServer s) throws Exception {
        double rmbKg = price(s, "XHAG") * price(s, "RA_RMB") / 31.1035 * 1000;
        return new JSONObject().put("TDAGPREM", String.format("%.2f", price(s, "AGTD") - rmbKg))
                .put("AUAGRATE", String.format("%.2f", price(s, "XAU") / price(s, "XHAG")))
                .put("AUPTRATE", String.format("%.2f", price(s, "XAU") / price(s, "XPT")));
    }

    /** "yyyyMMdd,time" → close of the intraday bars of the last `days` dates in the metal's history. */
    static Map<String, Double> intraday(StandInServer s, String tid, int days) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        List<String> dates = new ArrayList<String>();
        for (String[] r : s.csv("history/" + tid + ".csv")) {
            if (!r[1].equals("0")) {
                rows.add(r);
                if (!dates.contains(r[0])) {
                    dates.add(r[0]);
                }
            }
        }
        List<String> keep = dates.subList(Math.max(0, dates.size() - days), dates.size());
        Map<String, Double> out = new LinkedHashMap<String, Double>();
        for (String[] r : rows) {
            if (keep.contains(r[0])) {
                out.put(r[0] + "," + r[1], Double.parseDouble(r[5]));
            }
        }
        return out;
    }

    private static String num(double v) {
        String t = String.format("%.4f", v).replaceAll("0+$", "");
        return t.endsWith(".") ? t.substring(0, t.length() - 1) : t;
    }

    private static void line(StringBuilder sb, String l) {
        sb.append(sb.length() == 0 ? "" : "\n").append(l);
    }
}
