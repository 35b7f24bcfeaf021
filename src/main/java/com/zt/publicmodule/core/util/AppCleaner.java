package com.zt.publicmodule.core.util;

import android.app.Application;
import android.content.Context;

import java.io.File;

/**
 * 缓存清理 when a screen closes, and the WeChat app id of the manifest's meta-data WX_APP_ID.
 */
public class AppCleaner {

    /**
     * Deletes the files under the app's cache directory; the directories stay.
     */
    public static void clean(Application application) {
        deleteFiles(application.getCacheDir());
    }

    private static void deleteFiles(File dir) {
        // listFiles gives null for a missing or unreadable directory; both end the walk here.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file);
            } else {
                // A failed delete is ignored and the file stays.
                file.delete();
            }
        }
    }

    public static String getWxAppId(Context context) {
        // Gives "" when the manifest has no such meta-data.
        return ConfigReader.getString(context, "WX_APP_ID");
    }
}
