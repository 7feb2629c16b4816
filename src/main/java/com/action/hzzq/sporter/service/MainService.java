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

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Background sender for queued posts: started with "send_forums_id", it posts that
 * SendForumsInfo row with forum_new, marks it sent and tells the post lists to reload. Started
 * without it (by PushReceiver once the push client id arrives) it has nothing to do.
 */
public class MainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String send_forums_id = intent != null ? intent.getStringExtra("send_forums_id") : null;
        if (TextUtils.isEmpty(send_forums_id)) {
            stopSelf(startId);
        } else {
            sendForums(send_forums_id, startId);
        }
        return START_NOT_STICKY;
    }

    private void sendForums(String send_forums_id, final int startId) {
        final SendForumsInfo info = SendForumsInfoDataBase.getInstance(this).getWithSendForumsId(send_forums_id);
        // A row already sent is not posted twice.
        if (info == null || "1".equals(info.getIs_ok())) {
            stopSelf(startId);
            return;
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "forum_new");
        hashMap.put("user_guid", info.getUser_guid());
        hashMap.put("forum_type", info.getForum_type());
        if ("activity".equals(info.getForum_type())) {
            hashMap.put("activity_id", info.getActivity_id());
        } else {
            hashMap.put("team_id", info.getTeam_id());
        }
        hashMap.put("forum_content", info.getForum_content());
        hashMap.put("forum_imgs", info.getImgs());
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, info.getUser_guid()));
        VolleyQueue.getInstance(this).onRequestPost(hashMap, UrlUtil.URL_FORUM, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseHelper rh = new ResponseHelper(response);
                if (rh.isResponseOK()) {
                    info.setIs_ok("1");
                    SendForumsInfoDataBase.getInstance(MainService.this).update(info);
                    // AllPostActivity and ActionPagerHotFragment listen with registerReceiver, so
                    // this is a global broadcast.
                    sendBroadcast(new Intent("com.action.hzzq.sporter.update_post_list"));
                    Toast.makeText(MainService.this, R.string.tip_post_sending_success, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainService.this, R.string.tip_post_sending_error, Toast.LENGTH_LONG).show();
                }
                stopSelf(startId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainService.this, R.string.tip_post_sending_error, Toast.LENGTH_LONG).show();
                stopSelf(startId);
            }
        });
    }
}
