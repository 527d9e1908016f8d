package com.drarevan.pumpkii.utils;

import java.io.File;

/**
 * Sizes of files and folders.
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    private FileSizeUtil() {
    }

    /**
     * Size of a file, or the total of a folder's files, in the unit given by sizeType (1 B,
     * 2 KB, 3 MB, 4 GB; 1024 each step), rounded to two decimals. For example, a 2560-byte file
     * gives 2.5 for type 2. A missing file gives 0.
     */
    public static double getFileOrFilesSize(File file, int sizeType) {
        long bytes = 0;
        if (file != null && file.exists()) {
            bytes = file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return formatFileSize(bytes, sizeType);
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

    private static double formatFileSize(long bytes, int sizeType) {
        double size;
        switch (sizeType) {
            case SIZETYPE_KB:
                size = bytes / 1024d;
                break;
            case SIZETYPE_MB:
                size = bytes / (1024d * 1024d);
                break;
            case SIZETYPE_GB:
                size = bytes / (1024d * 1024d * 1024d);
                break;
            case SIZETYPE_B:
            default:
                size = bytes;
                break;
        }
        return Math.round(size * 100d) / 100d;
    }
}
