/*
 * Drives the ad tool through FNSDK.invoke with fnadv_* names and checks both the answers and what
 * the stub server records. setUp clears the configured ids and sets a key map string, so each test
 * picks its unit by parameter or by the default that init fills in. invoke turns alternating
 * key/value strings into an FNParam and records answers as "code msg". Work finishes on the main
 * looper or on worker threads, hence the explicit idles and polling helpers. Events under
 * /log2/event carry pipe-separated fields such as adUnitId, which the assertions match.
 */
package com.lanvelor.fnsdk.tool.csj_jh_adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.tool.adv.BannerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class AdvCsjJHTest {

    private final List<String> backs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Stub.start();
        // As the app starts: FNSDK.init fills the ids from the manifest.
        FNToolConfig.appId = FNToolConfig.videoId = FNToolConfig.bannerId = FNToolConfig.interstitialId = "";
        // Mixes full-width and ASCII separators, spaces and an entry with no value; the resolution
        // test shows k1 gives v-mapped, k2 gives v2 and bad gives itself.
        FNToolConfig.videoIdMap = "k1，v-mapped； k2,v2;bad";
    }

    private Activity init() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FNParam p = new FNParam();
        p.putObj("activity", a);
        FNSDK.init(p, (code, msg, param) -> { });
        // Lets work posted to the main looper during init run before any invoke.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private void invoke(String func, String... kv) {
        FNParam p = new FNParam();
        // kv must hold an even count, key then value; each pair becomes one FNParam entry.
        for (int i = 0; i < kv.length; i += 2) p.putObj(kv[i], kv[i + 1]);
        FNSDK.invoke(func, p, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                backs.add(code + " " + msg);
            }
        });
    }

    /**
     * Waits until at least n answers exist and returns the nth, counting from 1.
     */
    private String awaitBack(int n) throws Exception {
        Stub.idleUntil(() -> backs.size() >= n);
        return backs.get(n - 1);
    }

    /** The field of the newest log event of that name, as the server got it. */
    private static String lastEventValue(String eventname) throws Exception {
        JSONArray got = Stub.records("/log2/event");
        // Walks from the newest record back, so the latest event of that name wins; an empty
        // string means none matched.
        for (int i = got.length() - 1; i >= 0; i--) {
            JSONObject p = got.getJSONObject(i).getJSONObject("params");
            if (eventname.equals(p.optString("eventname"))) return p.getString("eventvalue");
        }
        return "";
    }

    /** Events are posted from a thread pool, so the one waited for may arrive before others. */
    private static void awaitEventContaining(String part) throws InterruptedException {
        Stub.idleUntil(() -> {
            try {
                return Stub.records("/log2/event").toString().contains(part);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void showVideoLoadsAndShowsTheMappedUnitAndAValidRewardAnswersZero() throws Exception {
        init();
        invoke("fnadv_showVideoAD", "adUnitIdKey", "k1");
        // A rewarded show that ends with a valid reward answers code 0 with an empty message.
        assertEquals("0 ", awaitBack(1));
        Stub.idleUntil(() -> {
            try {
                return lastEventValue("ad_close_rewarded_video").contains("|adUnitId:v-mapped|");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The fixed fields come first in this order, then a uuid that changes per show.
        assertTrue(lastEventValue("ad_show_succ_rewarded_video").startsWith("adType:rewarded_video|appId:5001|adUnitId:v-mapped|adSource:custom|uuid:"));
        // Each event is posted on its own thread, so they may arrive in any order.
        JSONArray fk = Stub.awaitRecords("/log2/fk", 4);
        // Each of the four fk events must carry the mapped unit in wx_ad_id; names are checked as
        // a set because arrival order varies.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fk.length(); i++) {
            names.add(fk.getJSONObject(i).getJSONObject("params").getString("event_name"));
            assertEquals("v-mapped", fk.getJSONObject(i).getJSONObject("params").getString("wx_ad_id"));
        }
        assertTrue(names.toString(), names.containsAll(List.of("click", "show", "finish", "close")));
    }

    @Test
    public void hasLoadedVideoAnswersLoadingReadyOrFailed() throws Exception {
        init();
        invoke("fnadv_loadVideoAD", "adUnitId", "v9");
        invoke("fnadv_hasLoadedVideo", "adUnitId", "v9");
        // The load answers at once while the check right after still sees it loading; only after
        // the main looper idles does the unit report ready.
        assertEquals("0 ", backs.get(0));
        assertEquals("1 视频正在加载中，请稍后", backs.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        invoke("fnadv_hasLoadedVideo", "adUnitId", "v9");
        assertEquals("0 视频已就绪", backs.get(2));

        // A unit never loaded answers loading and starts its load, which fails while the ad SDK restarts.
        invoke("fnadv_initAD", "appId", "5003");
        invoke("fnadv_hasLoadedVideo", "adUnitId", "v8");
        // Index 4, because the initAD answer took index 3.
        assertEquals("1 视频正在加载中，请稍后", backs.get(4));
        shadowOf(Looper.getMainLooper()).idle();
        invoke("fnadv_hasLoadedVideo", "adUnitId", "v8");
        // The failure answer embeds the error code and message the load received.
        assertEquals("1 视频已加载失败，错误信息：errorCode = 40000, errorMsg = sdk not started", backs.get(5));
    }

    @Test
    public void aShowWhoseLoadOrPlayFailsAnswersOne() throws Exception {
        Activity a = init();
        invoke("fnadv_initAD", "appId", "5003");
        invoke("fnadv_showVideoAD", "adUnitId", "v7");
        // The second answer, right after initAD's; the show fails at the load step.
        assertEquals("1 视频已加载失败，错误信息：errorCode = 40000, errorMsg = sdk not started", awaitBack(2));

        invoke("fnadv_loadVideoAD", "adUnitId", "v6");
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing the activity after a successful load makes the play itself fail, giving the
        // play-failure answer instead of the load-failure one.
        a.finish();
        invoke("fnadv_showVideoAD", "adUnitId", "v6");
        // Answers so far: initAD, failed show, v6 load, then this show at index 3.
        assertEquals("1 视频播放失败", awaitBack(4));
    }

    @Test
    public void anEmptyUnitIdAnswersOne() {
        init();
        // init fills videoId from the manifest, so it is cleared afterwards; with no unit
        // parameter or an empty key, all three calls answer code 1 instead of falling back.
        FNToolConfig.videoId = "";
        invoke("fnadv_showVideoAD");
        invoke("fnadv_hasLoadedVideo", "adUnitIdKey", "");
        invoke("fnadv_loadVideoAD");
        assertEquals(List.of("1 videoId为空", "1 videoId为空", "1 videoId为空"), backs);
    }

    @Test
    public void bannerShowsInItsDialogAndCloses() throws Exception {
        init();
        invoke("fnadv_showBannerAD");
        assertEquals("0 banner展示成功", awaitBack(1));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BannerDialog);
        assertTrue(d.isShowing());
        // The banner dialog's view holds exactly one child.
        assertEquals(1, ((BannerDialog) d).getView().getChildCount());
        invoke("fnadv_closeBannerAD");
        // Closing is posted to the main looper, so it must idle before the dialog reports hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void interstitialShows() throws Exception {
        init();
        invoke("fnadv_showInterstitialAD");
        assertEquals("0 插屏视频播放完成", awaitBack(1));
    }

    @Test
    public void initAdAnswersByAppId() throws Exception {
        Activity a = init();
        assertTrue(FNSDK.isSupport("fnadv_initAD"));
        assertFalse(FNSDK.isSupport("fnadv_showSplashAD"));
        invoke("fnadv_initAD", "appId", "5002");
        // Without appId initAD answers code 1, and an unknown name answers -1 from the facade.
        invoke("fnadv_initAD");
        invoke("fnadv_unknown");
        assertEquals(List.of("0 穿山甲聚合SDK初始化成功", "1 穿山甲聚合SDK初始化失败，appId为空", "-1 not support fnadv_unknown"), backs);

        // A caller without a listener still starts the ad SDK.
        AdvCsjJH adv = new AdvCsjJH();
        adv.init(a);
        SsjjFNParams p = new SsjjFNParams();
        p.put("appId", "5004");
        // A handled name returns true even with a null callback; the event with appId 5004 shows
        // the ad SDK started anyway.
        assertTrue(adv.invokeExt(a, "fnadv_initAD", p, null));
        awaitEventContaining("|appId:5004|");
    }

    @Test
    public void unitIdsResolveByKeyMapThenIdThenRawKeyThenDefault() throws Exception {
        init();
        // Rows come in pairs: the loadVideoAD parameters, then the expected unit. The order is the
        // key map entry, then adUnitId in any letter case, then the raw key, then the manifest
        // default. bad has no value in the map, so it resolves to itself.
        String[][] cases = {
                {"adUnitIdKey", "k1", "adUnitId", "x"}, {"v-mapped"},
                {"adUnitIdKey", "k2", "AdUnitID", "x"}, {"v2"},
                {"adUnitIdKey", "nokey", "adUnitId", "x"}, {"x"},
                {"AdUnitIDKey", "rawkey"}, {"rawkey"},
                {"adUnitIdKey", "bad"}, {"bad"},
                {}, {"945000001"},
        };
        for (int i = 0; i < cases.length; i += 2) {
            // Clearing the records keeps an earlier case's event from satisfying this case's wait.
            Stub.call("/_clear");
            invoke("fnadv_loadVideoAD", cases[i]);
            String want = "|adUnitId:" + cases[i + 1][0] + "|";
            awaitEventContaining(want);
        }
    }
}
