package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.SimpleShareContent;

/**
 * Small replacement for the Umeng social SDK's WeiXinShareContent, written from its callers: what to share
 * on 微信.
 */
public class WeiXinShareContent extends SimpleShareContent {
}
