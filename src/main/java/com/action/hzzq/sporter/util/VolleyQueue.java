package com.action.hzzq.sporter.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * One Volley RequestQueue for the whole app. onRequestPost sends a form-urlencoded POST (every
 * value a string); onRequestPostObject sends the map as a JSON object body, so JSONObject and
 * JSONArray values stay nested. Every reply body is a JSON object.
 */
public class VolleyQueue {

    private static VolleyQueue instance;
    private RequestQueue requestQueue;

    private VolleyQueue(Context context) {
        // Application context, so the single queue does not keep the first caller's Activity
        // alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so two first calls cannot build two queues; the context passed on later calls
     * is ignored.
     */
    public static synchronized VolleyQueue getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyQueue(context);
        }
        return instance;
    }

    public void onRequestPost(final HashMap<String, String> params, String url,
            final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Request<JSONObject> request = new Request<JSONObject>(Request.Method.POST, url, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the body; a null key or value makes the encoding
                // fail.
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Uses the charset from the Content-Type header, or UTF-8 when it names none.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // A body that is not a JSON object, e.g. an array or an HTML error page,
                    // reaches the error listener as a ParseError.
                    return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                listener.onResponse(response);
            }
        };
        add(request);
    }

    public void onRequestPostObject(HashMap<String, Object> params, String url,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // JSONObject and JSONArray values are kept as they are, so they are sent nested rather
        // than as strings.
        add(new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), listener, errorListener));
    }

    private void add(Request<JSONObject> request) {
        // Replies to a POST depend on its body, so they must not be served from the URL-keyed
        // cache.
        request.setShouldCache(false);
        requestQueue.add(request);
    }
}
