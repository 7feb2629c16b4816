package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Small replacement for the Umeng social SDK's QZoneSsoHandler, written from its callers: the app id and
 * key for QQ空间.
 */
public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }
}
