/*
 * Gathers a device and app profile into a string map, turns it into JSON, encrypts it with RSA and
 * hands the Base64 text to a callback. collectDeviceInfo checks one FkConfig switch per item. For
 * each enabled item it runs a probe: WiFi, settings, shell commands, a per-process file, the call
 * stack, sensors, the signing certificate, storage, CPU, memory or battery. It stores the probe's
 * text under a decoded key. recordTimestamp and recordEvent add entries to the same map, and
 * upload reads whatever the map holds on a new thread. Most probes catch their own errors and
 * return empty text or zero, but anything that escapes ends collectDeviceInfo at that point.
 */
package app.device.info;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.cz.Base64Utils;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.support.v4.content.ContextCompat;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances keep state: reportValues accumulates across every collect and record call and is never
 * cleared, so a reused instance uploads old entries unless the same keys overwrite them.
 */
public class DeviceInfoCollector {
    // 存储采集到的设备信息的 HashMap
    private HashMap<String, String> reportValues = new HashMap<String, String>();

    /**
     * Key text for rsaEncrypt, decoded once when the instance is built. rsaEncrypt decodes it a
     * second time with Base64Utils to get the X.509 bytes, so the literal holds Base64 of Base64
     * key text.
     */
    private String publicKey = decodeBase64("");

    // 获取 WiFi IP 地址的方法
    private String getWifiIp(Context context) {
        // Stays empty when the manager is missing or any call throws, and upload drops empty
        // values, so a failed read leaves no entry.
        String ip = "";
        try {
            // 获取 WifiManager 对象
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("");
            // WifiInfo gives the IPv4 address as an int with the first octet in the lowest byte,
            // so the shifts 0, 8, 16 and 24 with mask 0xFF read the octets in order; for
            // 0x0100A8C0 they give 192, 168, 0 and 1.
            if (wifiManager != null) {
                // 获取已连接的 WiFi 连接信息
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                // 获取 WiFi IP 地址
                int ipAddress = connectionInfo.getIpAddress();
                // 将字节转换为 IP 地址字符串
                ip = ((ipAddress & 0xFF) + "") + "" + ((ipAddress >> 8 & 0xFF) + "")
                        + "" + ((ipAddress >> 16 & 0xFF) + "") + "" + (ipAddress >> 24 & 0xFF);
            }
        } catch (Throwable ex) {
        }
        return ip;
    }

    // 获取 WiFi MAC 地址的方法
    private String getWifiMac(Context context) {
        String mac = "";
        try {
            // 获取 WifiManager 对象
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("");
            if (wifiManager != null) {
                // 获取已连接的 WiFi 连接信息
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                // 获取 WiFi MAC 地址
                mac = connectionInfo.getMacAddress();
            }
        } catch (Throwable ex) {
        }
        // The platform value is returned unchecked and may be null; upload treats null like empty
        // and skips the key.
        return mac;
    }

    // 获取 WiFi SSID（网络名称）的方法
    private String getWifiSsid(Context context) {
        String ssid = "";
        try {
            // 获取 WifiManager 对象
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("");
            if (wifiManager != null) {
                // 获取已连接的 WiFi 连接信息
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // 获取 WiFi SSID
                ssid = wifiInfo.getSSID();
            }
        } catch (Throwable ex) {
        }
        // Returned exactly as the platform reports it, so any quotes around the network name are
        // kept.
        return ssid;
    }

    // 根据偏好设置和外部存储中的标记文件判断是否首次运行
    private boolean ensureMarkerFile(Context context) {
        // Starts true so that an exception before the preference read still reports a first run.
        boolean result = true;
        try {
            SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
            // The flag defaults to true and is set to false at once, so only the first call after
            // the preferences are created can see true from here.
            result = preferences.getBoolean("", true);
            preferences.edit().putBoolean("", false).apply();
            // On that first call a marker file outside the preferences decides: an existing marker
            // turns the result to false, and a missing one is created so that a later call
            // starting from fresh preferences reports false. Trace: fresh preferences with no
            // marker give true and create it; fresh preferences with the marker give false; any
            // second call gives false from the preference. If the storage state does not match the
            // literal, only the preference counts.
            if (result) {
                // 检查外部存储状态
                if ("".equals(Environment.getExternalStorageState())) {
                    // 构建文件路径
                    String filePath = FNFilePathUtils.getExStorageRootPath(context) + File.separator + "" + File.separator + SsjjFNUtility.md5(context.getPackageName() + "");
                    filePath = FNFilePathUtils.transformPathToLegal(context, filePath);
                    File file = new File(filePath);
                    if (!file.exists()) {
                        File parentFile = file.getParentFile();
                        // If the parent folder can neither be found nor made, no file is created
                        // and the result stays true.
                        if (parentFile != null && (parentFile.exists() || parentFile.mkdirs())) {
                            // 创建文件
                            file.createNewFile();
                        }
                    } else {
                        result = false;
                    }
                }
            }
        } catch (Throwable ex) {
        }
        return result;
    }

    /**
     * Null or empty input gives the empty string, and malformed Base64 is caught and also gives
     * the empty string. Nearly every key, setting name and command in this class passes through
     * here, so a bad literal quietly becomes an empty key, which upload then drops.
     */
    public static String decodeBase64(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            // The decoded bytes become a String in the platform default charset.
            return new String(Base64.decode(input, Base64.DEFAULT));
        } catch (Throwable ignored) {

        }
        return "";
    }

    // 对字节数组进行 Base64 编码的静态方法
    public static String encodeBase64(byte[] input) {
        if (input == null || input.length == 0) {
            return "";
        }
        try {
            // 将字节数组进行 Base64 编码，替换掉特殊字符并修剪字符串
            return new String(Base64.encode(input, Base64.DEFAULT)).replace("\r", "")
                    .replace("\n", "").trim();
        } catch (Throwable ignored) {

        }
        return "";
    }

    // 检查当前应用程序是否可调试的私有方法
    private int isAppDebuggable(Context context) {
        // Returns 1 only when this app's own ApplicationInfo carries FLAG_DEBUGGABLE; a null info
        // or any exception gives 0. The int is turned into text by collectDeviceInfo.
        try {
            // 检查应用程序标志中是否设置了可调试标志
            boolean isDebuggable = (context.getApplicationInfo() != null) &&
                    (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (isDebuggable) {
                return 1; // 可调试
            }
        } catch (Throwable ignored) {

        }
        return 0; // 不可调试
    }

    // 检查当前设备是否启用了调试功能的私有方法
    private int isDebuggingEnabled(Context context) {
        // Gives 1 only when both conditions hold: a debugger is attached to this process and the
        // secure setting read below is above zero. A missing setting counts as 0, so without it
        // the result is 0 even with a debugger attached.
        try {
            // 检查是否连接到调试器
            boolean isConnectedToDebugger = Debug.isDebuggerConnected();

            // 读取安全设置项是否开启
            boolean settingEnabled = Settings.Secure.getInt(context.getContentResolver(), "", 0) > 0;

            // 调试器已连接且该设置项开启时返回 1，否则返回 0
            if (isConnectedToDebugger && settingEnabled) {
                return 1; // 可调试
            } else {
                return 0; // 不可调试
            }
        } catch (Throwable ignored) {

        }
        return 0; // 不可调试
    }

    /**
     * Exceptions from key decoding, key building or the cipher are thrown to the caller; upload
     * catches them and then skips the callback.
     */
    public static byte[] rsaEncrypt(byte[] plainText, String publicKeyText) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64Utils.decode(publicKeyText));
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
        // The bare "RSA" transformation uses the provider's default mode and padding, and each
        // doFinal call below encrypts one block on its own.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int offset = 0;
        byte[] buffer;
        // Plaintext is cut into blocks of at most 22 bytes, and each block becomes one ciphertext
        // block the size of the key modulus.
        int chunkSize = 22;
        int dataLength = plainText.length;
        int chunk = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 50 bytes run at offsets 0, 22 and 44 with lengths 22, 22 and 6, giving three
        // ciphertext blocks. With a 1024-bit key that is 3 × 128 = 384 output bytes.
        while (dataLength - offset > 0) {
            if (dataLength - offset > chunkSize) {
                buffer = cipher.doFinal(plainText, offset, chunkSize);
            } else {
                buffer = cipher.doFinal(plainText, offset, dataLength - offset);
            }
            out.write(buffer, 0, buffer.length);
            chunk++;
            // The next offset is chunk × chunkSize, which equals the previous offset plus one
            // block.
            offset = chunk * chunkSize;
        }
        // Blocks are joined with no length headers, so a receiver must split the data at the
        // modulus length and decrypt each piece on its own.
        byte[] finalBuffer = out.toByteArray();
        out.close();
        return finalBuffer;
    }

    /**
     * Three checks can each set firstFlag or thirdFlag: installed package names, entries read from
     * a file tied to this process id, and the current call stack. The result is JSON with three
     * fields, and the middle field is always 0. Any outer failure gives the empty string, which
     * upload drops.
     */
    private String getEnvironmentFlags(Context context) {
        try {
            boolean firstFlag = false;
            boolean thirdFlag = false;

            PackageManager pm = context.getPackageManager();
            // Scans every installed package that the package manager returns; on newer Android
            // versions, package visibility rules can shorten this list.
            for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
                String packageName = app.packageName;
                if (packageName.equals(decodeBase64(""))) {
                    firstFlag = true;
                }
                if (packageName.equals(decodeBase64(""))) {
                    thirdFlag = true;
                }
            }

            // 检查进程相关文件中的条目
            try {
                Set<String> entries = new HashSet<>();
                // The path is built around this process's own pid.
                String filePath = "" + android.os.Process.myPid() + "";
                BufferedReader reader = new BufferedReader(new FileReader(filePath));
                for (String line; (line = reader.readLine()) != null; ) {
                    // Only lines ending with one of the two suffixes are used, and only the text
                    // after the last space is kept. The set removes duplicates, so each distinct
                    // entry is checked once.
                    if (line.endsWith("") || line.endsWith("")) {
                        String entry = line.substring(line.lastIndexOf(" ") + 1);
                        entries.add(entry);
                    }
                }
                reader.close();

                for (String entry : entries) {
                    if (entry.contains(decodeBase64(""))) {
                        thirdFlag = true;
                    }
                    if (entry.contains(decodeBase64(""))) {
                        firstFlag = true;
                    }
                }
            } catch (Exception ignored) {

            }

            // 检测方法调用栈特征
            try {
                // Throwing and catching a fresh exception is a way to capture the current call
                // stack as StackTraceElement objects.
                throw new Exception("");
            } catch (Exception e) {
                // Counts frames whose class matches one decoded name; firstFlag is set only when a
                // second such frame appears, so one frame of that class is not enough.
                int stackTraceDepth = 0;
                for (StackTraceElement stackTrace : e.getStackTrace()) {
                    if (stackTrace.getClassName().equals(decodeBase64(""))) {
                        stackTraceDepth++;
                        if (stackTraceDepth == 2) {
                            firstFlag = true;
                        }
                    }
                    // These three checks match a class and method name pair, not just the class.
                    if (stackTrace.getClassName().equals(decodeBase64("")) && stackTrace.getMethodName().equals("")) {
                        thirdFlag = true;
                    }
                    if (stackTrace.getClassName().equals(decodeBase64("")) && stackTrace.getMethodName().equals("")) {
                        firstFlag = true;
                    }
                    if (stackTrace.getClassName().equals(decodeBase64("")) && stackTrace.getMethodName().equals("")) {
                        firstFlag = true;
                    }
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(decodeBase64(""), firstFlag ? 1 : 0);
            jsonObject.put(decodeBase64(""), 0);
            jsonObject.put(decodeBase64(""), thirdFlag ? 1 : 0);

            return jsonObject.toString();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Builds JSON with an error field, the integer value of a secure setting, and, when that value
     * is 1, an array of components. The array keeps only components that are listed in a second
     * setting and are also running as services.
     */
    private String getEnabledRunningServices(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", 0);
            int accessibilityEnabled = 0;

            try {
                accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "");
                LogUtil.i("" + accessibilityEnabled);
            } catch (Settings.SettingNotFoundException ignore) {
                // A missing setting marks the error field as 1 and leaves the value at 0, so the
                // service lookup is skipped.
                jsonObject.put("", 1);
            }

            // The second setting's value is split on ':' into component strings.
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            jsonObject.put("", accessibilityEnabled);

            // Only the exact value 1 enables the lookup; any other value, including 2, goes to the
            // else branch.
            if (accessibilityEnabled == 1) {
                ActivityManager manager = (ActivityManager) context.getSystemService("");
                // At most 100 running services are returned, and newer Android versions report
                // only the caller's own services, which can leave this list short.
                List<ActivityManager.RunningServiceInfo> runningServiceList = manager.getRunningServices(100);
                List<String> accessibilityService = new ArrayList<>();

                if (runningServiceList != null && runningServiceList.size() > 0) {
                    for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceList) {
                        accessibilityService.add(runningServiceInfo.service.getClassName());
                    }
                }
                final String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "");
                if (settingValue != null) {
                    JSONArray accessibility = new JSONArray();
                    splitter.setString(settingValue);
                    while (splitter.hasNext()) {
                        String componentNameString = splitter.next();
                        LogUtil.i("" + componentNameString);
                        // Kept only on an exact string match with a running service's class name,
                        // so a component written in any other form is dropped.
                        if (accessibilityService.contains(componentNameString)) {
                            LogUtil.i("");
                            accessibility.put(componentNameString);
                        }
                    }
                    // When the second setting is null the array is left out completely rather than
                    // written as empty.
                    jsonObject.put("", accessibility);
                }
            } else {
                LogUtil.i("");
            }
            return jsonObject.toString();
        } catch (Throwable error) {
            // On failure, a new object holding only the error flag 1 replaces any partial result;
            // if even that fails, the trace is printed and the empty string is returned.
            JSONObject errorObject = new JSONObject();
            try {
                errorObject.put("", 1);
                return errorObject.toString();
            } catch (Throwable ignored) {
            }
            error.printStackTrace();
        }
        return "";
    }

    // 获取 WiFi BSSID（基站标识符）的方法
    private String getWifiBssid(Context context) {
        String bssid = "";
        try {
            // 获取 WifiManager 对象
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("");
            if (wifiManager != null) {
                // 获取已连接的 WiFi 连接信息
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // 获取 WiFi BSSID
                bssid = wifiInfo.getBSSID();
            }
        } catch (Throwable ex) {
        }
        // Returned as the platform reports it; a null value is later skipped by upload.
        return bssid;
    }

    // 依次执行命令，返回第一个非空结果
    private String getFirstCommandOutput() {
        // 定义命令和解码后的命令数组
        String[] commands = new String[]{
                decodeBase64(""),
                decodeBase64(""),
                decodeBase64(""),
                decodeBase64(""),
                decodeBase64(""),
                decodeBase64("")
        };

        // 遍历命令数组
        for (String command : commands) {
            // 运行命令并获取结果
            String result = runShellCommand(decodeBase64("") + command + decodeBase64(""));
            // 如果结果不为空，则返回
            if (!TextUtils.isEmpty(result)) {
                // The six decoded commands run in order, each wrapped in a decoded prefix and
                // suffix, and the first non-empty first line of output wins; later commands are
                // not run. When all six fail, the empty string goes into the build info JSON.
                return result;
            }
        }
        // 如果所有命令的结果都为空，则返回空字符串
        return "";
    }

    /**
     * Gives a JSON array with one object per installed input method, holding its service name and
     * settings activity. org.json removes a key when put is called with null, so a method with no
     * settings activity has no such field. Any failure gives the empty string.
     */
    private String getInputMethods(Context context) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (InputMethodInfo inputMethodInfo : ((InputMethodManager) context.getSystemService(""))
                    .getInputMethodList()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(decodeBase64(""), inputMethodInfo.getServiceName());
                jsonObject.put(decodeBase64(""), inputMethodInfo.getSettingsActivity());
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (Throwable ignore) {
        }
        return "";
    }

    /**
     * Gives a JSON array with one string per network interface: its name followed by each
     * non-empty host address. Any exception is printed and gives the empty string.
     */
    private String getNetworkInterfaces(Context context) {
        try {
            // 创建一个 JSONArray 对象，用于存储网络接口信息
            JSONArray jsonArray = new JSONArray();

            // 获取所有网络接口的枚举
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // IPv6 addresses from getHostAddress can include a scope suffix such as %wlan0, and
            // those are stored as given.
            while (interfaces.hasMoreElements()) {
                // 获取当前的网络接口
                NetworkInterface networkInterface = interfaces.nextElement();

                // 创建一个字符串缓冲区，用于构建当前网络接口的信息字符串
                StringBuilder builder = new StringBuilder();
                builder.append(networkInterface.getName()).append("");

                // 获取当前网络接口的 IP 地址枚举
                Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
                while (inetAddressEnumeration.hasMoreElements()) {
                    // 获取当前 IP 地址
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    // 检查 IP 地址是否非空
                    if (!TextUtils.isEmpty(inetAddress.getHostAddress())) {
                        builder.append(inetAddress.getHostAddress()).append("");
                    }
                }

                // 如果当前网络接口的信息字符串不为空，则将其添加到 JSONArray 中
                if (builder.length() > 0) {
                    jsonArray.put(builder.substring(0, builder.length() - 1));
                }
            }

            // 返回网络接口信息字符串的 JSON 表示形式
            return jsonArray.toString();
        } catch (Throwable ex) {
            // 捕获处理异常
            ex.printStackTrace();
        }
        return "";
    }

    // 获取权限状态的私有方法
    private int getPermissionStatus(Context context) {
        // From API 23 on, the result is 1 only when both runtime permissions are granted. On older
        // versions, any nonzero value of the secure setting gives 1. An exception also gives 1,
        // unlike most probes here, which fall back to 0.
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // 如果 SDK 版本大于 Lollipop MR1，则使用权限检查方法获取权限状态
                return (ContextCompat.checkSelfPermission(context, "") ==
                        PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context,
                        "") ==
                        PackageManager.PERMISSION_GRANTED) ? 1 : 0;
            }
            // 如果 SDK 版本小于等于 Lollipop MR1，则读取安全设置项获取状态
            return Settings.Secure.getInt(context.getContentResolver(), "", 0) == 0 ? 0 : 1;
        } catch (Throwable ignored) {
        }
        return 1;
    }

    // 获取权限标志的私有方法
    private String getPermissionFlags(Context context) {
        // On API 23 and later, one of two markers is added for each of two permissions in a fixed
        // order. Context.checkSelfPermission exists only from that level, which is why it is
        // called only inside this branch. On older versions a single fixed marker is used, and any
        // failure gives the empty string.
        try {
            StringBuilder builder = new StringBuilder();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 如果 SDK 版本大于等于 Marshmallow，则使用权限检查方法获取权限标志
                if (context.checkSelfPermission("") ==
                        PackageManager.PERMISSION_GRANTED) {
                    builder.append("");
                } else {
                    builder.append("");
                }
                if (context.checkSelfPermission("") ==
                        PackageManager.PERMISSION_GRANTED) {
                    builder.append("");
                } else {
                    builder.append("");
                }
            } else {
                // 如果 SDK 版本小于 Marshmallow，则使用固定标志
                builder.append("");
            }
            return builder.toString();
        } catch (Throwable ignored) {
        }
        return "";
    }

    // 获取屏幕参数信息的私有方法
    private String getScreenMetrics(Context context) {
        // Nothing here catches exceptions, so a failure passes to collectDeviceInfo's outer catch
        // and stops all remaining items.
        if (context == null) {
            return "";
        }
        // 获取显示参数对象
        DisplayMetrics metrics = new DisplayMetrics();
        // 获取窗口管理器
        WindowManager windowManager = (WindowManager) context.getSystemService("");
        // 检查窗口管理器是否为空
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            // 获取默认显示设备的参数，并返回屏幕信息
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // getMetrics reports the size available to the app, which can be smaller than the
            // physical panel, plus the density scale factor.
            return metrics.widthPixels + "" + metrics.heightPixels + "" + metrics.density;
        }
        return "";
    }

    // 执行 Shell 命令的方法
    private String runShellCommand(String command) {
        // 初始化 BufferedReader 和 Process 对象
        BufferedReader bufferedReader = null;
        // Runs a decoded prefix plus the command through Runtime.exec, which splits the string on
        // whitespace, and returns only the first line of standard output. With no output, readLine
        // gives null, so callers test with TextUtils.isEmpty; on failure the result is empty.
        Process process = null;
        try {
            // 使用 Runtime 类执行 Shell 命令，并获取进程对象
            process = Runtime.getRuntime().exec(decodeBase64("") + command);

            // 获取进程标准输出流，并创建 BufferedReader 对象读取输出
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // 读取一行输出，并返回
            return bufferedReader.readLine();
        } catch (Throwable ignored) {
        } finally {
            // 关闭 BufferedReader 和 Process 对象
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ignored) {
                }
            }
            // The process is destroyed even if it is still writing, so a command that runs on
            // holds things up only until its first line.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable ignored) {
                }
            }
        }
        return "";
    }

    /**
     * Lists the top level of external storage as a JSON array of objects holding a name and a
     * creation time. On API 26 and later the time comes from java.nio as epoch milliseconds; on
     * older versions a fixed placeholder is used. A storage state that does not match gives the
     * empty string.
     */
    private String getExternalStorageFiles(Context context) {
        try {
            if ("".equals(Environment.getExternalStorageState())) {
                JSONArray jsonArray = new JSONArray();
                // 获取外部存储根目录
                File dir = Environment.getExternalStorageDirectory();
                // 获取外部存储根目录下的文件列表
                File[] files = dir.listFiles();
                // listFiles gives null when the folder cannot be read, and then the result is the
                // empty array "[]" rather than the empty string.
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Each file has its own try, so an unreadable entry is printed and skipped
                        // while the others are still listed.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(decodeBase64(""), file.getName());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                BasicFileAttributes fileAttributes = Files.readAttributes(file.toPath(),
                                        BasicFileAttributes.class);
                                jsonObject.put(decodeBase64(""), fileAttributes.creationTime().toMillis());
                            } else {
                                jsonObject.put(decodeBase64(""), "");
                            }
                            jsonArray.put(jsonObject);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                return jsonArray.toString();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    // 执行多条命令并将结果写入 JSON 的私有方法
    private String getCommandOutputs(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Each of the six decoded commands is stored under its own key. When a command prints
            // nothing, a null value goes to put, which removes that key from the object.
            jsonObject.put(decodeBase64(""), runShellCommand(decodeBase64("")));
            jsonObject.put(decodeBase64(""), runShellCommand(decodeBase64("")));
            jsonObject.put(decodeBase64(""), runShellCommand(decodeBase64("")));
            jsonObject.put(decodeBase64(""), runShellCommand(decodeBase64("")));
            jsonObject.put(decodeBase64(""), runShellCommand(decodeBase64("")));
            jsonObject.put(decodeBase64(""), runShellCommand(decodeBase64("")));
            return jsonObject.toString();
        } catch (Throwable ignored) {
        }
        return "";
    }

    // 获取系统整数设置值的私有方法
    private int getSystemIntSetting(Context context) {
        // A missing or unreadable setting gives 0.
        try {
            return Settings.System.getInt(context.getContentResolver(), "", 0);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    // 获取传感器信息的私有方法
    private String getSensors(Context context) {
        // Gives a JSON array with one string per sensor, made from its type number and vendor,
        // with a placeholder for an empty vendor. A null or empty sensor list gives the empty
        // string rather than "[]".
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService("");
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (sensors != null && sensors.size() != 0) {
                JSONArray jsonArray = new JSONArray();
                for (Sensor sensor : sensors) {
                    int type = sensor.getType();
                    String vendor = sensor.getVendor();
                    if (TextUtils.isEmpty(vendor)) {
                        vendor = "";
                    }
                    jsonArray.put(type + "" + vendor);
                }
                return jsonArray.toString();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    // 获取签名摘要（小写十六进制）的私有方法
    private String getSignatureDigest(Context context) {
        // Only the first entry of signatures is hashed. An unknown digest name is caught and gives
        // an empty result, and a package lookup failure also gives the empty string.
        try {
            String PKG = context.getPackageName();
            PackageInfo pis = context.getPackageManager().getPackageInfo(PKG, PackageManager.GET_SIGNATURES);
            Signature sig = pis.signatures[0];
            StringBuffer stringBuffer = new StringBuffer();
            try {
                MessageDigest md = MessageDigest.getInstance("");
                md.reset();
                md.update(sig.toByteArray());
                byte[] digestData = md.digest();
                for (int i = 0; i < digestData.length; i++) {
                    // 0xFF & turns each signed byte into 0 to 255, so -1 becomes ff. Values below
                    // 0x10 produce a single hex digit, and that digit gets the prefix so every
                    // byte has the same width.
                    if (Integer.toHexString(0xFF & digestData[i]).length() == 1) {
                        stringBuffer.append("").append(Integer.toHexString(0xFF & digestData[i]));
                    } else {
                        stringBuffer.append(Integer.toHexString(0xFF & digestData[i]));
                    }
                }
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            }
            return stringBuffer.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 获取签名摘要（大写十六进制）的私有方法
    private String getSignatureFingerprint(Context context) {
        // Hashes the first signing certificate like getSignatureDigest, but writes uppercase hex
        // with a separator appended after each byte.
        try {
            String PKG = context.getPackageName();
            PackageInfo pis = context.getPackageManager().getPackageInfo(PKG, PackageManager.GET_SIGNATURES);
            Signature sig = pis.signatures[0];
            MessageDigest md = MessageDigest.getInstance("");
            byte[] digestData = md.digest(sig.toByteArray());
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digestData.length; i++) {
                // Locale.US keeps the case change the same on any device locale.
                String digit = Integer.toHexString(0xFF & digestData[i]).toUpperCase(Locale.US);
                if (digit.length() == 1) {
                    stringBuffer.append("");
                }
                stringBuffer.append(digit).append("");
            }
            String fingerPrint = stringBuffer.toString();
            // Cuts the last character, which is the one appended after the final byte.
            return fingerPrint.substring(0, fingerPrint.length() - 1);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    // 获取构建信息的私有方法
    private String getBuildInfo(Context context) {
        // Stores model, two ABI fields, manufacturer, board and brand, plus the first non-empty
        // output from getFirstCommandOutput, which can start up to six processes. Any failure is
        // printed and gives the empty string.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(decodeBase64(""), Build.MODEL);
            jsonObject.put(decodeBase64(""), Build.CPU_ABI);
            jsonObject.put(decodeBase64(""), Build.CPU_ABI2);
            jsonObject.put(decodeBase64(""), Build.MANUFACTURER);
            jsonObject.put(decodeBase64(""), Build.BOARD);
            jsonObject.put(decodeBase64(""), Build.BRAND);
            jsonObject.put(decodeBase64(""), getFirstCommandOutput());
            return jsonObject.toString();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return "";
    }

    // 收集设备信息的方法，根据配置项来判断是否收集各项信息，并将结果存储到 reportValues 中
    public void collectDeviceInfo(Context context, FkConfig config) {
        // Items run in the fixed order below, and each one is guarded by its own switch. Values
        // are stored as text, and a later put under the same key replaces an earlier one. Any
        // throwable escaping a step ends the whole method silently, so every later item is
        // skipped.
        try {
            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getEnabledRunningServices(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), Settings.System.getString(context.getContentResolver(), ""));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), ApkUtil.getPkgName(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), ApkUtil.getAppVersion(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                // A separate StorageInfo is built here; the pair of items further down builds its
                // own.
                StorageInfo storageInfo = new StorageInfo(context);
                reportValues.put(decodeBase64(""), "" + storageInfo.availableBytes);
            }

            if (config.isEnabled(decodeBase64(""))) {
                BatteryInfo batteryInfo = new BatteryInfo(context);
                reportValues.put(decodeBase64(""), batteryInfo.toJson());
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), Build.MANUFACTURER);
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), "" + getSystemIntSetting(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getWifiBssid(context));
            }

            // One CpuInfo is shared, built lazily by whichever of the four CPU items runs first,
            // so the cpuinfo command runs at most once per call.
            CpuInfo cpuInfo = null;
            if (config.isEnabled(decodeBase64(""))) {
                cpuInfo = new CpuInfo(context);
                // cpuCount is text and is "-1" when no processor-style line was found.
                reportValues.put(decodeBase64(""), cpuInfo.cpuCount);

            }

            if (config.isEnabled(decodeBase64(""))) {
                if (cpuInfo == null) {
                    cpuInfo = new CpuInfo(context);
                }

                int cpuCount;
                try {
                    // Text that is not a number gives 1. getMaxFrequency also raises anything
                    // below 1 to 1, so "-1" parses to -1 and only core 0 is read.
                    cpuCount = Integer.parseInt(cpuInfo.cpuCount);
                } catch (Throwable ignored) {
                    cpuCount = 1;
                }
                reportValues.put(decodeBase64(""), "" + cpuInfo.getMaxFrequency(cpuCount));
            }

            if (config.isEnabled(decodeBase64(""))) {
                if (cpuInfo == null) {
                    cpuInfo = new CpuInfo(context);
                }
                reportValues.put(decodeBase64(""), cpuInfo.cpuModel);
            }

            if (config.isEnabled(decodeBase64(""))) {
                if (cpuInfo == null) {
                    cpuInfo = new CpuInfo(context);
                }
                // This is the text of the last matching line of the command output, unlike the
                // number from getMaxFrequency.
                reportValues.put(decodeBase64(""), cpuInfo.cpuMaxFreq);
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), "" + isAppDebuggable(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), "" + isDebuggingEnabled(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), ChannelEnv.mnqTag);
            }

            if (config.isEnabled(decodeBase64(""))) {
                // This call has side effects: it flips a preference and may create the marker
                // file, so enabling it changes what later calls report.
                reportValues.put(decodeBase64(""), "" + ensureMarkerFile(context));
            }

            StorageInfo storageInfo = null;
            // Both switches must be on; the StorageInfo built here is then reused by the next
            // item.
            if (config.isEnabled(decodeBase64("")) && config.isEnabled(decodeBase64(""))) {
                storageInfo = new StorageInfo(context);
                reportValues.put(decodeBase64(""), "" + storageInfo.availableBytes);
                reportValues.put(decodeBase64(""), "" + storageInfo.totalBytes);
            }

            if (config.isEnabled(decodeBase64(""))) {
                if (storageInfo == null) {
                    storageInfo = new StorageInfo(context);
                }
                reportValues.put(decodeBase64(""), "" + storageInfo.totalBytes);
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getInputMethods(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getWifiMac(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                MemoryInfo memoryInfo = new MemoryInfo(context);
                reportValues.put(decodeBase64(""), "" + memoryInfo.totalMem);
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), "" + getPermissionStatus(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), ChannelEnv.deviceName);
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), ApkUtil.getAppName(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getNetworkInterfaces(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), ChannelEnv.networkName);
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), ChannelEnv.operatorName);
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), "");
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), ChannelEnv.osVer);
            }

            if (config.isEnabled(decodeBase64(""))) {
                // Only the md5 of the device id is stored, not the raw value.
                reportValues.put(decodeBase64(""), SsjjFNUtility.md5(ChannelEnv.deviceId));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getCommandOutputs(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), SsjjFNLogManager.getInstance().getWifiProxy());
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getEnvironmentFlags(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getScreenMetrics(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), "");
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getSensors(context));
            }

            // The switch name here is Base64-decoded twice before the lookup, unlike the other
            // items.
            if (config.isEnabled(decodeBase64(decodeBase64("")))) {
                reportValues.put(decodeBase64(""), getSignatureDigest(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getSignatureFingerprint(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getWifiSsid(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getBuildInfo(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getWifiIp(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getExternalStorageFiles(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), getPermissionFlags(context));
            }

            if (config.isEnabled(decodeBase64(""))) {
                // Milliseconds since boot, counting deep sleep. Together with the wall-clock time
                // below, a reader can work out when the device booted: 5,000,000 − 3,600,000 gives
                // a boot time of 1,400,000, one hour before.
                reportValues.put(decodeBase64(""), SystemClock.elapsedRealtime() + "");
            }

            if (config.isEnabled(decodeBase64(""))) {
                reportValues.put(decodeBase64(""), System.currentTimeMillis() + "");
            }

        } catch (Throwable ignored) {
        }
    }


    // 记录时间戳的方法，根据配置项来判断是否记录时间戳，并将时间戳存储到 reportValues 中
    public void recordTimestamp(FkConfig config, long ts) {
        // The switch name is passed without decodeBase64, unlike the other lookups. The timestamp
        // is stored as decimal text and replaces any earlier one.
        if (config.isEnabled("")) {
            reportValues.put(decodeBase64(""), ts + "");
        }
    }

    // 记录事件信息的方法，根据配置项来判断是否记录，并将信息写入 reportValues 中
    public void recordEvent(FkConfig config, String mapName, String mapValue, String type) {
        // All events share one key, so each call replaces the previous event. The object holds a
        // fixed value, the type, the current network name and the wall-clock time in milliseconds.
        if (config.isEnabled(decodeBase64(""))) {
            try {
                JSONObject obj = new JSONObject();
                obj.put(decodeBase64(""), "");
                obj.put(decodeBase64(""), type);
                obj.put(decodeBase64(""), ChannelEnv.networkName);
                obj.put(decodeBase64(""), System.currentTimeMillis() + "");
                reportValues.put(decodeBase64(""), obj.toString());
            } catch (Throwable ignored) {
            }
        }
    }

    // 在新线程中将收集到的设备信息加密，并通过回调返回 Base64 结果
    public void upload(final ResultCallback callback) {
        // 创建新线程，并在其中进行加密操作
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The map is read on this worker thread. If another thread is still calling
                // collect or record methods, iteration can throw ConcurrentModificationException,
                // which is caught and printed, and then no callback is made.
                try {
                    // 创建 JSON 对象，用于存储收集到的数据
                    JSONObject rootObj = new JSONObject();

                    // 检查 reportValues 是否有值，如果有则遍历存储在 JSON 对象中
                    if (reportValues != null && reportValues.size() > 0) {
                        for (Map.Entry<String, String> entry : reportValues.entrySet()) {
                            String key = entry.getKey();
                            String val = entry.getValue();
                            // Null or empty keys and values are skipped, so probes that failed or
                            // returned nothing leave no field.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                                rootObj.put(key, val);
                            }
                        }
                    }

                    // 将 JSON 对象转换为字符串
                    String uploadData = rootObj.toString();

                    // 如果数据为空，则返回
                    if (TextUtils.isEmpty(uploadData)) {
                        return;
                    }

                    // 使用 RSA 算法加密数据
                    byte[] postData = rsaEncrypt(uploadData.getBytes(), publicKey);

                    // 调用回调函数
                    if (callback != null) {
                        // The callback runs on this worker thread, not the main thread, and is
                        // called only when encryption succeeds.
                        callback.onResult(encodeBase64(postData));
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
        // 启动线程
        uploadThread.start();
    }

    // 结果回调接口，用于接收加密后的数据
    public interface ResultCallback {
        /**
         * Receives the ciphertext as one line of Base64 text, on a background thread.
         */
        void onResult(String result);
    }

    // 内部类，用于存储存储空间信息
    public static class StorageInfo {
        /**
         * Both fields stay 0 when the storage state does not match or the API level is below 18,
         * where the StatFs byte methods do not exist.
         */
        public long availableBytes;
        public long totalBytes;

        // 构造函数，初始化存储空间信息
        public StorageInfo(Context ctx) {
            try {
                if ("".equals(Environment.getExternalStorageState())) {
                    File path = Environment.getExternalStorageDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        availableBytes = stat.getAvailableBytes();
                        totalBytes = stat.getTotalBytes();
                    }
                    File[] files = path.listFiles();
                    if (files != null) {
                        int length = files.length;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    // 内部类，用于存储 CPU 相关信息
    public static class CpuInfo {
        /**
         * Stays empty when the cpuinfo text is empty or parsing fails, and is "-1" when no
         * processor-style line was found.
         */
        public String cpuCount = ""; // CPU 核心数量
        public String cpuModel = ""; // CPU 型号
        private String cpuInfoText = ""; // CPU 信息文本
        public String cpuMaxFreq = ""; // CPU 最大频率

        // 构造函数，初始化 CPU 信息对象
        public CpuInfo(Context ctx) {
            // The command output is read once, and both parsers work on that same text.
            this.cpuInfoText = readCpuInfo(ctx);
            parseHardware(ctx, this.cpuInfoText);
            parseCpuInfo(this.cpuInfoText);
        }

        // 读取 CPU 信息的方法，返回 CPU 信息文本
        private String readCpuInfo(Context ctx) {
            // Runs a program and argument taken from two decoded literals, and joins all standard
            // output lines with "\n". Any failure, including an unsupported charset name, gives
            // the empty string.
            String result = "";
            try {
                String[] args = {decodeBase64(""), decodeBase64("")};
                ProcessBuilder cmd = new ProcessBuilder(args);
                Process process = cmd.start();
                StringBuffer sb = new StringBuffer();
                String readLine;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), ""));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                    sb.append("\n");
                }
                responseReader.close();
                process.destroy();
                result = sb.toString();
            } catch (Throwable ex) {
            }
            return result;
        }

        // 解析 CPU 硬件信息的方法，返回拼接的硬件标识字符串
        private String parseHardware(Context ctx, String cpuInfo) {
            // Lowercases the text, then appends a marker for each substring test that matches,
            // with a fallback marker when none match. Empty input gives the empty string;
            // do/while(false) lets the empty check jump to the return with break.
            String result = "";
            do {
                if (TextUtils.isEmpty(cpuInfo)) {
                    break;
                }
                final String lowerCpuInfo = cpuInfo.toLowerCase();
                StringBuilder cpuModelInfo = new StringBuilder(32);
                if (lowerCpuInfo.contains(decodeBase64(""))) {
                    cpuModelInfo.append(lowerCpuInfo.contains(decodeBase64("")) ? "" : (lowerCpuInfo.contains(decodeBase64("")) ? "" : ""));
                }
                if (lowerCpuInfo.contains(decodeBase64(""))) {
                    cpuModelInfo.append("");
                }
                if (lowerCpuInfo.contains(decodeBase64("").toLowerCase())) {
                    cpuModelInfo.append("");
                } else if (lowerCpuInfo.contains(decodeBase64(""))) {
                    cpuModelInfo.append("");
                }
                if (lowerCpuInfo.contains(decodeBase64(""))) {
                    cpuModelInfo.append("");
                }
                if (lowerCpuInfo.contains(decodeBase64(""))) {
                    cpuModelInfo.append("");
                }
                if (cpuModelInfo.length() == 0) {
                    cpuModelInfo.append("");
                }
                result = cpuModelInfo.toString();
            } while (false);
            return result;
        }

        // 解析 CPU 信息文本的方法，将解析结果存储到 cpuCount、cpuModel 和 cpuMaxFreq 中
        private void parseCpuInfo(String cpuInfo) {
            // Goes through the trimmed lines once and fills four candidates. cpuNum stays -1 until
            // a processor-style line appears and then counts such lines, so four of them give "4".
            // cpuModel takes the first prefixed name if there is one, else the longest line that
            // qualifies, else the last line starting with the frequency prefix. cpuMaxFreq is
            // always that last frequency line.
            try {
                do {
                    if (TextUtils.isEmpty(cpuInfo)) {
                        break;
                    }
                    int cpuNum = -1;
                    String cpuModeName1 = "";
                    String cpuModeName3 = "";
                    String cpuModeName4 = "";
                    String[] lines = cpuInfo.split("\n");
                    for (String line : lines) {
                        String str = line.trim();
                        if (str.startsWith(decodeBase64("") + "") || str.startsWith(decodeBase64("") + "")) {
                            if (cpuNum < 0) {
                                cpuNum = 0;
                            }
                            ++cpuNum;
                        }
                        if (TextUtils.isEmpty(cpuModeName1) && (str.startsWith(decodeBase64("")) || str.startsWith(decodeBase64("")))) {
                            cpuModeName1 = str.trim();
                            // Only a split into exactly two parts with a non-empty second part
                            // replaces the value with the trimmed second part; otherwise the whole
                            // trimmed line is kept.
                            final String[] kv = cpuModeName1.split("");
                            if (kv.length == 2 && !TextUtils.isEmpty(kv[1])) {
                                cpuModeName1 = kv[1].trim();
                            }
                        }
                        String lowerStr = str.toLowerCase();
                        if (!lowerStr.startsWith(decodeBase64("")) && !lowerStr.startsWith(decodeBase64(""))
                                && !lowerStr.startsWith(decodeBase64("").toLowerCase()) && lowerStr.length() > 5
                                && cpuModeName3.length() < lowerStr.length()) {
                            // Keeps the longest line over 5 characters that starts with none of
                            // the three prefixes; on a tie, the earlier line stays.
                            cpuModeName3 = str;
                        }
                        if (lowerStr.startsWith(decodeBase64(""))) {
                            // Each later match overwrites the earlier one, so the last matching
                            // line wins.
                            cpuModeName4 = str;
                        }
                    }
                    cpuCount = cpuNum + "";
                    if (TextUtils.isEmpty(cpuModeName1)) {
                        cpuModel = TextUtils.isEmpty(cpuModeName3) ? cpuModeName4 : cpuModeName3;
                    } else {
                        cpuModel = cpuModeName1;
                    }
                    cpuMaxFreq = cpuModeName4;
                } while (false);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        // 获取 CPU 最大频率的方法，返回各核心读取值中的最大值
        public long getMaxFrequency(int count) {
            // count below 1 is raised to 1. For each core index i, a path is built from a decoded
            // prefix, i and a decoded suffix, read by a decoded program, and parsed as a long. A
            // core whose output is not a number is printed and skipped. Example: readings of
            // 1800000 and 2400000 give 2400000; if every core fails, the result is 0.
            long maxFreq = 0;
            if (count < 1) {
                count = 1;
            }
            for (int i = 0; i < count; i++) {
                try {
                    String filePath = decodeBase64("") + i + decodeBase64("");
                    String result = "";
                    try {
                        ProcessBuilder cmd = new ProcessBuilder(decodeBase64(""), filePath);
                        Process process = cmd.start();
                        InputStream in = process.getInputStream();
                        // Output is read in 24-byte chunks and appended as text, then trimmed
                        // before parsing.
                        byte[] re = new byte[24];
                        while (in.read(re) != -1) {
                            result = result + new String(re);
                        }
                        in.close();
                        process.destroy();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        result = "";
                    }
                    long fr = Long.parseLong(result.trim());
                    if (maxFreq <= fr) {
                        maxFreq = fr;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            return maxFreq;
        }
    }

    // 内部类，用于存储内存信息
    public static class MemoryInfo {
        public long totalMem;// 总内存大小

        // 构造函数，初始化内存信息
        @SuppressLint("NewApi")
        public MemoryInfo(Context ctx) {
            try {
                ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) ctx.getSystemService("");
                activityManager.getMemoryInfo(mInfo);
                totalMem = mInfo.totalMem;
            } catch (Throwable ex) {
            }
        }
    }

    // 内部类，用于存储电池信息
    private class BatteryInfo {
        private int level;// 电池电量水平
        private int plugged;// 充电状态
        private int health;// 电池健康状态
        private int temperature;// 电池温度
        private int voltage;// 电池电压

        // 构造函数，初始化电池信息
        BatteryInfo(Context ctx) {
            // registerReceiver with a null receiver registers nothing and returns the last sticky
            // broadcast that matches the filter, so there is nothing to unregister. With no such
            // broadcast, every field stays 0. This call is not wrapped in a try, so an exception
            // passes to collectDeviceInfo.
            Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(""));
            if (batteryIntent == null) {
                return;
            }
            // A missing extra is read as 0.
            this.level = batteryIntent.getIntExtra("", 0);
            this.plugged = batteryIntent.getIntExtra("", 0);
            this.health = batteryIntent.getIntExtra("", 0);
            this.temperature = batteryIntent.getIntExtra("", 0);
            this.voltage = batteryIntent.getIntExtra("", 0);
        }

        // 将电池信息转换为 JSON 字符串的方法
        String toJson() {
            // Writes the five stored values under decoded keys; any failure gives the empty
            // string, which upload drops.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(decodeBase64(""), level);
                jsonObject.put(decodeBase64(""), plugged);
                jsonObject.put(decodeBase64(""), health);
                jsonObject.put(decodeBase64(""), temperature);
                jsonObject.put(decodeBase64(""), voltage);
                return jsonObject.toString();
            } catch (Throwable ignored) {
            }
            return "";
        }
    }
}
