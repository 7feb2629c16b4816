package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Small replacement for the Umeng social SDK's UMSsoHandler, written from its callers: a
 * platform's app id and key, added to the social settings by addToSocialSDK.
 */
public abstract class UMSsoHandler {

    private Context context;
    private String appId;
    private String appKey;

    public UMSsoHandler(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }
}
