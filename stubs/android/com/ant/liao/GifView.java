package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small replacement for the GifView library's GifView, written from its one user
 * (LoadingDialog, which only declares a field of this type and shows its GIF through Fresco):
 * a plain View.
 */
public class GifView extends View {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
