/*
 * Stand-in for the app's backend server, for tests and the start command: a small HTTP server on
 * 127.0.0.1 at the port of Api.SITE. It answers every Api address from the data files under
 * stubs/server/data (plain JSON and CSV; another folder through -Dbridaza.data) and from what it keeps
 * in them while running (accounts, orders, feedback, reminders). Envelope replies are
 * {"stat":int,"data":...}; market data is raw text; pages are HTML; images are generated PNGs.
 * Tests: StandInServer.start() / stop(); server.data("init").put("version", 2) changes a file's
 * values until reset(); account(id) and smsCode(phone) reach the kept accounts and SMS codes.
 */
package com.bridaza.server;

import com.bridaza.data.Api;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class StandInServer {

    interface Route {
        Reply handle(Req q) throws Exception;
    }

    /** One request: path, decoded query values and the caller's address. */
    static class Req {
        String path;
        String remote;
        Map<String, String> params = new HashMap<String, String>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    static class Reply {
        int code = 200;
        String type;
        byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static StandInServer sInstance;
    private HttpServer mHttp;
    private final Map<String, Route> mRoutes = new HashMap<String, Route>();
    private final Map<String, JSONObject> mData = new HashMap<String, JSONObject>();
    /** Caller address → uid of the account it last used (for calls that carry no uid). */
    final Map<String, String> mSessions = new HashMap<String, String>();
    final File mDir = dataDir();

    public static synchronized StandInServer start() throws IOException {
        if (sInstance == null) {
            StandInServer s = new StandInServer();
            s.mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Api.SITE).getPort()), 0);
            s.mHttp.createContext("/", s::serve);
            s.mHttp.start();
            sInstance = s;
        }
        return sInstance;
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.mHttp.stop(0);
            sInstance = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on " + Api.SITE + ", data " + sInstance.mDir.getAbsolutePath());
    }

    StandInServer() {
        System.setProperty("java.awt.headless", "true");
        QuotesRoutes.register(this);
        NewsRoutes.register(this);
        ServiceRoutes.register(this);
        AccountRoutes.register(this);
        route("/init/bind", q -> {
            JSONObject init = data("init");
            String device = q.p("deviceid"), uid = q.p("uid");
            JSONObject d = new JSONObject();
            for (String k : new String[] {"version", "force", "phone", "type"}) {
                d.put(k, init.get(k));
            }
            d.put("download", site(init.getString("download")));
            d.put("time", now("yyyy-MM-dd HH:mm:ss"));
            d.put("is_black", init.getInt("is_black") == 1 || has(init.getJSONArray("blackDevices"), device) ? 1 : 0);
            if (!uid.equals("0") && !uid.equals("")) {
                mSessions.put(q.remote, uid);
            }
            // the device the account last logged in on; another device means it was taken over
            d.put("deviceid", data("state").getJSONObject("devices").optString(uid, ""));
            d.put("tkey", hex(device.hashCode() * 31L + 7));
            return ok(d);
        });
        route("/init/token", q -> {
            data("state").getJSONObject("tokens").put(q.p("deviceid"), q.p("tokenid"));
            return ok("1");
        });
        for (String page : new String[] {"voice", "activity", "disclaimer", "about", "instruction", "apply"}) {
            route("/web/" + page, q -> {
                JSONObject w = data("web").getJSONObject(page);
                return html(w.getString("title"), w.getString("body"));
            });
        }
        // image of a text's colour (logos, product pictures, ads)
        route("/img/tile", q -> {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(q.p("name").hashCode() & 0xffffff));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            g.fillOval(24, 24, 48, 48);
            return png(img);
        });
        // line chart of a metal's daily closes
        route("/img/history", q -> {
            List<Double> closes = new ArrayList<Double>();
            for (String[] r : csv("history/" + q.p("tid") + ".csv")) {
                if (r[1].equals("0")) {
                    closes.add(Double.parseDouble(r[5]));
                }
            }
            BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, 320, 160);
            g.setColor(Color.YELLOW);
            g.setStroke(new BasicStroke(2));
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (double c : closes) {
                min = Math.min(min, c);
                max = Math.max(max, c);
            }
            for (int i = 1; i < closes.size(); i++) {
                g.drawLine(x(i - 1, closes.size()), y(closes.get(i - 1), min, max), x(i, closes.size()), y(closes.get(i), min, max));
            }
            return png(img);
        });
    }

    private static int x(int i, int n) {
        return 10 + i * 300 / Math.max(1, n - 1);
    }

    private static int y(double v, double min, double max) {
        return 150 - (int) ((v - min) * 140 / Math.max(1e-9, max - min));
    }

    /** -Dbridaza.data, else stubs/server/data of the working folder or of the checkout the classes were built in. */
    private static File dataDir() {
        File f = new File(System.getProperty("bridaza.data", "stubs/server/data"));
        try {
            File built = new File(new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
                    "../../stubs/server/data");
            return f.exists() || !built.exists() ? f : built;
        } catch (Exception e) {
            return f;
        }
    }

    void route(String path, Route r) {
        mRoutes.put(path, r);
    }

    /** The live values of data/<name>.json; changes last until reset(). */
    public synchronized JSONObject data(String name) {
        JSONObject o = mData.get(name);
        if (o == null) {
            try {
                o = new JSONObject(read(name + ".json"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            mData.put(name, o);
        }
        return o;
    }

    /** Forgets every change and kept state: the data files are read again. */
    public synchronized void reset() {
        mData.clear();
        mSessions.clear();
    }

    /** The live account with this id or phone (e.g. account("1001").put("cash", "0.00")), or null. */
    public synchronized JSONObject account(String idOrPhone) throws Exception {
        JSONObject a = find(AccountRoutes.accounts(this), "id", idOrPhone);
        return a != null ? a : find(AccountRoutes.accounts(this), "phone", idOrPhone);
    }

    /** The SMS code last sent to a phone and not used yet, or null. */
    public synchronized String smsCode(String phone) throws Exception {
        return data("state").getJSONObject("sms").optString(phone, null);
    }

    String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(mDir, file).toPath()), StandardCharsets.UTF_8);
    }

    /** Rows of a CSV data file; none when the file is missing. */
    List<String[]> csv(String file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        if (new File(mDir, file).exists()) {
            for (String line : read(file).split("\n")) {
                if (line.trim().length() > 0) {
                    rows.add(line.trim().split(","));
                }
            }
        }
        return rows;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = new Req();
            q.path = ex.getRequestURI().getPath();
            q.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int i = pair.indexOf('=');
                    String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                    try {
                        v = URLDecoder.decode(v, "UTF-8");
                    } catch (IllegalArgumentException e) {
                        // left as sent
                    }
                    q.params.put(k, v);
                }
            }
            Route route = mRoutes.get(q.path);
            if (route == null) {
                r = text("not found");
                r.code = 404;
            } else {
                synchronized (this) {
                    r = route.handle(q);
                }
            }
        } catch (Exception e) {
            r = text(String.valueOf(e));
            r.code = 500;
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        // no kept-alive connections: a client's next call never lands on one a stop() has closed
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    // ---- replies ----

    static Reply ok(Object data) {
        return envelope(200, data);
    }

    static Reply envelope(int stat, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("stat", stat);
            o.put("data", data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return new Reply("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(String s) {
        return new Reply("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String title, String body) {
        return new Reply("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static Reply png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply("image/png", out.toByteArray());
    }

    // ---- small helpers ----

    /** Absolute address of a path on this server. */
    static String site(String path) {
        return path.startsWith("/") ? Api.SITE + path : path;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String hex(long v) {
        return Long.toHexString(v).toUpperCase();
    }

    static boolean has(JSONArray a, String v) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.getString(i).equals(v)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject find(JSONArray a, String key, String value) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString(key).equals(value)) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    /** Next id for a new item of a list: one more than the highest "id" in it. */
    static int nextId(JSONArray a, String key) throws Exception {
        int max = 0;
        for (int i = 0; i < a.length(); i++) {
            max = Math.max(max, a.getJSONObject(i).optInt(key));
        }
        return max + 1;
    }

    /** Decodes the app's DES parameters: DES/ECB/PKCS5Padding, key "bridaza8", uppercase hex, UTF-8. */
    static String des(String hex) throws Exception {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("bridaza8".getBytes(StandardCharsets.UTF_8))));
        return new String(c.doFinal(b), StandardCharsets.UTF_8);
    }
}
