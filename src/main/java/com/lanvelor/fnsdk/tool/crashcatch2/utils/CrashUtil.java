/*
 * Static helpers for crash files and preference counters, with no shared state. File writes and
 * preference commits finish before they return, so the data is on disk even if the process ends
 * right after.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Files and shared-preference counters of the crash catch; each preference file is named by the
 * caller (an error's md5, or "unityError").
 */
public class CrashUtil {

    public static void saveContentToFile(String dir, String name, String content, boolean append) {
        File folder = new File(dir);
        // The result of mkdirs is not checked; if the folder cannot be made, the open below fails
        // and the failure is only logged.
        folder.mkdirs();
        // With append set to true the content is added to an existing file; with false the file is
        // replaced.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name), append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            CrashLog.i("save " + name + " failed: " + e);
        }
    }

    public static int getSPDataInt(Context context, String file, String key) {
        // A key that was never written reads as 0, so a fresh counter starts from zero.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void saveSPData(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void saveSPData(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getSPData(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Oldest first. */
    public static void fileSortByTime(List<File> files) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts by ascending lastModified: files stamped 200 and 100 come out in the order
                // 100, 200.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
    }
}
