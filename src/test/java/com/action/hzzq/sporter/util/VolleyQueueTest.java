/*
 * Starts a local `HttpServer` on a free port and points the `http.proxyHost` and `http.proxyPort`
 * system properties at it, so the app's plain-http requests reach it whatever host the `UrlUtil`
 * URLs name. The server records each request's content type and body and answers every request
 * with the same OK envelope. The test then sends one form post and one JSON post through the
 * `VolleyQueue` singleton. It pumps the main looper until both replies arrive, then checks the
 * replies and the recorded bodies.
 */
package com.action.hzzq.sporter.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** onRequestPost sends a form, onRequestPostObject a JSON body; both read a JSON reply. */
@RunWith(RobolectricTestRunner.class)
public class VolleyQueueTest {

    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread, hence the lock around
     * each add.
     */
    private final List<String> seen = new ArrayList<String>();

    @After
    public void tearDown() {
        // Clears the proxy properties so later tests in the same JVM connect directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void formAndJsonBodiesReachTheServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            synchronized (seen) {
                seen.add(ex.getRequestHeaders().getFirst("Content-Type") + " | "
                        + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] out = "{\"code\":\"0\",\"msg\":\"\",\"data\":[{\"name\":\"张三\"}]}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            // Closing the body stream completes the exchange.
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        final List<JSONObject> replies = new ArrayList<JSONObject>();
        // Volley delivers replies on the main looper, so this list only fills while the loop below
        // idles that looper.
        Response.Listener<JSONObject> listener = r -> replies.add(r);
        Response.ErrorListener errors = (VolleyError e) -> fail(String.valueOf(e));
        VolleyQueue q = VolleyQueue.getInstance(RuntimeEnvironment.getApplication());

        HashMap<String, String> form = new HashMap<String, String>();
        form.put("actioncode", "login");
        form.put("city", "全国");
        q.onRequestPost(form, UrlUtil.URL_USER, listener, errors);
        HashMap<String, Object> obj = new HashMap<String, Object>();
        obj.put("actioncode", "activity_match_manage");
        obj.put("round_data", new JSONArray("[{\"round\":\"1\"}]"));
        q.onRequestPostObject(obj, UrlUtil.URL_ACTIVITY, listener, errors);

        // Gives the network threads up to ten seconds. Each pass runs pending main-looper work,
        // then sleeps 10 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (replies.size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, replies.size());
        // Both replies carry the same body, so their order does not matter here.
        assertTrue(new ResponseHelper(replies.get(0)).isResponseOK());
        assertEquals("张三", new ResponseHelper(replies.get(1)).getDataJsonArray().getJSONObject(0).getString("name"));
        String all = seen.toString();
        assertTrue(all, all.contains("application/x-www-form-urlencoded; charset=UTF-8 | "));
        // Form values must be URL-encoded as UTF-8, so 全国 arrives as six percent-escaped bytes.
        assertTrue(all, all.contains("city=%E5%85%A8%E5%9B%BD"));
        assertTrue(all, all.contains("application/json; charset=utf-8 | "));
        // The `JSONArray` value must be sent as a nested array, not as a quoted string.
        assertTrue(all, all.contains("\"round_data\":[{\"round\":\"1\"}]"));
    }
}
