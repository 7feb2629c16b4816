package com.umeng.socialize.media;

/**
 * Small replacement for the Umeng social SDK's QZoneShareContent, written from its callers: what to share
 * on QQ空间.
 */
public class QZoneShareContent extends SimpleShareContent {
}
