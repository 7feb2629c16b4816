package com.action.hzzq.sporter.choiseimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the images of one album (the FileTraversal under "data"). With "choiseMore" taps tick
 * up to "maxLength" images and the right button returns them; otherwise a tap returns that image
 * at once, after the crop screen when "cropPicture" is set (cropped to "outputX" by "outputY").
 * The paths go back with result code 109 as the string list "files".
 */
public class ImgsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** 返回照片路径 */
	private static final int RETRUE_IMAGE_LIST = 109;
	private FileTraversal fileTraversal;
	private GridView gridView1;
	private LinearLayout ib_phtotgrally_left;
	private LinearLayout ib_phtotgrally_right;
	private ImgsAdapter imgsAdapter;
	private Util util;
	/** 是否多选照片 */
	private boolean choiseMore = true;
	/** 最多的选中数量 */
	private int maxLength = 1;
	private int outputX = 400;
	private int outputY = 400;
	private boolean cropPicture = true;
	/** 已选中的照片路径，按选中顺序 */
	private ArrayList<String> selectList = new ArrayList<String>();
	/** 剪切之后的图片文件 */
	private File cropFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);

		Intent intent = getIntent();
		// The extras and "data" must be present, or this line throws. Each other extra keeps its
		// field value when absent: multi-pick of at most one image, with crop on at 400 by 400.
		fileTraversal = intent.getExtras().getParcelable("data");
		choiseMore = intent.getBooleanExtra("choiseMore", choiseMore);
		maxLength = intent.getIntExtra("maxLength", maxLength);
		outputX = intent.getIntExtra("outputX", outputX);
		outputY = intent.getIntExtra("outputY", outputY);
		cropPicture = intent.getBooleanExtra("cropPicture", cropPicture);

		util = new Util(this);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		ib_phtotgrally_left = (LinearLayout) findViewById(R.id.ib_phtotgrally_left);
		ib_phtotgrally_right = (LinearLayout) findViewById(R.id.ib_phtotgrally_right);

		imgsAdapter = new ImgsAdapter();
		gridView1.setAdapter(imgsAdapter);
		gridView1.setOnItemClickListener(this);
		ib_phtotgrally_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 只有多选时才需要确定按钮
		if (choiseMore) {
			// An empty selection is ignored, so this button returns only with at least one path.
			ib_phtotgrally_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectList.size() != 0) {
						returnFiles(selectList);
					}
				}
			});
		} else {
			ib_phtotgrally_right.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = fileTraversal.filecontent.get(position);
		if (choiseMore) {
			// A tap unticks a ticked image; a new one is ticked only while fewer than maxLength are.
			if (selectList.contains(path)) {
				// path is a String, so this calls List.remove(Object), not removal by index.
				selectList.remove(path);
			} else if (selectList.size() < maxLength) {
				// Once maxLength images are ticked, taps on unticked images do nothing. With
				// maxLength 0 or less, nothing can be ticked.
				selectList.add(path);
			}
			// Redraws the check boxes from selectList; the cells keep no state of their own.
			imgsAdapter.notifyDataSetChanged();
		} else if (cropPicture) {
			String imgFileDir;
			// Uses external storage when it is mounted, otherwise the app's private files
			// directory. mkdirs also creates missing parent folders.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				imgFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SportMan/take";
			} else {
				imgFileDir = getApplicationContext().getFilesDir().getPath() + "/SportMan/take";
			}
			File file = new File(imgFileDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The name is accurate only to the second, so two crops in the same second share one
			// file. cropFile is kept for onActivityResult, which reads the cropped image from it.
			cropFile = new File(imgFileDir, ChooseImageUtils.getPhotoFileName());
			ChooseImageUtils.getInstance().cropPicture(this, Uri.fromFile(new File(path)), Uri.fromFile(cropFile),
					outputX, outputY);
		} else {
			// Without crop or multi-pick, the tapped path itself is returned as a one-element
			// list.
			ArrayList<String> filelist = new ArrayList<String>();
			filelist.add(path);
			returnFiles(filelist);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// File.length() is also 0 when no file was written at all, and the check below treats that
		// like an empty file.
		super.onActivityResult(requestCode, resultCode, data);
		// 剪切图片返回；an empty file means the crop was cancelled, and the grid stays open
		if (requestCode == ChooseImageUtils.CROP_PICTURE && cropFile != null && cropFile.length() != 0) {
			ArrayList<String> filelist = new ArrayList<String>();
			filelist.add(cropFile.getPath());
			returnFiles(filelist);
		}
	}

	private void returnFiles(ArrayList<String> filelist) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("files", filelist);
		intent.putExtras(bundle);
		// The result code is 109, not RESULT_OK, so callers must test for 109 before reading
		// "files".
		setResult(RETRUE_IMAGE_LIST, intent);
		finish();
	}

	/**
	 * One cell per image of the album, with a check box when several images may be chosen.
	 */
	class ImgsAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = LayoutInflater.from(ImgsActivity.this);

		@Override
		public int getCount() {
			return fileTraversal.filecontent.size();
		}

		@Override
		public Object getItem(int position) {
			return fileTraversal.filecontent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.imgsitem, parent, false);
				holder = new ViewHolder();
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String path = fileTraversal.filecontent.get(position);
			if (choiseMore) {
				holder.checkBox1.setVisibility(View.VISIBLE);
				// The check state is read from selectList on every bind, so a recycled cell never
				// keeps another image's tick.
				holder.checkBox1.setChecked(selectList.contains(path));
			} else {
				holder.checkBox1.setVisibility(View.GONE);
			}
			// The tag records which image the cell waits for, so a late thumbnail of a recycled
			// cell is dropped.
			holder.imageView1.setTag(path);
			// The placeholder comes first, so a recycled cell does not show its old image while
			// the new one decodes. Every bind starts a new decode, even for cells shown before.
			holder.imageView1.setImageResource(R.drawable.imgbg);
			util.imgExcute(holder.imageView1, new ImgCallBack() {
				@Override
				public void resultImgCall(ImageView imgview, Bitmap bitmap) {
					if (bitmap != null && path.equals(imgview.getTag())) {
						imgview.setImageBitmap(bitmap);
					}
				}
			}, path);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView1;
			CheckBox checkBox1;
		}
	}
}
