/*
 * Sends one queued post per start request, chaining asynchronous callbacks: onStartCommand,
 * sendForums, then getToken and one postImage per picture when there are pictures, then postForum.
 * Every branch ends in stopSelf(startId), either through sendError or after success. The startId
 * is threaded through every callback so that each stop refers to its own start request. The urls
 * array is the only state carried between upload callbacks. It grows by one URL per finished
 * picture and sets which picture goes next, so uploads run strictly one after another.
 */
package com.action.hzzq.sporter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.SendForumsInfoDataBase;
import com.action.hzzq.sporter.greendao.SendForumsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qiniu.android.http.Proxy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background sender for queued posts: started with "send_forums_id", it posts that
 * SendForumsInfo row with forum_new, marks it sent and tells the post lists to reload. The row's
 * pictures (file paths) are first uploaded through Qiniu, as the personal folder does, and the post
 * carries their URLs. Started
 * without it (by PushReceiver once the push client id arrives) it has nothing to do.
 */
public class MainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra both lead to the stop branch below.
        String send_forums_id = intent != null ? intent.getStringExtra("send_forums_id") : null;
        if (TextUtils.isEmpty(send_forums_id)) {
            // stopSelf(startId) stops the service only if no later start has arrived, so a newer
            // pending send is not cut off.
            stopSelf(startId);
        } else {
            sendForums(send_forums_id, startId);
        }
        // With START_NOT_STICKY, a send killed midway is not restarted by the system, and the row
        // is left unmarked.
        return START_NOT_STICKY;
    }

    private void sendForums(String send_forums_id, final int startId) {
        final SendForumsInfo info = SendForumsInfoDataBase.getInstance(this).getWithSendForumsId(send_forums_id);
        // A row already sent is not posted twice.
        if (info == null || "1".equals(info.getIs_ok())) {
            stopSelf(startId);
            return;
        }
        JSONArray paths;
        try {
            // imgs is expected to hold a JSON array of local file paths, and null or empty is read
            // as "[]". Text that does not parse is treated as no pictures, so the post goes out
            // without images.
            paths = new JSONArray(TextUtils.isEmpty(info.getImgs()) ? "[]" : info.getImgs());
        } catch (JSONException e) {
            paths = new JSONArray();
        }
        if (paths.length() == 0) {
            postForum(info, new JSONArray(), startId);
        } else {
            getToken(info, paths, startId);
        }
    }

    /** Failures end the sending with the error toast; the row stays unsent ("0"). */
    private void sendError(int startId) {
        Toast.makeText(MainService.this, R.string.tip_post_sending_error, Toast.LENGTH_LONG).show();
        stopSelf(startId);
    }

    /**
     * One upload token is fetched per post and reused for every picture of that post.
     */
    private void getToken(final SendForumsInfo info, final JSONArray paths, final int startId) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "img_get_upload_token_qiniu");
        hashMap.put("need_callback", "1");
        hashMap.put("user_guid", info.getUser_guid());
        // The same timestamp is both sent and fed into the token, first through getTimeStampToken
        // and then with the user's guid.
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, info.getUser_guid()));
        VolleyQueue.getInstance(this).onRequestPost(hashMap, UrlUtil.URL_UPLOAD, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseHelper rh = new ResponseHelper(response);
                try {
                    if (rh.isResponseOK()) {
                        // The token comes from the first element of the data array. A missing
                        // element or key throws JSONException and falls through to sendError.
                        String uploadToken = rh.getDataJsonArray().getJSONObject(0).getString("uploadToken");
                        postImage(info, paths, new JSONArray(), uploadToken, startId);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendError(startId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendError(startId);
            }
        });
    }

    /**
     * Uploads the picture at urls.length(), one after the other, with the x: variables the
     * personal folder sends (target "forum", the board's id); the post follows the last one.
     */
    private void postImage(final SendForumsInfo info, final JSONArray paths, final JSONArray urls, final String uploadToken, final int startId) {
        // urls holds one URL per finished upload, so its length is the index of the next path.
        // With two paths, after the first succeeds urls.length() is 1: this call uploads paths[1]
        // with key suffix _2 and img_index_id "2".
        final int index = urls.length();
        String key = "forum/" + Tool.getFileNameTime12() + "_" + (index + 1);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("x:actioncode", "img_upload_callback_qiniu");
        map.put("x:user_guid", info.getUser_guid());
        map.put("x:target", "forum");
        // Picks the activity or team id by forum_type, the same choice postForum makes.
        map.put("x:target_id", "activity".equals(info.getForum_type()) ? info.getActivity_id() : info.getTeam_id());
        map.put("x:img", key);
        map.put("x:img_index_id", String.valueOf(index + 1));
        String timeStamp = Tool.getTimeStamp();
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        map.put("x:timestamp", timeStamp);
        map.put("x:token", MessageTokenEncode.getUserGuidToken(tokenString, info.getUser_guid()));
        byte[] data = Tool.ratioForbyte(paths.optString(index), 600, 600);
        // The SDK ignores the JVM's proxy properties, so they are passed on when set.
        String proxyHost = System.getProperty("http.proxyHost");
        Configuration config = new Configuration.Builder()
                .proxy(proxyHost == null ? null : new Proxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")), "", ""))
                .build();
        new UploadManager(config).put(data, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                try {
                    // the transfer and then the app server's own reply, which Qiniu relays
                    ResponseHelper rh = responseInfo.isOK() ? new ResponseHelper(response) : null;
                    // A URL is appended only when both the transfer and the server reply succeed.
                    // Any other outcome falls through to sendError, which ends the chain without
                    // posting the pictures already uploaded.
                    if (rh != null && rh.isResponseOK()) {
                        urls.put(rh.getDataJsonArray().getJSONObject(0).getString("img_url"));
                        // The chain recurses until there are as many URLs as paths, and only then
                        // posts.
                        if (urls.length() < paths.length()) {
                            postImage(info, paths, urls, uploadToken, startId);
                        } else {
                            postForum(info, urls, startId);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendError(startId);
            }
        }, new UploadOptions(map, null, false, null, null));
    }

    /**
     * forum_imgs carries the URL array as JSON text, which is "[]" when there are no pictures.
     */
    private void postForum(final SendForumsInfo info, JSONArray urls, final int startId) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "forum_new");
        hashMap.put("user_guid", info.getUser_guid());
        hashMap.put("forum_type", info.getForum_type());
        // Only one of activity_id and team_id is sent: any forum_type other than "activity" sends
        // team_id.
        if ("activity".equals(info.getForum_type())) {
            hashMap.put("activity_id", info.getActivity_id());
        } else {
            hashMap.put("team_id", info.getTeam_id());
        }
        hashMap.put("forum_content", info.getForum_content());
        hashMap.put("forum_imgs", urls.toString());
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, info.getUser_guid()));
        VolleyQueue.getInstance(this).onRequestPost(hashMap, UrlUtil.URL_FORUM, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseHelper rh = new ResponseHelper(response);
                if (rh.isResponseOK()) {
                    // The row is marked "1" only after the server accepts the post, and sendForums
                    // checks this mark to skip rows already sent.
                    info.setIs_ok("1");
                    SendForumsInfoDataBase.getInstance(MainService.this).update(info);
                    // AllPostActivity and ActionPagerHotFragment listen with registerReceiver, so
                    // this is a global broadcast.
                    sendBroadcast(new Intent("com.action.hzzq.sporter.update_post_list"));
                    Toast.makeText(MainService.this, R.string.tip_post_sending_success, Toast.LENGTH_LONG).show();
                    stopSelf(startId);
                } else {
                    sendError(startId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendError(startId);
            }
        });
    }
}
