/*
 * Lets the user crop the image given as the intent's data URI. It saves the crop to the shared
 * media store and returns that image's content URI as the activity result. onCreate reads the URI
 * and the output size extras and hands them to the crop view. On save, onClick first tries
 * MediaStore.Images.Media.insertImage and falls back to saveImg, which inserts a media row itself
 * and writes a JPEG through the content resolver. The back control ends with RESULT_CANCELED.
 */
package com.selvotra.app.view.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.DateUtil;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.custommethod.DragCropImageView;
import com.selvotra.app.custommethod.SystemStatusManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class CropActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CropActivity";
	/**
	 * Crop view set up once in initView with imageUri and the crop size; onClick asks it for the
	 * cropped bitmap.
	 */
	private DragCropImageView mView;
	private TextView save;
	private Uri imageUri;
	private ImageView back_img;
	private TextView title;
	private int cropWidth;
	private int cropHeight;
	private RelativeLayout layout;
	/**
	 * Screen size in pixels, taken from the display metrics in onCreate.
	 */
	int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Tapplication.tapp.addActivity(this);
		imageUri = getIntent().getData();
		// Missing extras fall back to 300 each, so a caller that passes neither outputX nor
		// outputY gets a 300 by 300 crop.
		cropWidth = getIntent().getIntExtra("outputX", 300);
		cropHeight = getIntent().getIntExtra("outputY", 300);
		// Must run after imageUri and the crop size are read, because initView passes them
		// straight to the crop view.
		initView();
		setTranslucentStatus();
	}

	private void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19; on older releases only the tint manager
		// steps below run.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		title = (TextView) findViewById(R.id.title);
		title.setText("照片");
		save = (TextView) findViewById(R.id.save);
		save.setText("完成");
		save.setVisibility(View.VISIBLE);
		layout = (RelativeLayout) findViewById(R.id.layout);
		mView = (DragCropImageView) findViewById(R.id.cropimage);
		mView.setUri(imageUri, cropWidth, cropHeight);
		mView.setVisibility(View.VISIBLE);
		save.setOnClickListener(this);
		back_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Uri uri;
		switch (v.getId()) {
		case R.id.back_img:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.save:
			// A null crop shows an error toast and keeps the activity open, so the user can try
			// again.
			Bitmap bitmap = mView.getCropImage();
			if (bitmap == null) {
				Tapplication.showErrorToast("保存失败");
				break;
			}
			// insertImage returns the new row's URI as a string, or null on failure. Null triggers
			// saveImg. If that also returns null, a toast is shown and no result is set.
			String uriString = MediaStore.Images.Media.insertImage(
					getContentResolver(), bitmap, null, null);
			if (uriString != null) {
				uri = Uri.parse(uriString);
			} else if ((uri = saveImg(bitmap)) == null) {
				Tapplication.showErrorToast("当前系统版本过低，无法存储照片！");
				break;
			}
			// The caller gets the stored image's content URI as the intent data, together with
			// RESULT_OK.
			Intent intent = new Intent();
			intent.setData(uri);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * img存储
	 */
	public Uri saveImg(Bitmap bitmap) {
		Uri uri=null;
		// The path is the external storage root plus selvotra/images/, then the member id, a
		// hyphen and the current time in yyyyMMddHHmmss form, with a .jpg suffix. It is only
		// recorded in the DATA column; the bytes are written through the resolver.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/selvotra/images/"
				+ Tapplication.getMemberId()
				+ "-"
				+ DateUtil.format(new Date(), "yyyyMMddHHmmss")
				+ ".jpg");
		String tmpUserImageName = file.getName();
		String path = file.getPath();
		OutputStream out = null;
		try {
			ContentValues values = new ContentValues();
			ContentResolver resolver = getContentResolver();
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
					tmpUserImageName);
			values.put("mime_type", "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.DATA, path);
			// insert returns the new row's URI, and the JPEG is written by opening an output
			// stream on that URI.
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
			out = resolver.openOutputStream(uri);
			// Full-quality JPEG (quality 100) of the cropped bitmap.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			// Clearing the values first means the update sends only the SIZE column, set to the
			// length of the file at the recorded path.
			values.clear();
			values.put(MediaStore.Images.ImageColumns.SIZE, new File(path)
					.length());
			resolver.update(uri, values, null, null);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()), e);
			uri = null;
		} finally {
			// The stream is closed even after a failure; an error on close is only logged and does
			// not change the returned URI.
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, String.valueOf(e.getMessage()), e);
				}
		}
		return uri;
	}

	/**
	 * 获取屏幕截图
	 */
	private Bitmap takeScreenShot() {
		// Measuring with UNSPECIFIED specs lets the layout take its natural content size. It is
		// then laid out at the origin, so its drawing cache holds the whole layout as a bitmap.
		layout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		layout.layout(0, 0, layout.getMeasuredWidth(),
				layout.getMeasuredHeight());
		layout.buildDrawingCache();
		Bitmap tmpBitmap = layout.getDrawingCache();
		return tmpBitmap;
	}
}
