package com.umeng.socialize.media;

/**
 * Small replacement for the Umeng social SDK's SimpleShareContent, written from its callers: the
 * text, image, link and title to share on one platform.
 */
public abstract class SimpleShareContent implements UMediaObject {

    private String shareContent;
    private UMImage shareImage;
    private String targetUrl;
    private String title;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
