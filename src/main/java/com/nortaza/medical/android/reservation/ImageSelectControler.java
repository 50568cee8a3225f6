package com.nortaza.medical.android.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Takes a photo or picks one from the gallery for an activity or fragment that is its Callback,
 * optionally crops it square, scales it down, stores it as a JPEG in PHOTO_DIR, uploads it and
 * hands the uploaded image's address and the bitmap to the Callback. The owner passes its
 * onActivityResult calls on.
 */
public class ImageSelectControler {
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "mypics");
	private static final File CAMERA_FILE = new File(PHOTO_DIR, "camera.jpg");
	private static final int REQUEST_GALLERY = 1001;
	private static final int REQUEST_CAMERA = 1002;
	private static final int REQUEST_CROP = 1003;
	/** Longest side of a picked image after scaling, in pixels. */
	private static final int MAX_SIZE = 800;

	public interface Callback {
		void callBack(String path, Bitmap bitmap);
	}

	private Activity activity;
	private Fragment fragment;
	private Callback callback;
	private boolean needCrop;
	private AlertDialog dialog;

	public ImageSelectControler(Activity activity) {
		this.activity = activity;
		this.callback = (Callback) activity;
	}

	public ImageSelectControler(Fragment fragment, boolean needCrop) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		this.callback = (Callback) fragment;
		this.needCrop = needCrop;
	}

	public ImageSelectControler setNeedCrop() {
		needCrop = true;
		return this;
	}

	/**
	 * The app icon as a PNG on the storage card, written on first use, for shares that need a
	 * local image.
	 */
	public static String getCacheIconPath(Context context) {
		File file = new File(PHOTO_DIR, "icon.png");
		if (!file.exists()) {
			save(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon),
					file, Bitmap.CompressFormat.PNG);
		}
		return file.getPath();
	}

	public void showDialog() {
		dialog = new AlertDialog.Builder(activity).setTitle("选择图片")
				.setItems(new String[] { "从相册选择", "拍照" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							start(intent, REQUEST_GALLERY);
						} else {
							PHOTO_DIR.mkdirs();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CAMERA_FILE));
							start(intent, REQUEST_CAMERA);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_GALLERY) {
			bitmap = select(data.getData());
		} else if (requestCode == REQUEST_CAMERA) {
			bitmap = select(Uri.fromFile(CAMERA_FILE));
		} else if (requestCode == REQUEST_CROP) {
			bitmap = data.getParcelableExtra("data");
		}
		if (bitmap != null) {
			toUploadFileSilent(bitmap);
		}
	}

	/**
	 * Stores the bitmap as a new JPEG in PHOTO_DIR, uploads it (form field "image", Base64) to
	 * Constans.path + "uploadimage" and hands the server's relative address of it to the Callback.
	 */
	public void toUploadFileSilent(final Bitmap bitmap) {
		final File file = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
		save(bitmap, file, Bitmap.CompressFormat.JPEG);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpPost post = new HttpPost(Constans.path + "uploadimage");
					String image = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
					post.setEntity(new UrlEncodedFormEntity(
							Collections.singletonList(new BasicNameValuePair("image", image)), HTTP.UTF_8));
					return new JSONObject(HttpRequest.httpRequestPost(post)).getString("data");
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String url) {
				if (url != null) {
					callback.callBack(url, bitmap);
				}
			}
		}.execute();
	}

	public void destory() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Starts the square crop and returns null, or returns the image scaled down to MAX_SIZE.
	 */
	private Bitmap select(Uri uri) {
		if (needCrop) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("return-data", true);
			start(intent, REQUEST_CROP);
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(uri, options);
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decode(uri, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = activity.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private void start(Intent intent, int requestCode) {
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	private static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(format, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
