/*
 * Stores strings and bitmaps as one file per key under the app cache directory. Strings are raw
 * UTF-8 bytes with no expiry. A bitmap file is an 8-byte expiry time in milliseconds followed by
 * PNG data, and getAsBitmap deletes it once that time has passed. Each get call makes a new
 * instance, so instances share only the directory.
 */
package com.nortaza.medical.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存在应用缓存目录 ACache 下的小文件缓存，每个 key 一个文件
 */
public class ACache {
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/**
	 * mkdirs runs on every lookup, so writes still work after the cache directory has been
	 * removed; keys with equal hashCode map to the same file.
	 */
	private File file(String key) {
		dir.mkdirs();
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 没有缓存时为 null */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists())
			return null;
		try {
			// The file length sizes the buffer, and readFully throws an IOException, returned as
			// null, if fewer bytes arrive.
			byte[] b = new byte[(int) f.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			in.readFully(b);
			in.close();
			return new String(b, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** 保存 saveTime 秒，过期后 getAsBitmap 为 null */
	public void put(String key, Bitmap value, int saveTime) {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
			try {
				// 1000L makes the product a long; in int math any saveTime above 2147483 seconds,
				// about 24.8 days, would overflow. Example: saveTime 60 stores now plus 60000.
				out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
				value.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Bitmap getAsBitmap(String key) {
		File f = file(key);
		if (!f.exists())
			return null;
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				// The header long is read first, so decodeStream sees only the PNG bytes; an
				// expired entry is removed at read time.
				if (in.readLong() < System.currentTimeMillis()) {
					f.delete();
					return null;
				}
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void remove(String key) {
		file(key).delete();
	}
}
