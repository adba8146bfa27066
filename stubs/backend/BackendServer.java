/*
 * Stands for the app's backend server (R.string.url) and for the SMS gateway (R.string.juhe_url),
 * neither of which exists. A small working replacement on 127.0.0.1:18080 with an in-memory store:
 *   POST /api      every command (form field "json" holding {cmd,...}, or a top-level cmd with
 *                  prefixed fields addcar./feedback./complain./refund. and files, urlencoded or multipart)
 *   POST /sms      the SMS gateway: keeps the text "c" sent to each phone "m"
 *   GET  /img/<n>  uploaded images, served back as http://127.0.0.1:18080/img/<n>
 * The commands themselves are in Api.java. Start alone with main(); tests use start/reset/stop.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** The one lock around the whole store. */
    static final Object LOCK = new Object();
    static final Map<String, byte[]> images = new HashMap<>();
    static final Map<String, List<String>> sms = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;

    /** A request: text fields (prefixes such as "addcar." removed) and uploaded files by field. */
    static final class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, List<Object[]>> files = new HashMap<>(); // {file name, bytes}

        /** The field's text, "" when absent or the text "null". */
        String get(String k) {
            String v = f.get(k);
            return v == null || v.trim().equals("null") ? "" : v.trim();
        }
    }

    public static synchronized void start() {
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/api", BackendServer::api);
            s.createContext("/sms", BackendServer::sms);
            s.createContext("/img/", BackendServer::img);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (BindException e) {
            throw new IllegalStateException("port " + PORT + " is in use (another server running?)", e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    /** Clears every record, image and SMS. */
    public static void reset() {
        synchronized (LOCK) {
            images.clear();
            sms.clear();
            Api.clear();
        }
    }

    /** The texts sent to this phone through the SMS gateway, oldest first. */
    public static List<String> smsTo(String phone) {
        synchronized (LOCK) {
            return new ArrayList<>(sms.getOrDefault(phone, new ArrayList<>()));
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("backend listening on " + BASE + " (/api, /sms, /img/)");
    }

    /** Stores an uploaded image and returns its name under /img/. */
    static String saveImage(String fileName, byte[] data) {
        String ext = fileName != null && fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String name = "i" + Api.id() + ext;
        images.put(name, data);
        return name;
    }

    private static void api(HttpExchange ex) throws IOException {
        Map<String, Object> out;
        try {
            Req req = parse(ex);
            String json = req.f.remove("json");
            if (json != null) {
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) req.f.put(e.getKey(), e.getValue().getAsString());
                }
            }
            synchronized (LOCK) {
                out = Api.run(req);
            }
        } catch (RuntimeException e) {
            out = new LinkedHashMap<>();
            out.put("result", "1");
            out.put("resultNote", "请求有误：" + e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void sms(HttpExchange ex) throws IOException {
        Req req = parse(ex);
        String m = req.get("m");
        if (m.isEmpty()) {
            send(ex, 400, "text/plain; charset=utf-8", "error:no phone".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (LOCK) {
            sms.computeIfAbsent(m, k -> new ArrayList<>()).add(req.f.getOrDefault("c", ""));
        }
        send(ex, 200, "text/plain; charset=utf-8", "success:1".getBytes(StandardCharsets.UTF_8));
    }

    private static void img(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        byte[] data;
        synchronized (LOCK) {
            data = images.get(name);
        }
        if (data == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Reads the query, an urlencoded body or a multipart body into a Req. */
    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (ex.getRequestURI().getRawQuery() != null) form(req, ex.getRequestURI().getRawQuery());
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (b.find()) multipart(req, body, b.group(1));
        } else {
            form(req, new String(body, StandardCharsets.ISO_8859_1));
        }
        return req;
    }

    private static void form(Req req, String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            req.f.put(field(k), v);
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits the body at the boundary, working on bytes so that file contents stay exact. */
    private static void multipart(Req req, byte[] body, String boundary) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2; // the CRLF after the boundary line
            int end = indexOf(body, delim, start);
            if (end < 0) break;
            int h = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (h >= 0 && h < end) {
                String head = new String(body, start, h - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, h + 4, end);
                Matcher n = NAME.matcher(head), fn = FILE.matcher(head);
                if (n.find()) {
                    String k = field(n.group(1));
                    if (fn.find()) {
                        if (content.length > 0)
                            req.files.computeIfAbsent(k, x -> new ArrayList<>()).add(new Object[]{fn.group(1), content});
                    } else {
                        req.f.put(k, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = end + 2;
        }
    }

    /** "addcar.partNum" -> "partNum"; plain names stay. */
    private static String field(String k) {
        return k.matches("(addcar|feedback|complain|refund)\\..+") ? k.substring(k.indexOf('.') + 1) : k;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
