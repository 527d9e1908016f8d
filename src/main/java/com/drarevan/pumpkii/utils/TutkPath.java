package com.drarevan.pumpkii.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * The app's media folder, where snapshots (.jpg) and recordings (.mp4) of the camera are saved
 * and where the gallery lists them from. Pictures and videos share the one folder.
 */
public class TutkPath {

    /**
     * Folder of the snapshots (no trailing separator); set by init.
     */
    public static String PATH_RESOURCES_TEMP_PICTURE;
    /**
     * Folder of the recordings, the same folder as the snapshots; set by init.
     */
    public static String PATH_RESOURCES_TEMP_VIDEO;

    private TutkPath() {
    }

    /**
     * Sets the paths to the folder named folderName (e.g. the package name) under the app's
     * external files folder, or its internal files folder when there is no external storage,
     * and creates it.
     */
    public static void init(Context context, String folderName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File media = TextUtils.isEmpty(folderName) ? new File(base, "media") : new File(base, folderName);
        if (!media.exists()) {
            media.mkdirs();
        }
        PATH_RESOURCES_TEMP_PICTURE = media.getAbsolutePath();
        PATH_RESOURCES_TEMP_VIDEO = media.getAbsolutePath();
    }
}
