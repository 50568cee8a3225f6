/*
 * Wraps the shared Universal-Image-Loader instance. The constructor initializes it once with the
 * default configuration. Each display call builds options that show defaultRes while loading, for
 * an empty address and on failure, and that cache in memory and on disk. loadingListener relays
 * the library's events to an optional OnImageLoadingListener and ImageCallBack, while
 * getRoundCorner rounds a bitmap's corners on its own.
 */
package com.nortaza.medical.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 基于 Universal-Image-Loader 的网络图片加载。defaultRes 为加载中、地址为空和加载失败时显示的图，0 表示不显示。
 */
public class ImageLoader {

	/** 加载结束时回调图片，失败时为 null */
	public interface ImageCallBack {
		void post(Bitmap bitmap);
	}

	public interface OnImageLoadingListener {
		void onLoadingStarted();

		void onLoadingFailed(FailReason failReason);

		/** 地址为空时按加载失败回调，loadedImage 不为 null */
		void onLoadingComplete(ImageView imageView, Bitmap loadedImage);

		void onLoadingCancelled();
	}

	private com.nostra13.universalimageloader.core.ImageLoader loader;
	private int defaultRes;
	private ImageCallBack callBack;
	private OnImageLoadingListener listener;

	public ImageLoader(Context context, int defaultRes, ImageCallBack callBack) {
		loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The library instance is process-wide, so only the first wrapper initializes it; the
		// application context keeps an activity from being held by it.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		this.defaultRes = defaultRes;
		this.callBack = callBack;
	}

	/**
	 * May be set after construction, since loadingListener reads the field each time an event
	 * arrives.
	 */
	public void setOnLoadListtener(OnImageLoadingListener listener) {
		this.listener = listener;
	}

	public void displayImage(String url, ImageView imageView) {
		loader.displayImage(url, imageView, options().build(), loadingListener);
	}

	/** 以 roundPixels 像素的圆角显示 */
	public void displayImageRound(String url, ImageView imageView, int roundPixels) {
		loader.displayImage(url, imageView, options().displayer(new RoundedBitmapDisplayer(roundPixels)).build(),
				loadingListener);
	}

	private DisplayImageOptions.Builder options() {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true);
	}

	/**
	 * Passed to every display call of this wrapper; it reads listener and callBack when an event
	 * arrives, so each may be null or set later.
	 */
	private ImageLoadingListener loadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (listener != null)
				listener.onLoadingStarted();
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (listener != null)
				listener.onLoadingFailed(failReason);
			if (callBack != null)
				callBack.post(null);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Returning after the failure call keeps onLoadingComplete and callBack.post with an
			// image from also firing for the same load.
			if (loadedImage == null) {
				// 地址为空，没有图片：按加载失败处理，显示默认图
				onLoadingFailed(imageUri, view, new FailReason(FailReason.FailType.UNKNOWN, null));
				return;
			}
			if (listener != null)
				listener.onLoadingComplete((ImageView) view, loadedImage);
			if (callBack != null)
				callBack.post(loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (listener != null)
				listener.onLoadingCancelled();
		}
	};

	/** 圆角图片，radius 为宽度一半时方图变圆 */
	public static Bitmap getRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The ARGB_8888 output starts transparent, and SRC_IN draws the bitmap only inside the
		// rounded rectangle, so the corners stay clear. Example: 100×60 at radius 10 cuts a
		// 10-pixel arc from each corner.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
