package com.drarevan.pumpkii.utils;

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
     * (yyyyMMdd) that the gallery groups by. The app passes no tag.
     */
    public static String vavaCaptureResourcesPath(String tag) {
        return newPath(TutkPath.PATH_RESOURCES_TEMP_PICTURE, ".jpg");
    }

    /**
     * A new recording path, named like the snapshots and ending with ".mp4".
     */
    public static String vavaVideoResourcesPath(String tag) {
        return newPath(TutkPath.PATH_RESOURCES_TEMP_VIDEO, ".mp4");
    }

    private static String newPath(String folder, String extension) {
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, name + extension).getAbsolutePath();
    }
}
