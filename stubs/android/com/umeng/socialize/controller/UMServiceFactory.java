package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Small replacement for the Umeng social SDK's UMServiceFactory, written from its callers; a
 * stand-in for the sign-in and share service, which cannot be reached here. One service per
 * descriptor. Signing in with a platform always succeeds, after the listener's onStart, with a
 * uid the stand-in makes for that platform once and keeps on this device; the platform's user
 * profile is one it makes for that uid, in the keys the platform uses. Sharing shows nothing and
 * always succeeds (code 200); the entity handed to the listener keeps what was shared. Listeners
 * are called on the main thread, after the call returns, as the real service does.
 */
public class UMServiceFactory {

    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new SocialService();
            services.put(descriptor, service);
        }
        return service;
    }

    private static class SocialService implements UMSocialService {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private String shareContent;
        private List<UMediaObject> shareMedia = new ArrayList<UMediaObject>();

        // The uid of this device's user on the platform, made on first use.
        private String getUid(Context context, SHARE_MEDIA platform) {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("umeng_socialize_standin", Context.MODE_PRIVATE);
            String uid = preferences.getString("uid_" + platform.name(), null);
            if (uid == null) {
                uid = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("uid_" + platform.name(), uid).commit();
            }
            return uid;
        }

        /**
         * onError and onCancel are never called here. The real service calls them when sign-in
         * fails or the user backs out.
         */
        @Override
        public void doOauthVerify(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(platform);
                    Bundle value = new Bundle();
                    value.putString("uid", getUid(context, platform));
                    listener.onComplete(value, platform);
                }
            });
        }

        @Override
        public void getPlatformInfo(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                    String uid = getUid(context, platform);
                    String name = uid.substring(0, 6);
                    Map<String, Object> info = new HashMap<String, Object>();
                    if (platform == SHARE_MEDIA.SINA) {
                        info.put("uid", uid);
                        info.put("screen_name", "微博用户" + name);
                        // Image URLs are left empty here, where the platform's profile gives the
                        // address of the user's picture.
                        info.put("profile_image_url", "");
                        info.put("gender", Integer.valueOf(1));
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        info.put("openid", uid);
                        info.put("unionid", uid);
                        info.put("nickname", "微信用户" + name);
                        info.put("headimgurl", "");
                        info.put("sex", Integer.valueOf(1));
                    } else {
                        info.put("screen_name", "QQ用户" + name);
                        info.put("profile_image_url", "");
                        info.put("gender", "男");
                    }
                    listener.onComplete(200, info);
                }
            });
        }

        @Override
        public SocializeConfig getConfig() {
            return SocializeConfig.getSocializeConfig();
        }

        @Override
        public void setShareContent(String content) {
            shareContent = content;
        }

        /** Media of the same kind replace each other, so there is one per platform. */
        @Override
        public boolean setShareMedia(UMediaObject media) {
            for (int i = 0; i < shareMedia.size(); i++) {
                if (shareMedia.get(i).getClass() == media.getClass()) {
                    shareMedia.remove(i);
                    break;
                }
            }
            shareMedia.add(media);
            return true;
        }

        /** Shares carry no web site here. */
        @Override
        public void setAppWebSite(String url) {
        }

        /** The share panel: none here, and nothing is shared from it. */
        @Override
        public void openShare(Activity activity, boolean forceLogin) {
        }

        @Override
        public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
            final SocializeEntity entity = new SocializeEntity(shareContent, new ArrayList<UMediaObject>(shareMedia));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                    listener.onComplete(platform, 200, entity);
                }
            });
        }
    }
}
