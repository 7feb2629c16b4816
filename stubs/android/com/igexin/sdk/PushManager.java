package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Small replacement for the Getui push SDK's PushManager, written from its callers; a stand-in
 * for the push service, which cannot be reached here. It makes this install's client id once
 * (32 hex digits, kept on the device) and keeps whether push is turned on. No messages arrive
 * through it.
 */
public class PushManager {

    private static PushManager sInstance;

    private String clientId;
    private boolean pushOn;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public synchronized void initialize(Context context) {
        if (clientId == null) {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("igexin_standin", Context.MODE_PRIVATE);
            clientId = preferences.getString("clientid", null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("clientid", clientId).commit();
            }
        }
    }

    /** The client id, made first if this install has none yet. */
    public synchronized String getClientid(Context context) {
        initialize(context);
        return clientId;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }
}
