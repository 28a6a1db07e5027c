package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the FN server (not the real service): a small HTTP server on 127.0.0.1 that keeps
 * and prints what the app sends it and answers from its own data.
 *
 * <pre>
 * POST /log2/event, /log2/fk    log events: kept and printed
 * GET  /app/update              the newest version it is given (settings newestVersion,
 *                               newestVersionName, force=1, downloadUrl, desc); 0 when none
 * POST /crash/upload            crash batches: kept and printed
 * GET  /fk/post                 device-fingerprint posts: kept and printed
 * POST /realname/record_online_time  adds "time" seconds to the user's day; answers the day's total
 *                               and status 1 once it reaches onlineLimit (setting, 5400 s), else 0
 * GET  /fnh5                    the H5 home page
 * The one-key login's sign-in server (requests signed with md5 of the values joined by "|"):
 * POST /onekey/sdk/android/v2.0/passport-config.html  the client config; the provider chain of an
 *                               operator is the setting p3rd.mobile (p3rd.unicom, p3rd.telecom)
 *                               and China Mobile's key the setting cm.key ("cm-key")
 * POST /onekey/exchange/{ct,cm,cu}  a carrier token (it names the number) for the user "u"+number;
 *                               a number in the setting multiAccounts has two accounts, number+"_a"
 *                               and number+"_b", to pick from; cu with action=check answers whether
 *                               the number is in the setting newPhones
 * POST /onekey/report           reports: kept and printed
 * GET  /_records[?path=P]       what was kept, as a JSON array of {"path":..,"params":{..}}
 * POST /_set                    settings, e.g. newestVersion=3 (also given as key=value arguments)
 * POST /_clear                  forgets what was kept and the settings
 * </pre>
 *
 * Run: java -cp target/classes stubserver.StubServer [port] [key=value...]
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18400;

    static final List<Map<String, Object>> records = new ArrayList<>();
    static final Map<String, String> settings = new ConcurrentHashMap<>();
    static final Map<String, Long> onlineSeconds = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        for (String a : args) {
            int eq = a.indexOf('=');
            if (eq > 0) {
                settings.put(a.substring(0, eq), a.substring(eq + 1));
            } else {
                port = Integer.parseInt(a);
            }
        }
        if (!start(port)) {
            System.err.println("port " + port + " is in use");
            System.exit(1);
        }
    }

    /** Starts the server once; false when another process already holds the port. */
    public static synchronized boolean start(int port) throws IOException {
        if (server != null) {
            return true;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return false;
        }
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + port);
        return true;
    }

    /** Stops the server (as when it is down). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        int status = 200;
        String body;
        switch (path) {
            case "/_records":
                body = recordsJson(params.get("path"));
                break;
            case "/_set":
                settings.putAll(params);
                body = "ok";
                break;
            case "/_clear":
                synchronized (records) {
                    records.clear();
                }
                settings.clear();
                onlineSeconds.clear();
                body = "ok";
                break;
            case "/fnh5":
                body = "<html><body><h1>FNHF</h1><script>function onCallbackFNSDK(r){}</script></body></html>";
                break;
            case "/app/update":
                keep(path, params);
                body = "{\"code\":1,\"versionCode\":" + Integer.parseInt(settings.getOrDefault("newestVersion", "0"))
                        + ",\"versionName\":" + quote(settings.getOrDefault("newestVersionName", ""))
                        + ",\"force\":" + ("1".equals(settings.get("force")) ? 1 : 0)
                        + ",\"url\":" + quote(settings.getOrDefault("downloadUrl", "http://127.0.0.1:" + port(ex) + "/fnhf.apk"))
                        + ",\"desc\":" + quote(settings.getOrDefault("desc", "")) + "}";
                break;
            case "/realname/record_online_time":
                keep(path, params);
                long total = onlineSeconds.merge(params.get("userId") + "|" + java.time.LocalDate.now(),
                        Long.parseLong(params.getOrDefault("time", "0")), Long::sum);
                int limit = Integer.parseInt(settings.getOrDefault("onlineLimit", "5400"));
                body = "{\"code\":1,\"data\":{\"time\":" + total + ",\"status\":" + (total >= limit ? 1 : 0) + "}}";
                break;
            case "/onekey/sdk/android/v2.0/passport-config.html":
                keep(path, params);
                body = signed(params, "clientId", "packageName") ? config("http://127.0.0.1:" + port(ex))
                        : "{\"code\":401,\"message\":\"bad sign\"}";
                break;
            case "/onekey/exchange/ct":
            case "/onekey/exchange/cm":
            case "/onekey/exchange/cu":
                keep(path, params);
                body = exchange(path.endsWith("ct"), params);
                break;
            case "/onekey/report":
                keep(path, params);
                body = "{\"code\":100,\"message\":\"ok\",\"result\":{}}";
                break;
            case "/log2/event":
            case "/log2/fk":
            case "/crash/upload":
            case "/fk/post":
                keep(path, params);
                body = "{\"code\":1,\"msg\":\"ok\"}";
                break;
            default:
                status = 404;
                body = "{\"code\":404,\"msg\":\"no such path\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean signed(Map<String, String> params, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(params.getOrDefault(key, ""));
        }
        return md5(String.join("|", values)).equals(params.get("sign"));
    }

    private static String chain(String operator, String def) {
        StringBuilder sb = new StringBuilder("[");
        for (String p : settings.getOrDefault("p3rd." + operator, def).split(",")) {
            sb.append(sb.length() > 1 ? "," : "").append(quote(p.trim()));
        }
        return sb.append(']').toString();
    }

    private static String config(String base) {
        return "{\"code\":100,\"message\":\"ok\",\"result\":{"
                + "\"ct\":{\"key\":\"ct-app\",\"secret\":\"ct-secret\",\"api\":" + quote(base + "/onekey/exchange/ct") + "},"
                + "\"cm\":{\"id\":\"cm-app\",\"key\":" + quote(settings.getOrDefault("cm.key", "cm-key")) + ",\"api\":" + quote(base + "/onekey/exchange/cm") + "},"
                + "\"cu\":{\"key\":\"cu-app\",\"api\":" + quote(base + "/onekey/exchange/cu") + "},"
                + "\"p3rd\":{\"mobile\":" + chain("mobile", "CmMobile") + ",\"unicom\":" + chain("unicom", "CuUnicom")
                + ",\"telecom\":" + chain("telecom", "CtTelecom") + "}}}";
    }

    private static String exchange(boolean ct, Map<String, String> params) {
        boolean check = "check".equals(params.get("action"));
        boolean ok = ct ? signed(params, "accessCode", "authCode", "clientId", "packageName", "service", "username")
                : signed(params, "accessToken", "clientId", "packageName", "service", "username");
        String[] token = params.getOrDefault(ct ? "accessCode" : "accessToken", "").split("-");
        if (!ok || token.length < 3) {
            return "{\"code\":401,\"message\":\"bad sign or token\"}";
        }
        String phone = token[1];
        String masked = quote(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        if (check) {
            boolean isNew = java.util.Arrays.asList(settings.getOrDefault("newPhones", "").split(",")).contains(phone);
            return "{\"code\":100,\"message\":\"ok\",\"result\":{\"checked\":" + isNew + "}}";
        }
        String user = params.getOrDefault("username", "");
        if (user.isEmpty() && java.util.Arrays.asList(settings.getOrDefault("multiAccounts", "").split(",")).contains(phone)) {
            return "{\"code\":101,\"message\":\"multiple accounts\",\"result\":{\"phone\":" + masked
                    + ",\"candidates\":[{\"username\":" + quote(phone + "_a") + "},{\"username\":" + quote(phone + "_b") + "}]}}";
        }
        user = user.isEmpty() ? "u" + phone : user;
        return "{\"code\":100,\"message\":\"ok\",\"result\":{\"uid\":" + quote(md5(user).substring(0, 8))
                + ",\"username\":" + quote(user) + ",\"phone\":" + masked
                + ",\"accessToken\":" + quote(java.util.UUID.randomUUID().toString()) + "}}";
    }

    private static int port(HttpExchange ex) {
        return ex.getLocalAddress().getPort();
    }

    static void keep(String path, Map<String, String> params) {
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("path", path);
        rec.put("params", params);
        synchronized (records) {
            records.add(rec);
        }
        String text = params.toString();
        System.out.println("[stub] " + path + " " + (text.length() > 600 ? text.substring(0, 600) + "..." : text));
    }

    @SuppressWarnings("unchecked")
    private static String recordsJson(String path) {
        StringBuilder sb = new StringBuilder("[");
        synchronized (records) {
            for (Map<String, Object> rec : records) {
                if (path != null && !path.equals(rec.get("path"))) {
                    continue;
                }
                sb.append(sb.length() > 1 ? "," : "").append("{\"path\":").append(quote((String) rec.get("path")))
                        .append(",\"params\":").append(object((Map<String, String>) rec.get("params"))).append('}');
            }
        }
        return sb.append(']').toString();
    }

    static String object(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
