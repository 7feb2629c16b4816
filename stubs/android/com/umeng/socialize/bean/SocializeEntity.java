package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

import java.util.List;

/**
 * Small replacement for the Umeng social SDK's SocializeEntity, written from its callers (the
 * share listener receives one): what one share sent to a platform, as the stand-in service was
 * given it.
 */
public class SocializeEntity {

    private String descriptor;
    private SHARE_MEDIA platform;
    private String shareContent;
    private List<UMediaObject> shareMedia;
    private String appWebSite;

    public SocializeEntity(String descriptor, SHARE_MEDIA platform, String shareContent, List<UMediaObject> shareMedia, String appWebSite) {
        this.descriptor = descriptor;
        this.platform = platform;
        this.shareContent = shareContent;
        this.shareMedia = shareMedia;
        this.appWebSite = appWebSite;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getShareContent() {
        return shareContent;
    }

    public List<UMediaObject> getShareMedia() {
        return shareMedia;
    }

    public String getAppWebSite() {
        return appWebSite;
    }
}
