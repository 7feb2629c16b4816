package com.umeng.socialize.media;

/**
 * Small replacement for the Umeng social SDK's UMediaObject, written from its callers: anything
 * that can be handed to UMSocialService.setShareMedia.
 */
public interface UMediaObject {
}
