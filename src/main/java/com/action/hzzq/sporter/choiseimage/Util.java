package com.action.hzzq.sporter.choiseimage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Finds the device's images through MediaStore and loads small thumbnails off the main thread.
 */
public class Util {
	/** 缩略图的边长上限（像素） */
	private static final int THUMB_SIZE = 200;
	private Context context;

	public Util(Context context) {
		this.context = context;
	}

	/**
	 * 本地相册：MediaStore 中的图片按所在文件夹分组，最新修改的在前。Folders keep the order
	 * of their newest image; an empty list when there are no images.
	 */
	public List<FileTraversal> LocalImgFileList() {
		// LinkedHashMap keeps insertion order, and paths arrive newest first, so folders come out
		// ordered by their newest image.
		LinkedHashMap<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		for (String path : listAlldir()) {
			File parent = new File(path).getParentFile();
			// A bare file name has no parent folder and is skipped.
			if (parent == null) {
				continue;
			}
			// Folders are keyed by their full path, so two folders with the same name stay apart;
			// filename holds only the last path segment.
			FileTraversal ft = folders.get(parent.getPath());
			if (ft == null) {
				ft = new FileTraversal();
				ft.filename = parent.getName();
				folders.put(parent.getPath(), ft);
			}
			ft.filecontent.add(path);
		}
		return new ArrayList<FileTraversal>(folders.values());
	}

	/**
	 * Paths of all images in MediaStore, newest first.
	 */
	private ArrayList<String> listAlldir() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// query returns null when the provider is unavailable, and the result is then an empty
		// list.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows without a file path are skipped.
			if (path != null) {
				list.add(path);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Decodes a thumbnail of the image at path in the background and hands it with imageView to
	 * callBack on the main thread (the bitmap is null when the file cannot be decoded).
	 */
	public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
		// execute() runs tasks one after another on a single background thread, so thumbnails
		// arrive in request order. onPostExecute runs on the main thread.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return getThumbnail(path);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				callBack.resultImgCall(imageView, bitmap);
			}
		}.execute();
	}

	/**
	 * 按 2 的幂缩小解码，使长宽都不超过 THUMB_SIZE 的两倍
	 */
	private Bitmap getThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// A file that cannot be decoded leaves outWidth and outHeight at -1, so the loop ends at
		// once and the decode below returns null. Example: a 4000 × 3000 image stops at sample 16,
		// giving 250 × 187.
		while (options.outWidth / sample > THUMB_SIZE * 2 || options.outHeight / sample > THUMB_SIZE * 2) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
