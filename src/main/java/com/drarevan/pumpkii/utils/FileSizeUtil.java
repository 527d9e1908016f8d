package com.drarevan.pumpkii.utils;

import java.io.File;

/**
 * Sizes of files and folders.
 */
public class FileSizeUtil {

    private FileSizeUtil() {
    }

    /**
     * Size of a file, or the total of a folder's files, in KB (sizeType 2, the one unit the app
     * asks for), rounded to two decimals. For example, a 2560-byte file gives 2.5. A missing file
     * gives 0.
     */
    public static double getFileOrFilesSize(File file, int sizeType) {
        long bytes = 0;
        if (file != null && file.exists()) {
            bytes = file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return Math.round(bytes / 1024d * 100d) / 100d;
    }

    private static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }
}
