/*
 * Stands in for the app's backend server (api host, Qiniu upload host, image and web hosts): a small
 * replacement, test code only. A JDK HttpServer on 127.0.0.1 that the JVM uses as its HTTP proxy
 * (http.proxyHost/http.proxyPort), so the app's absolute request URIs arrive here and nothing reaches
 * an outside address.
 *
 *   BackendServer s = BackendServer.start();  s.useAsProxy();  …  s.stop();
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class BackendServer {
    public static final String API_HOST = "api.sportsapp.example";
    /** Qiniu's upload hosts (the SDK's zone 0 and zone 1) */
    static final List<String> UPLOAD_HOSTS = Arrays.asList("upload.qiniu.com", "up.qiniu.com",
            "upload-z1.qiniu.com", "up-z1.qiniu.com");

    /** one handler per endpoint .php */
    interface Endpoint {
        void handle(Call c) throws Exception;
    }

    private final HttpServer http;
    private final Store data = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    /** every API call answered, as "user.php login" */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private BackendServer() throws IOException {
        endpoints.put("user.php", new UserHandler());
        endpoints.put("mine.php", new MineHandler());
        endpoints.put("setting.php", new SettingHandler());
        endpoints.put("message.php", new MessageHandler());
        endpoints.put("activity.php", new ActivityHandler());
        endpoints.put("upload.php", new UploadHandler());
        endpoints.put("ad.php", new AdHandler());
        endpoints.put("forum.php", new ForumHandler());
        endpoints.put("hot.php", new HotHandler());
        endpoints.put("team.php", new TeamHandler());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> serve(ex));
        http.setExecutor(Executors.newSingleThreadExecutor());
    }

    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public Store data() { return data; }

    /** points the JVM's HTTP proxy (HttpURLConnection: Volley, Fresco, downloads) at this server */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** stops the server and clears the proxy properties if they point here */
    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) clearProxy();
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (ex.getRequestMethod().equals("POST") && host.equals(API_HOST) && path.endsWith(".php")) {
                String endpoint = path.substring(path.lastIndexOf('/') + 1);
                send(ex, 200, "application/json; charset=utf-8", api(endpoint, fields(type, body), null).toString().getBytes(Sign.UTF8));
            } else if (ex.getRequestMethod().equals("POST") && UPLOAD_HOSTS.contains(host)) {
                qiniu(ex, type, body);
            } else if (ex.getRequestMethod().equals("GET") && data.file("http://" + host + path) != null) {
                String url = "http://" + host + path;
                send(ex, 200, data.fileTypes.get(url), data.file(url));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(Sign.UTF8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(Sign.UTF8));
        }
    }

    /** one API call: token check, the endpoint's handler, the reply envelope */
    private JSONObject api(String endpoint, Map<String, String> params, byte[] file) {
        synchronized (data) {
            Call c = new Call(data, params);
            c.file = file;
            log.add(endpoint + " " + c.action);
            Endpoint e = endpoints.get(endpoint);
            try {
                Call.check(e != null, "接口不存在");
                Sign.check(c);
                e.handle(c);
                return Sign.ok(c.data);
            } catch (Call.Fail f) {
                return Sign.error(f.code, f.getMessage());
            } catch (Exception x) {
                x.printStackTrace();
                return Sign.error(Sign.CODE_FAIL, "服务器错误: " + x);
            }
        }
    }

    /**
     * The Qiniu upload host: a form upload (multipart fields token, key, x:…, file). The token must be
     * one that upload.php issued; the server then runs the callback the token names (upload.php with
     * the x: variables, img_upload_callback_qiniu) and answers with that reply, as Qiniu relays it.
     */
    private void qiniu(HttpExchange ex, String type, byte[] body) throws IOException {
        Map<String, byte[]> parts = multipart(type, body);
        String token = parts.containsKey("token") ? new String(parts.get("token"), Sign.UTF8) : "";
        ex.getResponseHeaders().add("X-Reqid", "sportsapp-" + System.nanoTime());
        Long deadline;
        synchronized (data) {
            deadline = data.uploadTokens.get(token);
        }
        if (deadline == null || deadline < System.currentTimeMillis() / 1000 || !parts.containsKey("file")) {
            send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(Sign.UTF8));
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Map.Entry<String, byte[]> p : parts.entrySet()) {
            if (p.getKey().startsWith("x:")) params.put(p.getKey().substring(2), new String(p.getValue(), Sign.UTF8));
        }
        params.put("key", parts.containsKey("key") ? new String(parts.get("key"), Sign.UTF8) : "");
        send(ex, 200, "application/json; charset=utf-8", api("upload.php", params, parts.get("file")).toString().getBytes(Sign.UTF8));
    }

    /** form fields of a urlencoded body, or the top-level values of a JSON body */
    static Map<String, String> fields(String type, byte[] body) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        String s = new String(body, Sign.UTF8).trim();
        try {
            if (type.contains("json") || s.startsWith("{")) {
                JSONObject o = new JSONObject(s);
                for (Iterator<String> i = o.keys(); i.hasNext(); ) {
                    String k = i.next();
                    m.put(k, o.isNull(k) ? "" : o.get(k).toString());
                }
                return m;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return m;
    }

    /** the parts of a multipart/form-data body by name, as bytes */
    static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so the file bytes survive the string split
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }
}
