/*
 * Drives OneKeyLoginSdk end to end under Robolectric, with the carrier chosen by the SIM operator
 * code that the shadow TelephonyManager reports and with server requests answered and recorded by
 * Stub. setUp gives the SDK this test's context and replaces the config loader and the current
 * provider through reflection, so each test starts as a new process would. results collects every
 * callback as "code message" in arrival order, and users the User of each finished login. The
 * tests follow init, pre-login, each carrier's auth page, token exchange, multi-account
 * negotiation, argument checks, crash reporting, operator mapping and the provider chain.
 */
package cn.m4399.login.union.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.chinatelecom.account.sdk.ui.AuthActivity;
import cn.m4399.login.union.R;
import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.Options;
import cn.m4399.login.union.api.User;
import cn.m4399.login.union.unicom.UnicomLogin;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import seltenix.CmUnion;
import seltenix.CtUnion;
import seltenix.LoginSdk;
import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginSdkTest {

    private final List<String> results = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private Application app;
    private Activity game;
    /**
     * Taken from getInstance, so state left by one test would reach the next unless setUp resets
     * it.
     */
    private final OneKeyLoginSdk sdk = OneKeyLoginSdk.getInstance();

    private final OnLoginFinishedListener finished = new OnLoginFinishedListener() {
        @Override
        public void onLoginFinished(long code, String message, User user) {
            // Init and fetch callbacks add to results alone, so indices in results and users
            // differ; tests read users through last.
            results.add(code + " " + message);
            users.add(user);
        }
    };

    @Before
    public void setUp() throws Exception {
        Stub.start();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Building LoginSdk's options points the SDK at this test's context, as init does.
        new LoginSdk.Options(app);
        // A new process: no config, no provider.
        Field loader = OneKeyLoginSdk.class.getDeclaredField("configLoader");
        loader.setAccessible(true);
        // A new ClientConfigLoader replaces the old one outright, so no config fetched in an
        // earlier test survives.
        loader.set(sdk, new ClientConfigLoader());
        Field impl = LoginInitializer.class.getDeclaredField("loginImpl");
        impl.setAccessible(true);
        impl.set(sdk.loginInitializer, null);
    }

    private static User last(List<User> list) {
        // Throws IndexOutOfBoundsException, failing the test, when no login has finished.
        return list.get(list.size() - 1);
    }

    private void sim(String operator) {
        // MNC.current reads the operator set here, and init picks its provider from it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    private String init(String operator) throws Exception {
        sim(operator);
        // The call is awaited by count: with one earlier entry, await(2) waits for a second and
        // returns results.get(1), init's own answer.
        int before = results.size();
        sdk.init(new Options(game), new Client("game-1", "fnhf"), (code, msg) -> results.add(code + " " + msg));
        return await(before + 1);
    }

    private String await(int n) throws Exception {
        // Leaves the waiting to Stub.idleUntil with the condition that n entries exist, then
        // returns entry n-1.
        Stub.idleUntil(() -> results.size() >= n);
        return results.get(n - 1);
    }

    private <T extends Activity> T openedPage(Class<T> cls, Intent intent) {
        // The started intent must target cls before a page is built from it, so the wrong
        // carrier's page fails here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Button buttonWithText(View v, String text) {
        // Invisible views and all their children are skipped, so a GONE button is never found.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        // Depth-first through ViewGroups, returning the first visible Button whose text equals
        // text, or null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = buttonWithText(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void initPicksTheProviderOfTheSimOperator() throws Exception {
        // Each init picks the provider again, so one sdk switches carriers within a test; an
        // unsupported operator code leaves none.
        assertEquals("0 success", init("46000"));
        assertTrue(sdk.getCurrentLogin() instanceof CmUnion);
        assertEquals("0 success", init("46003"));
        assertTrue(sdk.getCurrentLogin() instanceof CtUnion);
        assertEquals("0 success", init("46001"));
        assertTrue(sdk.getCurrentLogin() instanceof UnicomLogin);
        assertEquals("-10008 当前运营商不支持一键登录", init("310260"));
        assertNull(sdk.getCurrentLogin());
    }

    @Test
    public void aProviderWithoutItsKeyAnswers180OnceAtEachInit() throws Exception {
        // The stub now serves no value for cm.key, so the mobile provider's init is expected to
        // answer 180.
        Stub.call("/_set?cm.key=");
        assertEquals("180 一键登录配置缺失", init("46000"));
        assertEquals("180 一键登录配置缺失", init("46000"));
        // Idling once more catches any late duplicate callback: two inits must give exactly two
        // results.
        Stub.idleUntil(() -> true);
        assertEquals(2, results.size());
    }

    @Test
    public void fetchConfigAndLoginPreLogsInThroughTheProviderChain() throws Exception {
        // The mobile chain now starts with CmNothing before CmMobile, and the fetch is still
        // expected to succeed.
        Stub.call("/_set?p3rd.mobile=CmNothing,CmMobile");
        init("46000");
        sdk.fetchConfigAndLogin((code, msg) -> results.add("fetch " + code + " " + msg));
        assertEquals("fetch 0 success", await(2));
        // The status carries code 0, the masked number and operator CM, as CmPreLogin.status
        // builds it.
        assertEquals(0, sdk.getPreLoginStatus().code());
        assertEquals("138****0000", sdk.getPreLoginStatus().fakeMobile());
        assertEquals("CM", sdk.getPreLoginStatus().operator());
        // Only one request reached the config path across init and the fetch.
        assertEquals("the signed config request", 1, Stub.records("/onekey/sdk/android/v2.0/passport-config.html").length());
    }

    @Test
    public void mobileLoginOpensTheAuthPageAndExchangesTheTokenForAUser() throws Exception {
        init("46000");
        sdk.loginWithDefaultNegotiation(game, finished, new LoginUiModel().putExtraArg("from", "test"));
        // This page is started from the application, not the game, so the application's shadow is
        // polled; the telecom test polls the game instead.
        Stub.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        GenLoginAuthActivity page = openedPage(GenLoginAuthActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("138****0000", ((android.widget.TextView) page.findViewById(R.id.m4399_login_number)).getText().toString());
        // buttonWithText skips GONE views, so the page view's login button hidden by ThemeImpl is
        // never the one clicked.
        buttonWithText(page.getWindow().getDecorView(), "本机号码一键登录").performClick();
        assertEquals("0 ok", await(2));
        assertEquals("u13800000000", last(users).username());
        // A successful login finishes the auth page.
        assertTrue(page.isFinishing());
        // The first exchange record's params carry the extra arg put on the model.
        JSONObject sent = Stub.records("/onekey/exchange/cm").getJSONObject(0).getJSONObject("params");
        assertEquals("test", sent.getString("from"));
    }

    @Test
    public void telecomLoginOpensItsAuthPageAndBackAnswers80200() throws Exception {
        init("46003");
        sdk.loginWithDefaultNegotiation(game, finished, new LoginUiModel().setPrivacyChecked(true));
        Stub.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        AuthActivity page = openedPage(AuthActivity.class, shadowOf(game).getNextStartedActivity());
        // Back answers 80200 at once, as the second entry after init's.
        page.onBackPressed();
        assertEquals("80200 user cancel", results.get(1));
        assertTrue(page.isFinishing());
        // The number of lifecycle callbacks on the application after the first login, compared
        // after the second.
        int hooks = ((List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")).size();

        LoginUiModel.ExtendViewHolder own = new LoginUiModel.ExtendViewHolder(R.layout.m4399_login_privacy_dialog, null);
        sdk.loginWithDefaultNegotiation(game, finished, new LoginUiModel().setPrivacyChecked(true).addExtendView(own));
        Stub.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        page = openedPage(AuthActivity.class, shadowOf(game).getNextStartedActivity());
        // ExtendViews tags each added view with its holder, so the holder itself finds the view.
        assertTrue("the game's own view is on the page", page.getWindow().getDecorView().findViewWithTag(own) != null);
        assertEquals("one page hook at a time", hooks, ((List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")).size());
        // Here the page's login button is clicked by its id.
        page.findViewById(R.id.ct_account_login_btn).performClick();
        // The third entry: init, the cancelled login, then this one.
        assertEquals("0 ok", await(3));
        assertEquals("u13800000000", last(users).username());
    }

    /** The Unicom auth page, the SDK's own, shown in a dialog over the game. */
    private static Dialog unicomPage() throws Exception {
        // Later dialogs replace this one as the latest, which the privacy check below relies on.
        Stub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String sentAccessToken(int i) throws Exception {
        // The accessToken param of exchange record i on the cu path, counting from 0.
        return Stub.records("/onekey/exchange/cu").getJSONObject(i).getJSONObject("params").getString("accessToken");
    }

    @Test
    public void unicomLoginShowsTheSdksPageAndUsesEachAccessCodeOnce() throws Exception {
        init("46001");
        LoginUiModel.ExtendViewHolder own = new LoginUiModel.ExtendViewHolder(R.layout.m4399_login_privacy_dialog, null);
        // Privacy is left unchecked, so the first click must not log in.
        sdk.loginWithDefaultNegotiation(game, finished, new LoginUiModel().addExtendView(own));
        Dialog page = unicomPage();
        assertEquals("138****0000", ((TextView) page.findViewById(R.id.m4399_login_number)).getText().toString());
        assertTrue("the game's own view is on the page", page.getWindow().getDecorView().findViewWithTag(own) != null);
        page.findViewById(R.id.ct_account_login_btn).performClick();
        // The click opened a privacy dialog; after it is dismissed, the auth page still shows and
        // results still holds only init's entry.
        assertTrue("unchecked privacy shows its dialog", ShadowDialog.getLatestDialog() != page);
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(page.isShowing());
        assertEquals(1, results.size());

        ((CheckBox) page.findViewById(R.id.ct_auth_privacy_checkbox)).setChecked(true);
        // With the box checked, the same click closes the page and logs in.
        page.findViewById(R.id.ct_account_login_btn).performClick();
        assertFalse(page.isShowing());
        assertEquals("0 ok", await(2));
        assertEquals("u13800000000", last(users).username());

        sdk.loginWithDefaultNegotiation(game, finished, new LoginUiModel().setPrivacyChecked(true));
        unicomPage().findViewById(R.id.ct_account_login_btn).performClick();
        assertEquals("0 ok", await(3));
        // Two exchange requests must not carry the same access token.
        assertFalse("a new access code for each login", sentAccessToken(2).equals(sentAccessToken(1)));

        sdk.loginWithDefaultNegotiation(game, finished, new LoginUiModel());
        page = unicomPage();
        // Back works without privacy checked, answering 80200 and closing the dialog.
        page.findViewById(R.id.ct_account_nav_return).performClick();
        assertEquals("80200 用户取消登录", await(4));
        assertFalse(page.isShowing());
    }

    @Test
    public void aNumberWithSeveralAccountsGoesToTheNegotiation() throws Exception {
        // The stub gives this number several accounts, so the exchange ends in negotiation.
        Stub.call("/_set?multiAccounts=13800000000");
        init("46001");
        final List<AccountCandidate> offered = new ArrayList<>();
        sdk.login(game, finished, new AccountNegotiation() {
            @Override
            public void onMultiAccount(String phone, List<AccountCandidate> candidates) {
                results.add("multi " + phone);
                offered.addAll(candidates);
                // Choosing the second of the two candidates from inside the callback carries on
                // the same login, and the user that comes back is that candidate's.
                sdk.onAccountSelected(candidates.get(1));
            }
        }, new LoginUiModel().setPrivacyChecked(true));
        unicomPage().findViewById(R.id.ct_account_login_btn).performClick();
        // The negotiation is given the masked number, not the full one.
        assertEquals("multi 138****0000", await(2));
        assertEquals(2, offered.size());
        assertEquals("0 ok", await(3));
        assertEquals("13800000000_b", last(users).username());
        // The exchange sent with the choice carries the same access token as the one before it.
        assertEquals("the choice sends the login's access code", sentAccessToken(1), sentAccessToken(2));

        // The default negotiation ends such a login.
        sdk.loginWithDefaultNegotiation(game, finished, new LoginUiModel().setPrivacyChecked(true));
        unicomPage().findViewById(R.id.ct_account_login_btn).performClick();
        // The default negotiation picks no account, so the login ends with 101.
        assertEquals("101 multiple accounts", await(4));
    }

    @Test
    public void loginChecksItsArgumentsAndInit() throws Exception {
        Field client = OneKeyLoginSdk.class.getDeclaredField("client");
        client.setAccessible(true);
        // With client null, login answers 80103 without idling, as results' first entry.
        client.set(sdk, null);
        sdk.loginWithDefaultNegotiation(game, finished, new LoginUiModel());
        assertEquals("80103 一键登录未初始化", results.get(0));
        // A new process where nothing has given the SDK a context yet.
        Field context = LoginSdk.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, null);
        // Inserted at index 0 and removed again, so later indices count from the 80103 entry and
        // init's.
        sdk.fetchConfigAndLogin((code, msg) -> results.add(0, "fetch " + code + " " + msg));
        assertEquals("fetch 80103 一键登录未初始化", results.remove(0));

        init("46000");
        sdk.login(game, finished, null, new LoginUiModel());
        sdk.loginWithDefaultNegotiation(game, finished,
                new LoginUiModel().setPrivacy(new LoginUiModel.PrivacySpannableHolder("同意协议")));
        // results now holds the 80103 entry and init's, so the null negotiation's answer 4 lands
        // at index 2 and the privacy line's answer 5 at index 3.
        assertEquals("4 账号协商对象无效", results.get(2));
        assertTrue(results.get(3), results.get(3).startsWith("5 隐私协议文案"));
    }

    @Test
    public void anSdkCrashLeavesAFileThatTheNextInitReports() throws Exception {
        // A new process: no crash handler from earlier tests' inits.
        Thread.setDefaultUncaughtExceptionHandler(null);
        init("46000");
        // Crash files go to the crash folder under the main dir.
        File crashDir = new File(LoginSdk.getOptions().getMainDir(), "crash");
        RuntimeException crash = new RuntimeException("sdk broke");
        // The stack is set to one frame in LoginExchanger.exchangeToken; with it, the handler
        // writes exactly one file.
        crash.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("cn.m4399.login.union.main.LoginExchanger", "exchangeToken", "LoginExchanger.java", 60)});
        // Calls the handler that init installed directly on this thread instead of throwing.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, crashDir.listFiles().length);

        init("46000");
        // Waiting until the folder is empty shows the next init consumed the file.
        Stub.idleUntil(() -> crashDir.listFiles().length == 0);
        JSONArray reports = Stub.awaitRecords("/onekey/report", 1);
        boolean found = false;
        for (int i = 0; i < reports.length(); i++) {
            // Each record's report param is a JSON string, parsed to reach its kv object.
            JSONObject kv = new JSONObject(reports.getJSONObject(i).getJSONObject("params").getString("report")).getJSONObject("kv");
            // Any one matching report is enough; |= keeps found true once it is set.
            found |= "crash".equals(kv.optString("subject")) && kv.getString("stackTrace").contains("sdk broke");
        }
        assertTrue(found);
    }

    @Test
    public void operatorCodesMapToTheirCarrier() {
        // Each code maps through MNC.current by the SIM set just before it.
        sim("46007");
        assertEquals(MNC.Mobile, MNC.current());
        sim("46009");
        assertEquals(MNC.Unicom, MNC.current());
        sim("46011");
        assertEquals(MNC.Telecom, MNC.current());
        sim("46020");
        assertEquals(MNC.Other, MNC.current());
        assertEquals("tianyi", MNC.mnType("46005"));
        assertEquals("unknown", MNC.mnType(""));
    }

    @Test
    public void theConfigWalksTheOperatorsProviderChain() throws Exception {
        ClientConfig config = new ClientConfig();
        // A new config is invalid until parse fills it.
        assertFalse(config.valid());
        config.parse(new JSONObject("{\"p3rd\":{\"mobile\":[\"CmMobile\",\"CtMobile\"]},\"p3rdNew\":{\"mobile\":[\"CuMobile\"]},"
                + "\"cu\":{\"api\":\"http://cu\"}}"));
        assertTrue(config.valid());
        assertEquals("http://cu", ClientConfig.cuApi());
        // false reads the p3rd chain; true reads p3rdNew, as the read after recycle shows.
        assertEquals("CmMobile", config.getServiceType(false, "mobile"));
        assertTrue(config.hasNextP3rd());
        // nextP3rd steps to the chain's next entry, and hasNextP3rd turns false on the last one.
        config.nextP3rd();
        assertEquals("CtMobile", config.getServiceType(false, "mobile"));
        assertFalse(config.hasNextP3rd());
        config.recycle();
        assertEquals("CuMobile", config.getServiceType(true, "mobile"));
        assertEquals("", config.getServiceType(false, "telecom"));
        assertFalse(config.hasNextP3rd());
    }
}
