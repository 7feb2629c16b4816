package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

import java.util.List;

/**
 * Small replacement for the Umeng social SDK's SocializeEntity, written from its callers (the
 * share listener receives one): what one share sent to a platform, as the stand-in service was
 * given it.
 */
public class SocializeEntity {

    private String shareContent;
    private List<UMediaObject> shareMedia;

    public SocializeEntity(String shareContent, List<UMediaObject> shareMedia) {
        this.shareContent = shareContent;
        this.shareMedia = shareMedia;
    }

    public String getShareContent() {
        return shareContent;
    }

    public List<UMediaObject> getShareMedia() {
        return shareMedia;
    }
}
