/*
 * Caches bitmaps as files in one external-storage directory, naming each file with
 * Md5Utils.getMD5String of a caller's code. The single instance is created at class load and makes
 * the directory only if storage is mounted then; otherwise cacheDir stays null, puts do nothing
 * and gets return null. putBitmap writes on a new thread, and getBitmap reads on the caller's
 * thread. Both scan the directory listing for the named file.
 */
package com.nortaza.medical.android.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileCacheUtils {

    private static FileCacheUtils instance = new FileCacheUtils();

    private final static String FILE_CACHE_DIR = "/sdcard/peckermedical/caches/";

    private File cacheDir;

    private FileCacheUtils() {
        if (FileUtil.existSDCard()) {
            cacheDir = new File(FILE_CACHE_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } else {
            Log.v("medical_file", "sdcard not exist");
        }
    }

    public static FileCacheUtils getInstance() {
        return instance;
    }

    public void putBitmap(final String code, final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If a file with that name already exists, the write is skipped, so the first
                // bitmap stored for a code is kept. A failed save is only printed.
                if (cacheDir != null
                        && cacheDir.isDirectory()
                        && cacheDir.canWrite()) {
                    String bitmapFilePath = cacheDir.getAbsolutePath() + "/" + Md5Utils.getMD5String(code);
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.getName().equals(Md5Utils.getMD5String(code))) {
                                return;
                            }
                        }
                        try {
                            BitmapUtils.saveBitmap(bitmapFilePath, bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    public Bitmap getBitmap(String code) {
        Bitmap bitmap = null;
        // Returns null when the directory is missing, unreadable or empty, has no matching file,
        // or the file cannot be opened.
        if (cacheDir != null
                && cacheDir.isDirectory()
                && cacheDir.canRead()) {
            File[] files = cacheDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getName().equals(Md5Utils.getMD5String(code))) {
                        try {
                            return BitmapUtils.readBitMap(new FileInputStream(file));
                        } catch (FileNotFoundException e) {
                            return bitmap;
                        }
                    }
                }
            }
        }
        return bitmap;
    }
}
