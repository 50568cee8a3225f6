// Stand-in for the app's zxing helper (not served): draws a Code 128 barcode with com.google.zxing:core.
package zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class ZxingCreator {

	/** Barcode of contents, about width x height; displayCode writes contents under the bars. No code for empty contents. */
	public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean displayCode) {
		if (TextUtils.isEmpty(contents)) {
			return null;
		}
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height);
		} catch (WriterException e) {
			return null;
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bars = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		if (!displayCode) {
			return bars;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		int textHeight = (int) (paint.getFontSpacing() + 0.5f);
		Bitmap bitmap = Bitmap.createBitmap(w, h + textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bars, 0, 0, null);
		canvas.drawText(contents, w / 2f, h - paint.ascent(), paint);
		return bitmap;
	}
}
