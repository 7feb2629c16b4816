package com.action.hzzq.sporter.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;

/**
 * Device information sent with register and third-party login: device_model, os_version and
 * app_version. Callers add their own keys to the returned map.
 */
public class PhoneInfo {

    public static HashMap<String, Object> phoneInfoHashMap(Context context) {
        // A new map on every call, so callers may add their own keys.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("device_model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        String appVersion = "";
        try {
            // The app's own package is always installed; should the lookup still fail, app_version
            // is sent as an empty string.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("app_version", appVersion);
        return map;
    }
}
