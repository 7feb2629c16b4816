package com.umeng.socialize.bean;

/**
 * Small replacement for the Umeng social SDK's SHARE_MEDIA, written from its callers: the
 * platforms the app names.
 */
public enum SHARE_MEDIA {
    SINA,
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    TENCENT,
    DOUBAN,
    EMAIL,
    EVERNOTE,
    FACEBOOK,
    FLICKR,
    FOURSQUARE,
    GENERIC
}
