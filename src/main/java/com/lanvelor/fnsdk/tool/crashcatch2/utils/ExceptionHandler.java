/*
 * Records crash reports and uploads them in batches. reportException hashes the report text, with
 * timestamps removed, into an MD5 key and writes the serialized report to "<md5>.bin" under a
 * crashcatchError directory on a single worker thread. It counts repeats in shared preferences
 * under the keys "unityErrorCount" and "unityErrorFlag", and stops recording a key once its flag
 * reaches 3. sendErrorLog first uploads up to five existing ".errorLog" batch files, then groups
 * ".bin" files into batches of at most 15 through uploadErrorLogs. uploadErrorLogs joins the
 * reports into a JSON array file, moves each key's pending count into its flag, uploads, and
 * deletes the ".bin" files. Both upload paths need the "baseInfo" value that reportException
 * stores.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.tool.crashcatch2.FNToolConfig;
import com.lanvelor.fnsdk.tool.crashcatch2.core.FNUploadManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.jsonutils.FNJSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ExceptionHandler {

    /**
     * A single worker runs reports one at a time, in the order reportException submits them, so
     * two reports never write the same files at once.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Passed as the last argument to setLogcat in both branches of reportException.
     */
    public long maxLogSize = 102400;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    public static final ExceptionHandler instance = new ExceptionHandler();

    public static ExceptionHandler getInstance() {
        return instance;
    }

    /**
     * 去除异常栈中的时间
     */
    public final String removeTime(String readLine) {
        try {
            // Matches four digits, dash, two, dash, two, space, two:two:two, comma, three digits.
            // Removing these stamps lets the same error logged at different moments hash to the
            // same key in reportException. A null input makes matcher throw; the catch then
            // returns the input unchanged.
            Pattern compile = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2},\\d{3}");
            Matcher matcher = compile.matcher(readLine);
            readLine = matcher.replaceAll("");
        } catch (Throwable t) {
        }
        return readLine;
    }

    /**
     * 上传错误日志
     *
     * @param realUploadCount 上传的数量
     */
    public final void uploadErrorLogs(Context context, int realUploadCount, List<File> errorFiles, String errorPath) {
        try {
            // Returns without writing anything when there are fewer files than the requested
            // count.
            if (errorFiles == null || errorFiles.size() < realUploadCount) {
                return;
            }

            List<File> realUploadFiles = new ArrayList<File>(15);

            // The millisecond name ends in ".errorLog" and sits in the same directory as the
            // ".bin" files, so a later sendErrorLog picks it up as a pending batch.
            String uploadFileName = System.currentTimeMillis() + ".errorLog";
            String uploadPath = errorPath + File.separator + uploadFileName;
            File uploadFile = new File(uploadPath);

            // 保存上传文件数组头////////////////////////////////
            CrashUtil.saveContentToFile(errorPath, uploadFileName, "[", true);
            ////////////////////////////////////////////////////

            for (int i = 0; i < realUploadCount; i++) {
                File file = errorFiles.get(i);
                // The key is the name up to the first dot, the same fullMd5 that reportException
                // used to name "<md5>.bin".
                String md5 = file.getName().substring(0, file.getName().indexOf("."));

                // Moves the pending count into the uploaded flag and resets the pending count. For
                // example, count 2 and flag 1 give flag 3 and count 0, so later reports with this
                // key are skipped.
                int count = CrashUtil.getSPDataInt(context, md5, "unityErrorCount");
                int hasUploadCount = CrashUtil.getSPDataInt(context.getApplicationContext(), md5, "unityErrorFlag");
                CrashUtil.saveSPData(context.getApplicationContext(), md5, "unityErrorFlag", count + hasUploadCount);
                CrashUtil.saveSPData(context.getApplicationContext(), md5, "unityErrorCount", 0);

                realUploadFiles.add(file);

                // Copies the report JSON raw after the separator already written. Two files a and
                // b give "[" a "," b "]".
                appendFile(uploadFile, file);

                // 保存上传文件数组尾////////////////////////////////
                String str = ",";
                if (i + 1 >= realUploadCount) {
                    str = "]";
                }
                CrashUtil.saveContentToFile(errorPath, uploadFileName, str, true);
                ////////////////////////////////////////////////////
            }

            String baseInfo = CrashUtil.getSPData(context.getApplicationContext(), "unityError", "baseInfo");
            if (!TextUtils.isEmpty(baseInfo)) {
                JSONObject baseInfoJson = new JSONObject(baseInfo);
                // The batch file at uploadPath is sent with false as the third argument;
                // sendErrorLog passes true for older batches.
                FNUploadManager.sendThenDeleteExceptionLog(baseInfoJson, uploadPath, false);
            } else {
                // The ".bin" files are in the batch file and still deleted, so sendErrorLog's loop
                // ends; the batch is dropped at the next sendErrorLog.
                CrashLog.i("baseInfo为空，上报失败");
            }

            // Deletion runs only after the upload step returns; an exception earlier in the method
            // jumps to the outer catch before any file is deleted.
            for (File file : realUploadFiles) {
                CrashUtil.deleteFile(file.getPath());
            }

            realUploadFiles.clear();
        } catch (Throwable t) {
        }
    }


    /**
     * Copies addFile onto the end of destFile in 1 KB chunks. If read or write throws, neither
     * stream is closed.
     */
    public final void appendFile(File destFile, File addFile) throws IOException {
        // The stream opens in append mode, so each call adds to the end of destFile and never
        // truncates it.
        FileOutputStream destFos = new FileOutputStream(destFile, true);
        FileInputStream addFis = new FileInputStream(addFile);
        int size = 1024;
        byte[] fileBytes = new byte[size];
        int len;
        while ((len = addFis.read(fileBytes)) != -1) {
            destFos.write(fileBytes, 0, len);
        }
        addFis.close();
        destFos.flush();
        destFos.close();
    }


    /**
     * 获取目录下指定的 后缀 的文件
     *
     * @param path      文件目录
     * @param extension 指定的后缀
     * @return 按文件名排序的文件数组
     */
    public final File[] listFilesWithSuffix(String path, String extension) {
        //返回文件列表
        if (path == null) {
            // A null path or a missing or non-directory path gives an empty array, never null.
            return new File[0];
        }
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            File[] filesInFolder = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The suffix test is a case-sensitive endsWith on the file name.
                    if (name.endsWith(extension)) {
                        return true;
                    }
                    return false;
                }
            });
            // listFiles returns null when the directory cannot be read.
            if (filesInFolder == null) {
                return new File[0];
            }
            // Names are compared lexicographically. For millisecond names of equal length, this is
            // oldest first.
            Arrays.sort(filesInFolder, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String name1 = o1.getName();
                    String name2 = o2.getName();
                    return name1.compareTo(name2);
                }
            });
            return filesInFolder;
        }
        return new File[0];
    }

    public void reportException(final Context context, final String baseInfo, final String launchInfo
            , final String sdkLog, final String lifecycle, final String gameLog, final String fullLog) {
        // The work is queued, so the caller returns at once and the report is written later on the
        // executor thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CrashLog.i("异常捕获");
                    HashMap<String, Map> baseMap = new HashMap<>();
                    HashMap<String, Map> otherMap = new HashMap<>();

                    // gameLog and fullLog are left out of the key. Reports that differ only in
                    // those share one key and one ".bin" name.
                    String fullMd5 = StringUtils.md5Encryption(baseInfo + launchInfo + removeTime(sdkLog) + removeTime(lifecycle));

                    int hasUploadCount = CrashUtil.getSPDataInt(context.getApplicationContext(), fullMd5, "unityErrorFlag");
                    // Once uploadErrorLogs has raised the flag to 3 or more, the report is dropped
                    // entirely and nothing is counted or saved.
                    if (hasUploadCount < 3) {

                        CrashInfoManager.getInstance().setBaseInfo(baseMap, launchInfo, sdkLog, baseInfo);
                        // otherMap gets placeholder values only so that its "baseInfo" section can
                        // be taken out and stored; uploads need that stored value.
                        CrashInfoManager.getInstance().setBaseInfo(otherMap, "unityError", "unityError", "unityError");

                        CrashInfoManager.getInstance().setDevInfo(baseMap);
                        CrashInfoManager.getInstance().setLaunch(baseMap, false);
                        // The count is raised before setCrash, so the report carries how often
                        // this key has occurred since its last upload. A third occurrence carries
                        // 3.
                        int errorCount = CrashUtil.getSPDataInt(context.getApplicationContext(), fullMd5, "unityErrorCount") + 1;
                        CrashUtil.saveSPData(context.getApplicationContext(), fullMd5, "unityErrorCount", errorCount);
                        CrashInfoManager.getInstance().setCrash(baseMap, lifecycle, "", gameLog, "", errorCount);
                        // Only the exact string "1" selects the larger logcat arguments; null or
                        // any other value passes -1 for all three.
                        if ("1".equals(fullLog)) {
                            CrashInfoManager.getInstance().setLogcat(baseMap, 2000, 50, 50, maxLogSize);
                        } else {
                            CrashInfoManager.getInstance().setLogcat(baseMap, -1, -1, -1, maxLogSize);
                        }
                        CrashInfoManager.getInstance().setSdklog(baseMap);
                        CrashInfoManager.getInstance().setLifeCycle(baseMap);
                        CrashInfoManager.getInstance().setGamelog(baseMap);

                        String content;
                        if (Build.VERSION.SDK_INT < 19)
                            content = new FNJSONObject(baseMap).toString();
                        else {
                            content = new JSONObject(baseMap).toString();
                        }

                        // This inner catch keeps a failure to store baseInfo from stopping the
                        // ".bin" write below.
                        try {
                            JSONObject json = Build.VERSION.SDK_INT < 19 ? new FNJSONObject(otherMap) : new JSONObject(otherMap);
                            JSONObject baseInfo = json.getJSONObject("baseInfo");
                            CrashUtil.saveSPData(context, "unityError", "baseInfo", baseInfo.toString());
                        } catch (Throwable t) {
                        }

                        String fileName = fullMd5 + ".bin";
                        String savePath;
                        // The directory choice must match the one in sendErrorLog, or saved
                        // reports are never found for upload.
                        if (FNToolConfig.isTest)
                            savePath = context.getExternalFilesDir(null) + File.separator + "crashcatchError";
                        else
                            savePath = context.getFilesDir() + File.separator + "crashcatchError";
                        CrashUtil.saveContentToFile(savePath, fileName, content, false);
                    }

                } catch (Exception e) {
                    // Only Exception is caught here; an Error thrown in the task leaves run on the
                    // executor thread.
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendErrorLog(final Context context) {
        // Each call starts its own thread, so the file work below runs off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String errorPath;
                    if (FNToolConfig.isTest)
                        errorPath = context.getExternalFilesDir(null) + File.separator + "crashcatchError";
                    else
                        errorPath = context.getFilesDir() + File.separator + "crashcatchError";
                    List<File> list = Arrays.asList(listFilesWithSuffix(errorPath, ".errorLog"));
                    if (list != null && !list.isEmpty()) {
                        // The list is ordered with CrashUtil.fileSortByTime before the first five
                        // are taken.
                        CrashUtil.fileSortByTime(list);
                        String baseInfo = CrashUtil.getSPData(context.getApplicationContext(), "unityError", "baseInfo");
                        if (!TextUtils.isEmpty(baseInfo)) {
                            JSONObject baseInfoJson = new JSONObject(baseInfo);
                            for (int i = 0; i < list.size(); i++) {
                                // At most five batch files are sent per call; the rest wait for
                                // later calls.
                                if (i < 5) {
                                    File uploadFile = list.get(i);
                                    FNUploadManager.sendThenDeleteExceptionLog(baseInfoJson, uploadFile.getAbsolutePath(), true);
                                } else {
                                    break;
                                }
                            }
                        } else {
                            // With no stored baseInfo, every pending batch file is deleted and the
                            // ".bin" stage is skipped for this call.
                            CrashLog.i("baseInfo为空，上报失败.删除文件");
                            for (int i = 0; i < list.size(); i++) {
                                File file = list.get(i);
                                file.delete();
                            }
                            return;
                        }
                    }

                    list = Arrays.asList(listFilesWithSuffix(errorPath, ".bin"));
                    if (list != null && !list.isEmpty()) {
                        // Each pass bundles 15 ".bin" files. The list is read again afterwards
                        // because uploadErrorLogs deletes the files it put into a batch.
                        while (list.size() > 15) {
                            uploadErrorLogs(context, 15, list, errorPath);
                            list = Arrays.asList(listFilesWithSuffix(errorPath, ".bin"));
                        }
                        // This sends the last group of 15 or fewer. For 37 files: 15, then 15,
                        // then 7.
                        uploadErrorLogs(context, list.size(), list, errorPath);
                    }
                } catch (Throwable t) {
                }
            }
        }).start();
    }

}
