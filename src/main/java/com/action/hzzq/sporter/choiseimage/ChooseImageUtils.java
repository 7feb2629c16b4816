package com.action.hzzq.sporter.choiseimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Photo file names and the system crop screen for the image picker.
 */
public class ChooseImageUtils {
	/** 剪切图片的请求码，ImgFileListActivity 与 ImgsActivity 在 onActivityResult 中处理 */
	public static final int CROP_PICTURE = 700;

	private static ChooseImageUtils chooseImageUtils;

	/**
	 * The instance holds no state; it only serves as the receiver for cropPicture.
	 */
	public static synchronized ChooseImageUtils getInstance() {
		if (chooseImageUtils == null) {
			chooseImageUtils = new ChooseImageUtils();
		}
		return chooseImageUtils;
	}

	/**
	 * 用当前时间生成照片文件名，例如 IMG_20150601_123045.jpg
	 */
	public static String getPhotoFileName() {
		// The name is accurate only to the second and uses the default time zone, so two photos
		// taken in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(new Date()) + ".jpg";
	}

	/**
	 * Opens the system crop screen on uri with a square frame and writes the cropped JPEG of
	 * outputX by outputY pixels to outUri; the result comes back to activity with request code
	 * 700.
	 */
	public void cropPicture(Activity activity, Uri uri, Uri outUri, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data off, the crop is written only to outUri and the result intent carries
		// no bitmap; callers read the file instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, CROP_PICTURE);
	}
}
