package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * Small replacement for the Umeng social SDK's UMSocialService, written from its callers:
 * signing in with a platform, reading the platform's user profile, and sharing.
 */
public interface UMSocialService {

    void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);

    SocializeConfig getConfig();

    void setShareContent(String content);

    boolean setShareMedia(UMediaObject media);

    void setAppWebSite(String url);

    void openShare(Activity activity, boolean forceLogin);

    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
