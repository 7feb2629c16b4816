/*
 * Entry screen of an image picker: it lists the local album folders from Util.LocalImgFileList,
 * optionally preceded by a camera entry, and hands chosen file paths back to its caller. Options
 * arrive as intent extras and are forwarded to ImgsActivity when a folder is opened. Answers come
 * back through onActivityResult. A folder pick returned with result code 109 is passed straight
 * up. A camera shot (request 108) is returned at once or sent to cropping, whose answer is handled
 * under request 700. Each answer this activity gives uses result code 109 with a "files" string
 * list.
 */
package com.action.hzzq.sporter.choiseimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** 返回照片路径 */
	private static final int RETRUE_IMAGE_LIST = 109;
	/** 拍照返回代号 */
	private static final int RETRUE_TAKEPHOTO_LIST = 108;
	private List<FileTraversal> locallist;
	private ListView listView;
	private Util util;
	private Activity activity;
	private ImgFileListAdapter listAdapter;// 适配器
	private LinearLayout ib_imgfilelist_left;
	private ImageButton imgfilelist_back;
	/** 是否多选照片 */
	private boolean choiseMore = true;
	/** 是否显示相机拍照按钮 */
	private boolean hasCamera = true;
	/** 返回照片长度 */
	private int outputX = 400;
	/** 返回照片宽度 */
	private int outputY = 400;
	/**
	 * Whether a single camera shot goes through cropping before it is returned.
	 */
	private boolean cropPicture = true;
	/** 最多的选中数量 */
	private int maxLength = 1;
	/** 拍照时的文件 */
	private File takePhotoFile;
	/** 剪切之后的图片文件 */
	private File takePhotoFile_crop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgfilelist);
		if (savedInstanceState != null && savedInstanceState.getString("takePhotoFile_crop") != null) {
			takePhotoFile_crop = new File(savedInstanceState.getString("takePhotoFile_crop"));
		}
		activity = this;

		Intent intent = getIntent();
		if (intent != null) {
			choiseMore = intent.getBooleanExtra("choiseMore", true);
			hasCamera = intent.getBooleanExtra("hasCamera", true);
			cropPicture = intent.getBooleanExtra("cropPicture", true);
			// Each option keeps its field default when the extra is missing.
			maxLength = intent.getIntExtra("maxLength", maxLength);
			outputX = intent.getIntExtra("outputX", outputX);
			outputY = intent.getIntExtra("outputY", outputY);
		}

		listView = (ListView) findViewById(R.id.listView1);
		ib_imgfilelist_left = (LinearLayout) findViewById(R.id.ib_imgfilelist_left);
		util = new Util(this);// 创建一个已工具类对象
		// 调用方法查找本地相册文件
		locallist = util.LocalImgFileList();
		List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
		// When no folder list is found, the adapter gets an empty list and the camera entry is not
		// added either.
		if (locallist != null) {
			Bitmap[] bitmaps = new Bitmap[locallist.size()];
			// 设置默认图片
			HashMap<String, String> map = new HashMap<String, String>();
			// The camera row has an empty count and path and sits at position 0, shifting every
			// album row down by one.
			if (hasCamera) {
				map.put("filecount", "");
				map.put("imgpath", "");
				map.put("filename", "相机拍摄");
				listdata.add(map);
			}
			for (int i = 0; i < locallist.size(); i++) {
				HashMap<String, String> map1 = new HashMap<String, String>();
				// The count label is the folder size plus "张", for example "12张"; the folder's
				// first file is used as the thumbnail, so every folder needs at least one entry.
				map1.put("filecount", locallist.get(i).filecontent.size() + "张");
				map1.put("imgpath",
						locallist.get(i).filecontent.get(0) == null ? null : locallist.get(i).filecontent.get(0));
				map1.put("filename", locallist.get(i).filename);
				listdata.add(map1);
			}

		}
		listAdapter = new ImgFileListAdapter(this, listdata, hasCamera);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		ib_imgfilelist_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Activity之间的切换只要通过Intent
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With the camera row, position 0 takes a photo and position 3 opens locallist index 2;
		// without it, positions map to the folder list directly.
		if (hasCamera) {
			if (position == 0) {
				takePhoto();
			} else {
				Intent intent = new Intent(this, ImgsActivity.class);
				Bundle bundle = new Bundle();
				// 第一项是相机，相册下标需减一
				bundle.putParcelable("data", locallist.get(position - 1));
				intent.putExtras(bundle);
				intent.putExtra("choiseMore", choiseMore);
				intent.putExtra("maxLength", maxLength);
				intent.putExtra("outputX", outputX);
				intent.putExtra("outputY", outputY);
				intent.putExtra("cropPicture", cropPicture);
				// Request code 0 is never checked; the ImgsActivity answer is recognised by its
				// result code 109 instead.
				startActivityForResult(intent, 0);
			}
		} else {
			Intent intent = new Intent(this, ImgsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", locallist.get(position));
			intent.putExtras(bundle);
			intent.putExtra("maxLength", maxLength);
			intent.putExtra("choiseMore", choiseMore);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("cropPicture", cropPicture);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 拍照的点击代码块
	 */
	public void takePhoto() {
		// The photo goes to SportMan/take on external storage when it is mounted, otherwise under
		// the app's internal files directory; the folder is created if absent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 为拍摄后的图片指定临时存放的文件夹以及文件名称
			String imgFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SportMan/take";
			File file = new File(imgFileDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			takePhotoFile = new File(imgFileDir, ChooseImageUtils.getPhotoFileName());
		} else {
			// 为拍摄后的图片指定临时存放的文件夹以及文件名称
			String imgFileDir = getApplicationContext().getFilesDir().getPath() + "/SportMan/take";
			File file = new File(imgFileDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			takePhotoFile = new File(imgFileDir, ChooseImageUtils.getPhotoFileName());
		}

		// 在intent中带入图片文件生成成功的位置
		// 拍摄后的图片会存放于指定位置
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image into takePhotoFile, so the returned
		// intent's data is not read.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePhotoFile));
		startActivityForResult(openCameraIntent, RETRUE_TAKEPHOTO_LIST);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the crop path is saved; it is the file the crop answer must read after a
		// recreation.
		if (takePhotoFile_crop != null) {
			outState.putString("takePhotoFile_crop", takePhotoFile_crop.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is tested before the request code, so any child answering 109 has its
		// "files" list forwarded unchanged.
		if (resultCode == RETRUE_IMAGE_LIST) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				Intent intent = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putStringArrayList("files", bundle.getStringArrayList("files"));
				intent.putExtras(bundle1);
				setResult(RETRUE_IMAGE_LIST, intent);
				finish();
			}
		} else if (requestCode == RETRUE_TAKEPHOTO_LIST) {
			// 接受相机拍照数据
			if (takePhotoFile != null) {

				// A length of zero, which File.length also gives for a missing file, means no
				// photo was written; the activity then stays open without a result.
				if (Uri.fromFile(takePhotoFile) != null && takePhotoFile.length() != 0) {
					// In multi-pick mode the shot is returned at once, without cropping.
					if (choiseMore) {
						ArrayList<String> filelist = new ArrayList<String>();
						filelist.add(takePhotoFile.getPath());
						Intent intent = new Intent();
						Bundle bundle1 = new Bundle();
						bundle1.putStringArrayList("files", filelist);
						intent.putExtras(bundle1);
						setResult(RETRUE_IMAGE_LIST, intent);
						finish();
					} else {
						// Single pick with cropping: a second file is made in the same folder and
						// both Uris go to ChooseImageUtils.cropPicture at a fixed 400 by 400.
						if (cropPicture) {
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								// 为拍摄后的图片指定临时存放的文件夹以及文件名称
								String imgFileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
										+ "/SportMan/take";
								File file = new File(imgFileDir);
								if (!file.exists()) {
									file.mkdirs();
								}
								takePhotoFile_crop = new File(imgFileDir, ChooseImageUtils.getPhotoFileName());
							} else {
								// 为拍摄后的图片指定临时存放的文件夹以及文件名称
								String imgFileDir = getApplicationContext().getFilesDir().getPath() + "/SportMan/take";
								File file = new File(imgFileDir);
								if (!file.exists()) {
									file.mkdirs();
								}
								takePhotoFile_crop = new File(imgFileDir, ChooseImageUtils.getPhotoFileName());
							}

							ChooseImageUtils.getInstance().cropPicture(activity, Uri.fromFile(takePhotoFile),
									Uri.fromFile(takePhotoFile_crop), 400, 400);
						} else {
							ArrayList<String> filelist = new ArrayList<String>();
							filelist.add(takePhotoFile.getPath());
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("files", filelist);
							intent.putExtras(bundle);
							setResult(RETRUE_IMAGE_LIST, intent);
							finish();
						}
					}
				}
			} else {
				// No camera file is known, so the activity closes without setting a result.
				finish();
			}
		} else if (requestCode == 700) {
			// 剪切图片返回
			if (Uri.fromFile(takePhotoFile_crop) != null && takePhotoFile_crop.length() != 0) {
				String path = takePhotoFile_crop.getPath();
				ArrayList<String> filelist = new ArrayList<String>();
				filelist.add(path);
				Intent intent = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putStringArrayList("files", filelist);
				intent.putExtras(bundle1);
				setResult(RETRUE_IMAGE_LIST, intent);
				finish();
			}
		}
	}
}
