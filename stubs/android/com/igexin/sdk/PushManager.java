package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Small replacement for the Getui push SDK's PushManager, written from its callers; a stand-in
 * for the push service, which cannot be reached here. It makes this install's client id once
 * (32 hex digits, kept on the device), keeps whether push is turned on, and hands the app's
 * receiver the broadcasts the push service sends: action 10002 with "clientid" on initialize,
 * action 10001 with a "payload" byte array for each payload given to {@link #deliver}.
 */
public class PushManager {

    /** The broadcast action the app's push receiver listens for (its manifest intent-filter). */
    public static final String ACTION = "com.igexin.sdk.action.standin";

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

    /** Starts the service: the receiver gets this install's client id. */
    public synchronized void initialize(Context context) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", getClientid(context));
        context.sendBroadcast(intent);
    }

    /** The client id, made first if this install has none yet. */
    public synchronized String getClientid(Context context) {
        if (clientId == null) {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("igexin_standin", Context.MODE_PRIVATE);
            clientId = preferences.getString("clientid", null);
            if (clientId == null) {
                // The id is made on the device here. The Getui SDK gets its client id from its
                // server and can return null before registering.
                clientId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("clientid", clientId).commit();
            }
        }
        return clientId;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    /**
     * A payload the server sent to this install's client id, delivered as the push service does;
     * nothing arrives while push is off.
     */
    public synchronized void deliver(Context context, byte[] payload) {
        if (!pushOn) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
    }
}
