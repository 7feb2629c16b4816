package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Small replacement for the Umeng social SDK's UMWXHandler, written from its callers: the app id
 * and secret for WeChat, or for WeChat Moments after setToCircle(true).
 */
public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;
    private boolean showCompressToast = true;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(context, appId, appSecret);
    }

    public UMWXHandler setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
        return this;
    }

    public void showCompressToast(boolean show) {
        showCompressToast = show;
    }
}
