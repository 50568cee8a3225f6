/*
 * Converts bitmaps to and from PNG files, streams, resources and byte arrays, and crops a bitmap
 * to a circle. PNG is lossless, so the quality value 100 does not change the output.
 */
package com.nortaza.medical.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/** 以 PNG 保存到 path */
	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();
	}

	public static Bitmap readBitMap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	public static Bitmap readBitMap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 没有图片时为 null */
	public static byte[] convertBitmapToByte(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** 空数组或无法解码时为 null */
	public static Bitmap convertByteToBitmap(byte[] b) {
		if (b == null || b.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/** 取中间的正方形裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The largest centered square is the source. Example: 200×100 gives size 100, left 50 and
		// top 0, so the source runs from x 50 to 150.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first so SRC_IN below keeps bitmap pixels only where the circle is
		// opaque; the ARGB_8888 output leaves the corners transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
