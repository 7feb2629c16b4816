/*
 * Stands in for the app's backend server (api host, Qiniu upload host, image and web hosts): a small
 * replacement, test code only. A minimal HTTP/1.1 server on 127.0.0.1 that the JVM uses as its HTTP
 * proxy (http.proxyHost/http.proxyPort), so the app's absolute request URIs arrive here and nothing
 * reaches an outside address. It is written on a plain ServerSocket, not com.sun.net.httpserver,
 * because that server rewrites header names ("X-reqid") and the Qiniu SDK only accepts an upload
 * reply carrying the exact header "X-Reqid".
 *
 *   BackendServer s = BackendServer.start();  s.useAsProxy();  …  s.stop();
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /** an HTTP reply */
    private static class Reply {
        int status;
        String type, reqId;
        byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final ServerSocket socket;
    private final Store data = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    /** every API call answered, as "user.php login" */
    public final List<String> log = new CopyOnWriteArrayList<String>();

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
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static BackendServer start() throws IOException {
        final BackendServer s = new BackendServer();
        daemon(() -> {
            while (!s.socket.isClosed()) {
                try {
                    final Socket c = s.socket.accept();
                    daemon(() -> s.connection(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return s;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() { return socket.getLocalPort(); }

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
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** one request per connection: request line, headers, body; the reply closes the connection */
    private void connection(Socket c) {
        try {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(Sign.UTF8));
            byte[] body;
            // When both headers are present the length wins here, whereas HTTP/1.1 lets
            // Transfer-Encoding override Content-Length.
            if (headers.containsKey("content-length")) {
                body = in.readNBytes(Integer.parseInt(headers.get("content-length")));
            } else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                // Trailer fields after the last zero-size chunk are never read; HTTP allows a
                // sender to add them, and the reply closes the connection regardless.
                for (int n = Integer.parseInt(line(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                    b.write(in.readNBytes(n));
                    line(in);
                }
                body = b.toByteArray();
            } else {
                body = new byte[0];
            }
            Reply r;
            try {
                r = serve(request[0], URI.create(request[1]), headers, body);
            } catch (RuntimeException | Error e) {
                e.printStackTrace();
                r = new Reply(500, "text/plain", String.valueOf(e).getBytes(Sign.UTF8));
            }
            // Every status other than 200 gets the reason phrase "Error", where an HTTP server
            // sends the phrase of its code, such as "Not Found".
            StringBuilder h = new StringBuilder("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Error") + "\r\n");
            h.append("Content-Type: ").append(r.type).append("\r\nContent-Length: ").append(r.body.length).append("\r\n");
            if (r.reqId != null) h.append("X-Reqid: ").append(r.reqId).append("\r\n");
            // Each connection serves exactly one request, unlike an HTTP/1.1 server, which keeps a
            // connection open by default for further requests.
            h.append("Connection: close\r\n\r\n");
            out.write(h.toString().getBytes(Sign.UTF8));
            out.write(r.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // a broken request or a client that went away: drop the connection
        } finally {
            try {
                c.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** a header or request line without its CRLF */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch = in.read(); ch != '\n'; ch = in.read()) {
            if (ch < 0) throw new IOException("closed");
            if (ch != '\r') b.write(ch);
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** routes by host: the API (POST *.php), the Qiniu upload host, stored files (GET) */
    private Reply serve(String method, URI uri, Map<String, String> headers, byte[] body) {
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(headers.get("host")).replaceAll(":\\d+$", "");
        String path = uri.getPath() == null ? "" : uri.getPath(), type = String.valueOf(headers.get("content-type"));
        if (method.equals("POST") && host.equals(API_HOST) && path.endsWith(".php")) {
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            return json(api(endpoint, fields(type, body), null));
        }
        if (method.equals("POST") && UPLOAD_HOSTS.contains(host)) return qiniu(type, body);
        byte[] file = data.file("http://" + host + path);
        if (method.equals("GET") && file != null) return new Reply(200, data.fileTypes.get("http://" + host + path), file);
        // the team and user report pages the app opens: made from the stored team or user
        java.util.regex.Matcher report = java.util.regex.Pattern.compile("/report/(team|user)/aid/\\d+/(tid|uid)/([^/]+)$").matcher(path);
        if (method.equals("GET") && report.find()) {
            synchronized (data) {
                String name = data.nameOf(report.group(3));
                if (!name.isEmpty()) return new Reply(200, "text/html; charset=utf-8", ("<html><body>" + name + "</body></html>").getBytes(Sign.UTF8));
            }
        }
        return new Reply(404, "text/plain", "not found".getBytes(Sign.UTF8));
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(Sign.UTF8));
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
    private Reply qiniu(String type, byte[] body) {
        Map<String, byte[]> parts = multipart(type, body);
        String token = parts.containsKey("token") ? new String(parts.get("token"), Sign.UTF8) : "";
        Long deadline;
        synchronized (data) {
            deadline = data.uploadTokens.get(token);
        }
        Reply r;
        if (deadline == null || deadline < System.currentTimeMillis() / 1000 || !parts.containsKey("file")) {
            r = new Reply(401, "application/json", "{\"error\":\"bad token\"}".getBytes(Sign.UTF8));
        } else {
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (Map.Entry<String, byte[]> p : parts.entrySet()) {
                if (p.getKey().startsWith("x:")) params.put(p.getKey().substring(2), new String(p.getValue(), Sign.UTF8));
            }
            params.put("key", parts.containsKey("key") ? new String(parts.get("key"), Sign.UTF8) : "");
            r = json(api("upload.php", params, parts.get("file")));
        }
        r.reqId = "sportsapp-" + System.nanoTime();
        return r;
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
}
