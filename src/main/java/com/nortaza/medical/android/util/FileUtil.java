/*
 * External-storage helpers: a mounted-state check, file and directory creation, and a lazily
 * cached storage root path.
 */
package com.nortaza.medical.android.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    private static String SDPATH;

    public static boolean existSDCard() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    public static File creatSDFile(String path, String fileName) throws IOException {
        File file = new File(path, fileName);
        // The false result for an existing file is ignored, so the existing file is returned as it
        // is.
        file.createNewFile();
        return file;
    }

    public static File creatSDDir(String dirName) {
        File dir = new File(getSDPATH(), dirName);
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    public static String getSDPATH() {
        // The path is cached on the first call made while storage is mounted; before that call it
        // stays null.
        if (existSDCard() && SDPATH == null) {
            SDPATH = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        return SDPATH;
    }

}
