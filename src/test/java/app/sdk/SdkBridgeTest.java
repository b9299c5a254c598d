/*
 * Robolectric tests that start the example game against the stub AppLovin, AppsFlyer and
 * SensorsData classes and the replacement HTTPS server, then check the callbacks the game
 * receives, the values LocalStore keeps and the lines the stubs log. startGame acts like a fresh
 * launch: it waits for the previous run, clears the logs, drops the bridge singleton and sets the
 * redeem answer, while preferences stay, so a later startGame in the same test sees what an
 * earlier one stored. Callbacks arrive through the main looper, so assertions follow idle, settle
 * or runUntil.
 */
package app.sdk;

import static example.GameStart.runUntil;
import static example.GameStart.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.sdk.storage.LocalStore;

import com.adjust.android.sdk.PagsmileActivity;
import com.adjust.android.sdk.R;
import com.adjust.android.sdk.WebActivity;
import com.adjust.android.sdk.model.ConfigBean;
import com.applovin.mediation.ads.MaxAdView;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import example.GameActivity;
import servers.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {

    /**
     * The game of the latest startGame; while it is null, settle returns at once.
     */
    private GameActivity game;

    /** The example game as a new process starts it; redeem is what the config server answers, null for 404. */
    private void startGame(String redeem, Class<? extends GameActivity> gameClass) throws Exception {
        // Lets the previous run's network work end first, so its late log lines fall before the
        // clear on the next line instead of into this run's logs.
        settle();
        ShadowLog.clear();
        // Drops the SdkBridge singleton the previous run built, so this run does not start from
        // its state.
        ReflectionHelpers.setStaticField(SdkBridge.class, "instance", null);
        // With null the table is empty and /sdkconfig answers 404 for every package; otherwise
        // only com.adjust.android.sdk is answered, with the given value.
        ReplacementServer.start(redeem == null ? Map.of() : Map.of("com.adjust.android.sdk", redeem));
        // create() only runs onCreate, where the game registers its callback and starts the SDK;
        // callbacks stay queued on the main looper until a test runs it.
        game = Robolectric.buildActivity(gameClass).create().get();
    }

    private void startGame(String redeem) throws Exception {
        startGame(redeem, GameActivity.class);
    }

    @After
    public void settle() throws InterruptedException {
        // Finishes at once before any game or for NoConfigGame, which the first test expects to
        // track nothing; otherwise waits, up to runUntil's limit, for the server_config or
        // get_server_error event.
        runUntil(() -> game == null || game instanceof NoConfigGame || tracked("server_config") || tracked("get_server_error"));
    }

    /**
     * Runs only main-looper tasks already due; delayed ones need idleFor, as the overlay test
     * uses.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Messages only, in log order, for one tag since the last ShadowLog.clear().
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private ViewGroup content(android.app.Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Its getAssets returns the system assets, where config.json is absent, so a config load
     * through this activity fails as if the file were missing.
     */
    public static class NoConfigGame extends GameActivity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void init_failsWithoutConfigAndStartsNothing_elseReportsVersionName() throws Exception {
        startGame("open", NoConfigGame.class);
        idle();
        // Expects the failure message as the only callback, no AppLovin or SensorsData activity,
        // and one content child, so no banner was added.
        assertEquals(Arrays.asList("onPluginInitFailed(请依照文档将config.json文件放在项目的assets目录中)"), game.received);
        assertEquals(0, logs("AppLovinSdk").size() + logs("SensorsDataAPI").size());
        assertEquals(1, content(game).getChildCount());

        startGame("open");
        // Empty before idle, since callbacks are posted to the main thread rather than called
        // directly.
        assertTrue(game.received.isEmpty());
        idle();
        // The success message carries the version name, here 1.0.0.
        assertEquals("onPluginInitSuccess(1.0.0)", game.received.get(0));

        ReflectionHelpers.setStaticField(SdkBridge.class, "instance", null);
        // A new bridge that gets initGame without initSdk is expected to report init failure.
        SdkBridge.getInstance().initGame();
        idle();
        assertTrue(game.received.get(game.received.size() - 1).startsWith("onPluginInitFailed("));
    }

    @Test
    public void redeem_serverAnswerIsStoredAndReachesGame_orErrorIsReported() throws Exception {
        startGame("open");
        settle();
        // An answer of open is expected to reach the game as onStuffTurnChanged(true), be stored
        // as server_config and be tracked under that name.
        assertEquals("onStuffTurnChanged(true)", game.received.get(game.received.size() - 1));
        assertEquals("open", LocalStore.get(game, "server_config"));
        assertTrue(tracked("server_config"));

        // The restart gets a 404; the error is tracked and the value stored by the first run
        // stays.
        startGame(null);
        settle();
        assertTrue(tracked("get_server_error"));
        assertEquals("open", LocalStore.get(game, "server_config"));
    }

    @Test
    public void applyStuffTurn_serverWinsUnlessDefault_andOnlyChangesAreSent() throws Exception {
        startGame("open");
        settle();
        // A fresh bridge, so no earlier state decides which calls count as changes.
        ReflectionHelpers.setStaticField(SdkBridge.class, "instance", null);
        SdkBridge bridge = SdkBridge.getInstance();
        game.received.clear();
        // The expected list traces the rule: the second value wins unless it is default, then the
        // first does; (default, default) sends nothing, (open, default) gives true once though
        // called twice, then (open, close) gives false, (close, open) true and (close, default)
        // false.
        bridge.applyStuffTurn("default", "default");
        bridge.applyStuffTurn("open", "default");
        bridge.applyStuffTurn("open", "default");
        bridge.applyStuffTurn("open", "close");
        bridge.applyStuffTurn("close", "open");
        bridge.applyStuffTurn("close", "default");
        idle();
        assertEquals(Arrays.asList("onStuffTurnChanged(true)", "onStuffTurnChanged(false)", "onStuffTurnChanged(true)",
                "onStuffTurnChanged(false)"), game.received);
    }

    @Test
    public void attribution_firstLaunchStoresOrganic_nextLaunchAppliesStoredValues() throws Exception {
        // A 404 for redeem, so only the stub's organic first launch drives the state.
        startGame(null);
        settle();
        // An organic first launch stores organic and close, tracks an appsflyer event with
        // $media_source, and tells the game false.
        assertEquals("organic", LocalStore.get(game, "media_source"));
        assertEquals("close", LocalStore.get(game, "appsflyer_config"));
        assertTrue(logs("SensorsDataAPI").stream().anyMatch(log -> log.startsWith("track appsflyer {\"$media_source\":\"organic\"")));
        assertTrue(game.received.contains("onStuffTurnChanged(false)"));

        // Preset open and restart: the stub no longer reports a first launch, so the stored value
        // is applied and no new appsflyer event is tracked.
        LocalStore.put(game, "appsflyer_config", "open");
        startGame(null);
        settle();
        assertEquals(Arrays.asList("onPluginInitSuccess(1.0.0)", "onStuffTurnChanged(true)"), game.received);
        assertFalse(tracked("appsflyer"));
    }

    @Test
    public void attribution_nonOrganicOpensRedeem_failuresAreReported() throws Exception {
        startGame(null);
        // The listener the SDK registered with the stub, taken so the test can feed conversion
        // data the stub never produces.
        AppsFlyerConversionListener listener = ReflectionHelpers.getField(AppsFlyerLib.getInstance(), "listener");
        // A non-organic first launch from ad_network is expected to store ad_network and open,
        // track it and send true to the game.
        listener.onConversionDataSuccess(Map.of("is_first_launch", true, "af_status", "Non-organic", "media_source", "ad_network"));
        settle();
        assertEquals("ad_network", LocalStore.get(game, "media_source"));
        assertEquals("open", LocalStore.get(game, "appsflyer_config"));
        assertTrue(logs("SensorsDataAPI").stream().anyMatch(log -> log.startsWith("track appsflyer {\"$media_source\":\"ad_network\"")));
        assertEquals("onStuffTurnChanged(true)", game.received.get(game.received.size() - 1));

        listener.onConversionDataFail("timeout");
        listener.onAttributionFailure("no link");
        // Checked without running the looper, so both failures must be tracked during the listener
        // calls themselves.
        assertTrue(tracked("onConversionDataFail") && tracked("onAttributionFailure"));
    }

    @Test
    public void ads_eachUnitIsLoadedAfterAppLovinStarts_bannerInContentView() throws Exception {
        startGame("open");
        // The stub answers initializeSdk through the main looper, so the unit loads appear only
        // after this idle.
        idle();
        // Expected order: mediation set to max, then the rewarded, extra rewarded, interstitial
        // and banner units, with ids from config.json.
        assertEquals(Arrays.asList("initializeSdk mediation=max", "loadAd rewarded video-unit", "loadAd rewarded extra-video-unit",
                "loadAd interstitial inter-unit", "loadAd banner banner-unit"), logs("AppLovinSdk"));
        ViewGroup content = content(game);
        // The banner ends up as the last content child.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView);
    }

    @Test
    public void ads_emptyUnitIsSkipped_debugOpensMediationDebugger() throws Exception {
        startGame("open");
        // Edited after startGame but before idle, while the stub's init answer is still queued, so
        // the ad setup reads these values.
        ConfigBean.AppLovinBean applovin = ConfigBean.getConfig().getApplovin();
        ReflectionHelpers.setField(applovin, "inter", "");
        ReflectionHelpers.setField(applovin, "debug", true);
        idle();
        // debug true opens the mediation debugger; the empty inter id means no interstitial is
        // created or loaded.
        assertTrue(logs("AppLovinSdk").contains("showMediationDebugger"));
        assertTrue(logs("AppLovinSdk").stream().noneMatch(log -> log.contains("interstitial")));
    }

    @Test
    public void testModeButton_opensRedeemAndHides() throws Exception {
        startGame("open");
        settle();
        ArrayList<View> found = new ArrayList<>();
        // The test-mode button is found by its text; it is expected to span the full width.
        content(game).findViewsWithText(found, "切换兑换", View.FIND_VIEWS_WITH_TEXT);
        Button toggle = (Button) found.get(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, toggle.getLayoutParams().width);
        game.received.clear();
        // One click sends true once and hides the button.
        toggle.performClick();
        idle();
        assertEquals(Arrays.asList("onStuffTurnChanged(true)"), game.received);
        assertEquals(View.GONE, toggle.getVisibility());
    }

    @Test
    public void payment_boundWalletReachesGameAndOrderIdIsStored_thenWalletUrlIsOpened() throws Exception {
        startGame("open");
        settle();
        SdkBridge.getInstance().startPayment("player@example.com", "5");
        // startPayment opens the bind page for result with request code 111 and a url whose source
        // holds the package name with dots turned into underscores.
        IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(111, page.requestCode);
        assertEquals("https://wallet.pagsmile.com/authenticationYS?source=fjdh_com_adjust_android_sdk", page.intent.getStringExtra("url"));
        // setup() runs the page's onCreate, which loads exactly the url from the intent.
        PagsmileActivity pagsmile = Robolectric.buildActivity(PagsmileActivity.class, page.intent).setup().get();
        WebView webView = (WebView) content(pagsmile).getChildAt(0);
        assertEquals(page.intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        ((PagsmileActivity) shadowOf(webView).getJavascriptInterface("Android")).bindSuccess("wallet-1");
        // The bind call above set result 112; Robolectric does not pass results between activities
        // by itself, so the page's code and data are handed to the game here.
        shadowOf(game).receiveResult(page.intent, shadowOf(pagsmile).getResultCode(), shadowOf(pagsmile).getResultIntent());
        // The order request runs on the SDK's network thread, so this polls until an orderId is
        // stored.
        runUntil(() -> !LocalStore.get(game, "orderId").isEmpty());
        assertTrue(game.received.contains("onBindSuccess()"));
        assertEquals("wallet-1", LocalStore.get(game, "uuid"));
        // The replacement server kept the order under the stored id; its query must carry the
        // bound uuid, the user id, email, package and the amount given to startPayment.
        String order = ReplacementServer.ORDERS.get(LocalStore.get(game, "orderId"));
        assertTrue(order.contains("uuid=wallet-1&user_id=0000&email=player@example.com&package=com.adjust.android.sdk&amount=5"));

        // With an empty email the bind page gets the bare wallet address, without any query.
        SdkBridge.getInstance().startPayment("", "5");
        assertEquals("https://wallet.pagsmile.com", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("url"));
    }

    @Test
    public void payment_leavingWithoutWallet_isBindCancel() throws Exception {
        startGame("open");
        settle();
        SdkBridge.getInstance().startPayment("player@example.com", "5");
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        PagsmileActivity pagsmile = Robolectric.buildActivity(PagsmileActivity.class, intent).setup().get();
        // Back with no bind finishes the page with the RESULT_CANCELED preset in its onCreate,
        // which reaches the game as onBindCancel.
        pagsmile.onBackPressed();
        assertTrue(pagsmile.isFinishing());
        shadowOf(game).receiveResult(intent, shadowOf(pagsmile).getResultCode(), shadowOf(pagsmile).getResultIntent());
        idle();
        assertEquals("onBindCancel()", game.received.get(game.received.size() - 1));
    }

    @Test
    public void cashOutPage_showsWalletPageForTheGivenValues() throws Exception {
        startGame("open");
        // Each value lands URL-encoded in its own parameter, in the order email, total, need, so
        // the space and @ become %20 and %40.
        SdkBridge.getInstance().openWebPage("player one@example.com", "10.5", "3");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) content(page).getChildAt(0);
        assertEquals("https://wallet.pagsmile.com?email=player%20one%40example.com&total=10.5&need=3", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void splashOverlay_coversContentOnce_andFadesOutAfterInit() throws Exception {
        startGame("open");
        ViewGroup content = content(game);
        View overlay = content.getChildAt(0);
        // The overlay is the first content child, backed by the launcher_mask drawable.
        assertEquals(R.drawable.launcher_mask, shadowOf(overlay.getBackground()).getCreatedFromResId());
        int children = content.getChildCount();
        // A second showOverlay while one is up adds nothing.
        SdkBridge.getInstance().showOverlay(game);
        assertEquals(children, content.getChildCount());
        // A second of main-looper time lets init succeed and the overlay fade out; it is then
        // detached and its reference cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(overlay.getParent());
        assertNull(ReflectionHelpers.getField(SplashOverlay.getInstance(), "overlayView"));

        RelativeLayout box = new RelativeLayout(game);
        // Shown twice into a fresh RelativeLayout, it still adds only one full-height child.
        SplashOverlay.getInstance().show(game, box);
        SplashOverlay.getInstance().show(game, box);
        assertEquals(1, box.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.getChildAt(0).getLayoutParams().height);
    }
}
