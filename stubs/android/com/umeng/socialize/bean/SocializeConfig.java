package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small replacement for the Umeng social SDK's SocializeConfig, written from its callers: the
 * one settings object of the social services. It keeps what it is told (the platforms removed
 * from and the order of the share panel, whether to toast, the platform handlers added); with no
 * share panel in the stand-in, nothing else reads them.
 */
public class SocializeConfig {

    private static SocializeConfig sConfig = new SocializeConfig();

    private boolean showToast = true;
    private List<SHARE_MEDIA> removedPlatforms = new ArrayList<SHARE_MEDIA>();
    private List<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>();
    private List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public void closeToast() {
        showToast = false;
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
        removedPlatforms.addAll(Arrays.asList(platforms));
    }

    public void setPlatformOrder(SHARE_MEDIA... platforms) {
        platformOrder = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.add(handler);
    }
}
