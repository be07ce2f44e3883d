/*
 * Uses reflection to rebind or clear static fields that the SDK and its support libraries keep
 * between tests, so each Robolectric test starts against a fresh Application. reset is the entry
 * point. It binds the app context, empties caches and listener lists, rebuilds singletons whose
 * constructors register listeners, removes the network redirect and then clears core, service and
 * ad state. prepareInit is a separate call made before init. Events also calls resetUploadTimers
 * after it deletes the init events.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adtnc.AdTncSdk;
import com.bytedance.sdk.dns.AdDnsSdk;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;

import org.joor.Reflect;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.util.AppContext;
import app.common.util.ScreenOrientationUtils;
import app.common.util.SpUtils;

/**
 * Static state of the program outlives one Robolectric test: point it at the current Application.
 */
public final class Statics {

    private Statics() {
    }

    /**
     * Call this before constructing the test's Backend, because it clears the redirect property
     * that Backend sets; Backend.redirect can set it again afterwards.
     */
    public static Application reset() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this, the global context would still be the previous test's Application.
        AppContext.init(app);
        // Emptying the cached map makes the next lookup create fresh entries rather than reuse
        // ones from the previous test.
        Reflect.onClass(SpUtils.class).<Map<?, ?>>get("instances").clear();
        // The flag and the three lists go back to their first-use state, dropping activities and
        // listeners left over from the previous test.
        Reflect.onClass(ScreenOrientationUtils.class).set("initialized", false);
        Reflect.onClass(ScreenOrientationUtils.class).set("lifecycleListeners", new ArrayList<>());
        Reflect.onClass(ScreenOrientationUtils.class).set("foregroundListeners", new ArrayList<>());
        Reflect.onClass(ScreenOrientationUtils.class).set("activities", new ArrayList<>());
        // the dialog queue registers its activity-resumed listener when it is created
        Reflect scheduler = Reflect.onClass("com.ss.union.game.sdk.common.dialog.DialogBuilder$DialogScheduler");
        // Replacing the instance, rather than nulling it, is what makes that registration happen
        // again now.
        scheduler.set("instance", scheduler.create().get());
        // With these null, the next init builds the network clients again; until then
        // NetClient.getInstance throws IllegalStateException.
        Reflect.onClass(NetClient.class).set("instance", null);
        Reflect.onClass(AdTncSdk.class).set("instance", null);
        Reflect.onClass(AdDnsSdk.class).set("instance", null);
        // These maps are shared statics, so values from an earlier init would otherwise carry over
        // into this test.
        Reflect.onClass("app.net.okadapter.AdNetClient$CommonParams").<Map<?, ?>>get("params").clear();
        Reflect.onClass("app.net.okadapter.AdNetClient$CommonParams").<Map<?, ?>>get("headers").clear();
        System.clearProperty(NetClient.REDIRECT_PROPERTY);
        resetCore();
        return app;
    }

    /**
     * A device where LGSDKCore.init runs through without a page: what the permission step asks for is
     * granted, and the device was verified as an adult before (no anti-addiction prompt at the end).
     */
    public static void prepareInit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        RealNameStorage.DeviceFlags.setDeviceVerified(true);
        RealNameStorage.DeviceFlags.setDeviceAdult(true);
    }

    /**
     * Drops the event uploader's pending timers with the thread they run on.
     */
    static void resetUploadTimers() {
        // Quitting the thread drops its queued timer messages. When instance is already null this
        // step is skipped, so a second call does nothing here.
        Reflect teaThread = Reflect.onClass("com.ss.union.game.sdk.core.base.event.TeaSafeThread");
        if (teaThread.get("instance") != null) {
            teaThread.<android.os.HandlerThread>get("instance").quit();
            teaThread.set("instance", null);
        }
        Reflect uploader = Reflect.onClass("com.ss.union.game.sdk.core.base.event.EventUploader");
        uploader.set("timerStarted", false);
        uploader.set("fallbackScheduled", false);
    }

    private static void resetCore() {
        String core = "com.ss.union.game.sdk.core.";
        Reflect dispatcher = Reflect.onClass(core + "base.init.provider.InitDispatcher");
        dispatcher.set("finalCallback", null);
        dispatcher.<List<?>>get("callbacks").clear();
        // All four flags are set to false, so the dispatcher is in its never-started state for the
        // next init.
        for (String flag : new String[]{"initStarted", "retryPending", "initInProgress", "initSucceeded"}) {
            dispatcher.set(flag, false);
        }
        Reflect.onClass(core + "base.init.GameSdkCoreInit").set("initialized", false);
        Reflect.onClass(core + "base.config.ConfigManager$AppConfig").set("mIsDebug", false);
        Reflect.onClass(core + "base.config.AppIdManager").set("appIdEntity", null);
        Reflect.onClass(core + "base.utils.DanJuanUtils").set("isRunningVirtual", false);
        Reflect manager = Reflect.onClass(core + "applog.AppLogManager");
        // jOOR's create calls the constructor even when it is private, so a new manager replaces
        // the previous test's one.
        manager.set("instance", manager.create().get());
        Reflect appLog = Reflect.onClass("com.bytedance.applog.AppLog");
        appLog.<List<?>>get("dataObservers").clear();
        appLog.set("oaidObserver", null);
        // Empty strings, not null, match the initial values in the AppLog stub, so its getters
        // return "" until the posted registration fills them.
        for (String id : new String[]{"did", "iid", "ssid", "userUniqueId"}) {
            appLog.set(id, "");
        }
        resetUploadTimers();
        Reflect.onClass(core + "base.event.EventDatabase").set("sInstance", null);
        Reflect headers = Reflect.onClass(core + "base.event.EventJSONHeaders");
        headers.set("INSTANCE", headers.create().get());
        // A fresh batch, so events still pending from the previous test are not swapped into this
        // one's database.
        Reflect.onClass(core + "base.event.EventUploader")
                .set("pendingBatch", Reflect.onClass(core + "base.event.EventBatch").create().get());
        Reflect.onClass(core + "base.event.PageStater")
                .set("uploadStrategy", Reflect.onClass(core + "base.event.EventUploadStrategy").create().get());
        Reflect detection = Reflect.onClass(core + "base.debug.automatic_detection.impl.DetectionImpl$InstanceHolder");
        detection.set("instance", Reflect.onClass(core + "base.debug.automatic_detection.impl.DetectionImpl").create().get());
        resetServices(core);
        // jOOR's set returns the same class wrapper, so the pending-callback list is fetched from
        // it and cleared in one chain.
        Reflect.onClass("com.ss.union.game.sdk.v.core.SdkInitManager").set("initialized", false)
                .<List<?>>get("pendingCallbacks").clear();
        // The existing singleton is reset in place through getInstance; only its last request time
        // goes back to 0.
        Reflect.onClass("com.ss.union.game.sdk.v.ad.service.AdServiceImpl").call("getInstance").set("lastRequestTime", 0L);
        Reflect.onClass("com.ss.union.game.sdk.v.ad.log.AdSupportChecker").set("supportChapterAd", false);
        Reflect.onClass("buyout.chapterad.AdSdkHolder").call("getInstance").set("gameAdInfo", "").set("appInfo", null);
        Reflect.onClass("sdk.AdManager").set("instance", null);
    }

    private static void resetServices(String core) {
        Reflect.onClass(core + "base.config.ConfigManager$LoginConfig").set("mLoginMode", -1);
        Reflect.onClass(core + "option.storage.GameOptionStore$OptionApplier$ConfigHolder").set("config", null);
        Reflect.onClass(core + "database.VideoShareConfigManager").set("instance", null);
        Reflect.onClass(core + "account.LoginUserHolder").set("currentUser", null);
        Reflect.onClass(core + "age_tips.AgeTipsConfig").set("instance", null);
        Reflect crash = Reflect.onClass(core + "apm.CrashReporter");
        crash.set("initialized", false);
        crash.set("crashMonitor", null);
        crash.set("sdkMonitor", null);
        crash.<Map<?, ?>>get("customTags").clear();
        Reflect.onClass(core + "gameprotect.BlackWordManager").set("initialized", false);
        Reflect.onClass(core + "cgsdk.CGSDKManager").set("initialized", false);
        // field moves the wrapper onto the INSTANCE object, so activity is set on that object and
        // not as a static.
        Reflect.onClass("com.cgs.out.CGManager").field("INSTANCE").set("activity", null);
        Reflect.onClass(core + "valueAdded.ValueAddedServiceImpl").call("getInstance").set("deeplinkCallback", null);
        Reflect.onClass(core + "realName.RealNameManager").set("instance", null);
        Reflect.onClass(core + "addiction.AntiAddictionManager").set("instance", null);
        Reflect.onClass(core + "base.config.ConfigManager$DanJuanConfig").set("mDanJuanFloatBallSwitch", false);
        Reflect.onClass(core + "vapp.floatball.FloatBallHolder").call("getInstance").call("clear");
        Reflect.onClass(core + "vapp.VAppUtils").set("adVolumeCount", 0);
        Reflect splash = Reflect.onClass(core + "splash.SplashEffectManager");
        splash.set("started", false);
        splash.set("finished", false);
        splash.set("listener", null);
    }
}
