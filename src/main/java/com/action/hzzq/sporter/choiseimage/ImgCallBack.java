/*
 * Callback delivering a Bitmap together with its target ImageView.
 */
package com.action.hzzq.sporter.choiseimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	void resultImgCall(ImageView imgview, Bitmap bitmap);
}
