/*
 * Exercises BrowserFragment inside the SDK's lg_dialog: its WebView settings and clients, and the
 * JSInterface registered on the WebView as game_js_obj. Bridge methods are called directly, as a
 * page script would call them. Robolectric shadows stand in for the web view, package manager,
 * download manager and started activities, so tests can install packages, resolve launcher intents
 * and inspect requests and intents. setUp resets statics, prepares init, starts the Backend mock
 * and the init provider, then builds the activity. The bind tests follow a deep-link result
 * through VBindJsHandler into VBindAccountActivity and its shared preferences.
 */
package com.ss.union.game.sdk.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.vapp.VBindAccountActivity;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceImpl;
import com.ss.union.game.sdk.v.core.R;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import support.Await;
import support.Backend;
import support.Events;
import support.Statics;

/**
 * The in-SDK browser page, the game_js_obj bridge that its pages call, and the account-bind hand-off.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private Application app;
    private Backend backend;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // prepareInit runs for every test, though only initSdk goes on to initialise the SDK.
        app = Statics.reset();
        Statics.prepareInit();
        backend = new Backend();
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        backend.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The SDK dialog found by its tag, or null when nothing is attached.
     */
    private MainDialog dialog() {
        return (MainDialog) activity.getFragmentManager().findFragmentByTag("lg_dialog");
    }

    /**
     * True only while the dialog exists, has its Dialog and that Dialog is showing. Each check
     * guards the next one against null.
     */
    private boolean showing() {
        return dialog() != null && dialog().getDialog() != null && dialog().getDialog().isShowing();
    }

    /**
     * View of the browser page, which is the first fragment in the dialog.
     */
    private View page() {
        return ((BrowserFragment) dialog().getFragments().get(0)).getView();
    }

    private WebView webView() {
        return page().findViewById(R.id.lg_browser_web_view);
    }

    /**
     * The bridge object a page would call, fetched from the shadow by its JavaScript name.
     */
    private JSInterface bridge() {
        return (JSInterface) shadowOf(webView()).getJavascriptInterface("game_js_obj");
    }

    /**
     * Full down-up back press on the dialog, followed by idle so that history navigation or
     * dismissal completes.
     */
    private void pressBack() {
        dialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Runs LGSDKCore.init and waits for the success callback. A failure leaves done false, so the
     * wait is never met.
     */
    private void initSdk() {
        final boolean[] done = {false};
        LGSDKCore.init(activity, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String uuid) {
                done[0] = true;
            }

            @Override
            public void onInitFailed(int code, String reason) {
            }
        });
        Await.until(() -> done[0]);
    }

    /**
     * Minimal request for onReceivedError. Only isForMainFrame varies, and it decides whether the
     * failure view appears.
     */
    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://x.example/a");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Host-lookup error passed to onReceivedError to simulate being offline.
     */
    private static final WebResourceError OFFLINE = new WebResourceError() {
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        public CharSequence getDescription() {
            return "offline";
        }
    };

    /**
     * Registers a package with the given version in the shadow package manager, so installed-app
     * checks and version fields can find it.
     */
    private void install(String pkg, String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = versionName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void pageLoadsInTheDialogShowsProgressAndThePageClosesIt() {
        BrowserFragment.showDialog("https://x.example/a", "Title", false);
        idle();
        assertTrue(showing());
        WebView web = webView();
        // The settings checked are: JavaScript on, mixed content never allowed, and a user agent
        // ending in the SDK suffix.
        assertEquals("https://x.example/a", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertTrue(web.getSettings().getUserAgentString().endsWith(";/android_ohayoo_sdk"));
        assertEquals("Title", ((TextView) page().findViewById(R.id.lg_browser_title)).getText().toString());

        ProgressBar bar = page().findViewById(R.id.lg_browser_progress_bar);
        // Progress below 100 shows the bar with that value, and 100 hides it. A received title
        // replaces the one passed to showDialog.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Loaded");
        assertEquals("Loaded", ((TextView) page().findViewById(R.id.lg_browser_title)).getText().toString());

        // closePage from the bridge dismisses the dialog.
        bridge().closePage();
        idle();
        assertFalse(showing());
    }

    @Test
    public void aFailedLoadOffersReloadAndBackWalksTheHistoryFirst() {
        BrowserFragment.showDialog("https://x.example/a");
        idle();
        WebView web = webView();
        View failure = page().findViewById(R.id.lg_browser_loading_fail_container);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Other URLs are not overridden, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://other.example/"));

        // A subresource error leaves the failure view hidden. Only a main-frame error shows it and
        // hides the WebView, and a finished page does not clear it.
        client.onReceivedError(web, request(false), OFFLINE);
        assertEquals(View.GONE, failure.getVisibility());
        client.onReceivedError(web, request(true), OFFLINE);
        assertEquals(View.VISIBLE, failure.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        client.onPageFinished(web, "https://x.example/a");
        assertEquals(View.VISIBLE, failure.getVisibility());

        // Reload calls WebView.reload once and reveals the WebView again. The next finished page
        // hides the failure view.
        page().findViewById(R.id.lg_browser_loading_fail_reload).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
        client.onPageFinished(web, "https://x.example/a");
        assertEquals(View.GONE, failure.getVisibility());

        // While history exists, the back key and the back button each go back once (two in total)
        // and keep the dialog open. With no history, back closes it.
        shadowOf(web).setCanGoBack(true);
        pressBack();
        page().findViewById(R.id.lg_browser_back).performClick();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertTrue(showing());
        shadowOf(web).setCanGoBack(false);
        pressBack();
        assertFalse(showing());
    }

    @Test
    public void anEmptyUrlClosesThePage() {
        // Records attached fragments to prove the browser page was attached even though no dialog
        // remains afterwards.
        final List<Fragment> attached = new ArrayList<>();
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                attached.add(fragment);
            }
        }, true);
        BrowserFragment.showDialog("", null, false);
        idle();
        assertTrue(attached.get(attached.size() - 1) instanceof BrowserFragment);
        assertNull(dialog());
    }

    @Test
    public void appInfoDescribesTheDeviceTheAccountAndThePartnerApps() throws Exception {
        // Init is needed so the app info carries a non-empty device id.
        initSdk();
        // This package fills the momoyu_* fields. The u_* fields belong to a package that is not
        // installed, so they come back as an empty name and code -1.
        install("com.playgame.havefun", "3.1", 31);
        BrowserFragment.showDialog("https://x.example/a");
        idle();
        JSONObject info = new JSONObject(bridge().getAppInfo());
        assertEquals("Android", info.getString("os"));
        assertFalse(AppLog.getDid().isEmpty());
        assertEquals(AppLog.getDid(), info.getString("device_id"));
        assertEquals(Reflect.on(AppLogManager.getInstance()).<String>get("oaid"), info.getString("oaid"));
        assertEquals(app.getString(R.string.app_name), info.getString("display_name"));
        assertEquals("lg_sdk", info.getString("sdk_type"));
        assertEquals(2310, info.getInt("sdk_version"));
        assertEquals("DEVICE", info.getString("account_type"));
        assertEquals(0, info.getInt("is_running_virtual"));
        assertEquals("3.1", info.getString("momoyu_version_name"));
        assertEquals(31, info.getInt("momoyu_version_code"));
        assertEquals("", info.getString("u_version_name"));
        assertEquals(-1, info.getInt("u_version_code"));
        assertTrue(bridge().isAppInstalled("com.playgame.havefun"));
        assertFalse(bridge().isAppInstalled("com.bd.ad.game.union"));
    }

    @Test
    public void appsAreDownloadedAndLaunchedFromThePage() {
        BrowserFragment.showDialog("https://x.example/a");
        idle();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A download without pkg_name is ignored. With pkg_name, one DownloadManager request is
        // queued for the URL.
        bridge().downloadApp("{\"download_url\":\"https://d.example/g.apk\",\"app_name\":\"G\"}");
        assertEquals(0, shadowOf(downloads).getRequestCount());
        bridge().downloadApp("{\"download_url\":\"https://d.example/g.apk\",\"app_name\":\"G\",\"pkg_name\":\"com.g\"}");
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://d.example/g.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // Launching a package that is not installed only shows a toast. Once it is installed and
        // has a launcher activity, launching starts that activity.
        bridge().launchApp("com.g");
        idle();
        assertEquals("请下载app后继续前往", ShadowToast.getTextOfLatestToast());
        install("com.g", "1", 1);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.g");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.g", "com.g.Main"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
        bridge().launchApp("com.g");
        assertEquals(new ComponentName("com.g", "com.g.Main"), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void deeplinksOpenOnlyThePartnerSchemes() {
        BrowserFragment.showDialog("https://x.example/a");
        idle();
        // The https link starts nothing. The vgame scheme opens as an ACTION_VIEW intent carrying
        // the same data.
        bridge().startDeeplink("https://evil.example/x");
        assertNull(shadowOf(activity).getNextStartedActivity());
        bridge().startDeeplink("vgame://open?id=1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("vgame://open?id=1", started.getDataString());
    }

    @Test
    public void innerDeeplinkReachesTheGameCallbackAndClosesThePage() {
        // Inner deeplinks pass to_cp to the registered callback. With is_close true the page also
        // closes; otherwise it stays open.
        final List<String> paths = new ArrayList<>();
        ValueAddedServiceImpl.getInstance().registerDeeplinkInnerCallback(paths::add);
        BrowserFragment.showDialog("https://x.example/a");
        idle();
        bridge().startDeeplinkInner("{\"to_sdk\":\"s\",\"to_cp\":\"game/level/3\"}");
        idle();
        assertEquals(Collections.singletonList("game/level/3"), paths);
        assertTrue(showing());
        bridge().startDeeplinkInner("{\"to_cp\":\"p\",\"is_close\":true}");
        idle();
        assertEquals(Arrays.asList("game/level/3", "p"), paths);
        assertFalse(showing());
    }

    @Test
    public void aBindResultOpensTheBindWindowWhichKeepsTheAccount() {
        BrowserFragment.showDialog("https://x.example/a");
        idle();
        // The bind deeplink is started for a result with request code 10232, and the handler later
        // matches on that code.
        bridge().startDeeplinkForResult("vgame://bind");
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10232, forResult.requestCode);
        assertEquals("vgame://bind", forResult.intent.getDataString());

        Intent data = new Intent().putExtra("v_bind_token", "tk").putExtra("v_nick_name", "Nick");
        // Even a RESULT_CANCELED result carrying a token and a nick name opens
        // VBindAccountActivity.
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_CANCELED, data);
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(VBindAccountActivity.class.getName(), bind.getComponent().getClassName());

        VBindAccountActivity window = Robolectric.buildActivity(VBindAccountActivity.class, bind).setup().get();
        assertEquals("Nick", ((TextView) window.findViewById(R.id.lg_v_bind_nick_name)).getText().toString());
        // Confirming finishes the window, stores the token and nick name under lg_v_bind, and logs
        // show and confirm events with the gv suffix.
        window.findViewById(R.id.lg_v_bind_confirm).performClick();
        assertTrue(window.isFinishing());
        assertEquals("tk", app.getSharedPreferences("lg_v_bind", Context.MODE_PRIVATE).getString("token", ""));
        assertEquals("Nick", app.getSharedPreferences("lg_v_bind", Context.MODE_PRIVATE).getString("nick_name", ""));
        assertEquals(Arrays.asList("binding_window_show_gv ", "click_confirm_gv "), Events.stored(2));
    }

    @Test
    public void bindResultsWithAMessageOrMissingFieldsOnlyToast() {
        // A result with another request code is ignored. A v_bind_msg is shown as a toast whatever
        // the result code, and a missing nick name gives the parameter-error toast. None of these
        // starts an activity.
        VBindJsHandler handler = new VBindJsHandler();
        Intent full = new Intent().putExtra("v_bind_token", "tk").putExtra("v_nick_name", "Nick");
        handler.onActivityResult(activity, 1, 0, full);
        handler.onActivityResult(activity, 10232, 0, new Intent(full).putExtra("v_bind_msg", "已绑定"));
        idle();
        assertEquals("已绑定", ShadowToast.getTextOfLatestToast());
        handler.onActivityResult(activity, 10232, 0, new Intent().putExtra("v_bind_token", "tk"));
        idle();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        handler.onActivityResult(activity, 10232, Activity.RESULT_OK, new Intent(full).putExtra("v_bind_msg", "失败"));
        idle();
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theBindWindowCanBeDeclined() {
        // Opened with from_v_app true, the window logs events with the vg suffix. Declining
        // finishes it without storing a token.
        Intent intent = new Intent(app, VBindAccountActivity.class)
                .putExtra("v_bind_token", "tk").putExtra("v_nick_name", "Nick").putExtra("from_v_app", true);
        VBindAccountActivity window = Robolectric.buildActivity(VBindAccountActivity.class, intent).setup().get();
        window.findViewById(R.id.lg_v_bind_think).performClick();
        assertTrue(window.isFinishing());
        assertFalse(app.getSharedPreferences("lg_v_bind", Context.MODE_PRIVATE).contains("token"));
        assertEquals(Arrays.asList("binding_window_show_vg ", "click_think_vg "), Events.stored(2));
    }
}
