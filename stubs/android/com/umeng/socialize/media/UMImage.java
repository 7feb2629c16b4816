package com.umeng.socialize.media;

import android.content.Context;

/**
 * Small replacement for the Umeng social SDK's UMImage, written from its callers: an image to
 * share, given as a drawable resource.
 */
public class UMImage implements UMediaObject {

    private Context context;
    private int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
