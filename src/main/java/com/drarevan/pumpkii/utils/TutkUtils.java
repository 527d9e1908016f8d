package com.drarevan.pumpkii.utils;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of new snapshot and recording files in the media folder.
 */
public class TutkUtils {

    private TutkUtils() {
    }

    /**
     * A new snapshot path, e.g. ".../20240131_154502_123.jpg": the name starts with the date
     * (yyyyMMdd) that the gallery groups by. A non-empty tag (such as a device number) is added
     * before the extension.
     */
    public static String vavaCaptureResourcesPath(String tag) {
        return newPath(TutkPath.PATH_RESOURCES_TEMP_PICTURE, tag, ".jpg");
    }

    /**
     * A new recording path, named like the snapshots and ending with ".mp4".
     */
    public static String vavaVideoResourcesPath(String tag) {
        return newPath(TutkPath.PATH_RESOURCES_TEMP_VIDEO, tag, ".mp4");
    }

    private static String newPath(String folder, String tag, String extension) {
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        if (!TextUtils.isEmpty(tag)) {
            name += "_" + tag;
        }
        return new File(dir, name + extension).getAbsolutePath();
    }
}
