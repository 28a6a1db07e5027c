/*
 * Gates device-info collection and upload behind a fixed version check and a configuration flag,
 * using one shared instance. load or setChannel must run first to create the config and the
 * collector; reportEncData, setDelay and updateInfo return early until both exist. reportEncData
 * asks the collector for encoded data, and its callback sends the data either as a log event when
 * config.postUrl is empty or as a GET request to that URL.
 */
package app.device.info;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

public class FkManager {

    /**
     * Created on the first getInstance call and reused afterward.
     */
    private static FkManager instance;

    /**
     * Starts null and is created by load or setChannel; setDelay, updateInfo and reportEncData do
     * nothing while it is null.
     */
    private DeviceInfoCollector loader;

    /**
     * Shares the same lifecycle as loader, and is passed to every collector call so channel and
     * enabled state reach it.
     */
    private FkConfig config;

    // 版本号限制返回true可以继续
    private boolean isVersionSupported() {
        // Compares each dot-separated part in turn against the minimum 3.1.8.47.0: for
        // "3.1.8.51.0" the parts 3, 1 and 8 tie, then 51 > 47 returns true.
        try {
            String currentVersion = "3.1.8.51.0";
            String[] split = currentVersion.split("\\.");
            int[] tempArr = new int[5];

            tempArr[0] = 3;
            tempArr[1] = 1;
            tempArr[2] = 8;
            tempArr[3] = 47;
            tempArr[4] = 0;

            if (split.length > 0) {
                int end;
                if (5 < split.length) {
                    end = 5;
                } else {
                    end = split.length;
                }
                // With five or more parts, only the first five are compared, and a tie on all five
                // still counts as supported.
                if (end == 5) {
                    for (int i = 0; i < end; i++) {
                        int ver = Integer.parseInt(split[i]);
                        if (ver < tempArr[i]) {
                            return false;
                        } else if (ver > tempArr[i]) {
                            return true;
                        }
                    }
                    return true;
                } else {
                    // With fewer than five parts, a tie through the fourth part returns true, but
                    // a string of three or fewer parts that ties throughout leaves the loop and
                    // returns false.
                    for (int i = 0; i < end; i++) {
                        int ver = Integer.parseInt(split[i]);
                        if (ver < tempArr[i]) {
                            return false;
                        } else if (ver > tempArr[i]) {
                            return true;
                        } else {
                            if (i == 3) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {

        }
        // Also reached when Integer.parseInt throws on a non-numeric part, because the catch
        // swallows the exception.
        return false;
    }

    public static FkManager getInstance() {
        if (instance == null) {
            instance = new FkManager();
        }

        return instance;
    }

    /**
     * 把设备指纹数据发送到服务器
     *
     * @param fkData  设备指纹数据
     * @param postUrl 接口地址
     */
    private void postFkData(final Activity act, final String fkData, String postUrl) {
        // Returns without sending, because the request is executed against this Activity.
        if (act == null) {
            return;
        }

        // Sends the fingerprint as "fpd" together with the common parameters, and the response
        // body is only logged.
        FNHttp.create()
                .url(postUrl)
                .method("GET")
                .addParam("fpd", fkData)
                .addParam(SsjjFNLogManager.getInstance().fillCommonAll())
                .onResponse(new FNHttpOnResponseListener() {
                    @Override
                    public void onResponse(FNHttpResponse response) {
                        LogUtil.i("post fk data response: " + response.data);
                    }
                })
                .exec(act);
    }

    /**
     * 加载设备信息采集
     */
    public void load(Context context) {

        if (!isVersionSupported()) {
            LogUtil.i("ver is to low no load");
            return;
        }

        // Creates the config and collector only if they are missing, so calling load after
        // setChannel keeps the channel already set.
        if (this.config == null) {
            this.config = new FkConfig();
        }

        if (this.loader == null) {
            this.loader = new DeviceInfoCollector();
        }

        if (this.config.isEnabled()) {

            // 加载指纹信息
            this.loader.collectDeviceInfo(context, this.config);
        } else {
            LogUtil.i("服务端返回不需要加载");
        }
    }

    public void setChannel(String channel) {

        if (!isVersionSupported()) {
            LogUtil.i("ver is to low no load");
            return;
        }

        if (this.config == null) {
            this.config = new FkConfig();
        }

        if (this.loader == null) {
            this.loader = new DeviceInfoCollector();
        }


        this.config.setChannel(channel);

    }

    /**
     * 上传
     */
    public void reportEncData(final Activity activity) {
        try {

            if (this.loader == null || this.config == null) {
                return;
            }

            if (!this.config.isEnabled()) {
                return;
            }

            if (!isVersionSupported()) {
                return;
            }

            // Captured so the callback can log how long the collector took to produce the encoded
            // data.
            final long startTime = System.currentTimeMillis();

            this.loader.upload(new DeviceInfoCollector.ResultCallback() {

                @Override
                public void onResult(String encData) {
                    try {
                        LogUtil.i("getEncDataTime: " + (System.currentTimeMillis() - startTime));

                        LogUtil.i("encData: " + encData);

                        // An empty or null postUrl sends the data through the log event manager;
                        // otherwise it goes to the dedicated URL.
                        if (TextUtils.isEmpty(config.postUrl)) {
                            // 调用日志接口上传
                            SsjjFNParams params = new SsjjFNParams();
                            params.put("fpd", encData);

                            FNLog2Manager.getInstance().logFkEvent(params);
                        } else {
                            // 单独接口上传
                            postFkData(activity, encData, config.postUrl);
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 记录时间
     */
    public void setDelay(long time) {
        // Before load or setChannel has run, the time is dropped rather than queued.
        if (this.loader == null || this.config == null) {
            return;
        }

        this.loader.recordTimestamp(this.config, time);
    }

    /**
     * 记录当前事件
     */
    public void updateInfo(String action, String type, String extra) {
        if (this.loader == null || this.config == null) {
            return;
        }

        // Events passed before initialization are dropped in the same way as in setDelay.
        this.loader.recordEvent(this.config, action, type, extra);
    }

}
