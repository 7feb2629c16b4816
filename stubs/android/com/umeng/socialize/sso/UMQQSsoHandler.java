package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Small replacement for the Umeng social SDK's UMQQSsoHandler, written from its callers: the app id and
 * key for QQ.
 */
public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }
}
