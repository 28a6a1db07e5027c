package com.lanvelor.fnsdk.core.util.common.file;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class FNFilePathUtils {

    public static String getExStorageRootPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * From Android 10 an app may write only its own folder of external storage: a path under the
     * storage root is moved there.
     */
    public static String transformPathToLegal(Context context, String path) {
        String root = getExStorageRootPath(context);
        File own = context.getExternalFilesDir(null);
        // From API 29, with an own folder, a path under the root moves there, e.g. root +
        // "/a/b.txt" becomes own folder + "/a/b.txt". Other paths are returned as given.
        if (Build.VERSION.SDK_INT >= 29 && own != null && path.startsWith(root)) {
            return own.getAbsolutePath() + path.substring(root.length());
        }
        return path;
    }
}
