/*
 * Builds paths under external storage for app files and creates the app folder when it is needed.
 */
package com.torsarex.app.frameworklib.config;

import android.os.Environment;

import java.io.File;

public class BaseAppConstants {



    private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String APP_PATH = "klgz" + File.separator + "app";
    public static String getFileDir() {
        File file = new File(SDCARD_PATH, APP_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Adds a trailing slash but does not create the Images folder itself.
     */
    public static String getImageLoaderCachePath() {
        return getFileDir() + "/" + "Images" + "/";
    }
}
