package com.umeng.socialize.media;

/**
 * Small replacement for the Umeng social SDK's QQShareContent, written from its callers: what to share
 * on QQ.
 */
public class QQShareContent extends SimpleShareContent {
}
