package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.SimpleShareContent;

/**
 * Small replacement for the Umeng social SDK's CircleShareContent, written from its callers: what to share
 * on 微信朋友圈.
 */
public class CircleShareContent extends SimpleShareContent {
}
