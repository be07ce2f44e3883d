/*
 * Checks the hooks the SDK exposes to outside SDKs, reading their effects from Robolectric's log
 * and from private fields through jOOR. Crash reports appear as MonitorCrash log lines, one per
 * report per monitor that takes it. The content check is tried before init, with an empty app id
 * and with a real one. The cloud-game test inspects CGManager's fields before and after an
 * activity starts.
 */
package com.ss.union.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.cgs.out.CGManager;
import com.ss.union.game.sdk.core.apm.CrashReporter;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.cgsdk.CGSDKManager;
import com.ss.union.game.sdk.core.gameprotect.BlackWordManager;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.util.ScreenOrientationUtils;
import support.Statics;

/**
 * What the SDK hands the outside SDKs: crash reports, the content check and the cloud-game hook.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHooksTest {

    private Application app;

    @Before
    public void setUp() {
        app = Statics.reset();
    }

    private static List<String> crashReports() {
        List<String> reports = new ArrayList<>();
        // Only the MonitorCrash tag, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MonitorCrash")) {
            reports.add(item.msg);
        }
        return reports;
    }

    @Test
    public void customCrashesReachTheMonitorsWithTheirTags() {
        CrashReporter.addTag("k", "v");
        // Tags added both before and after init end up in every report, after the init-time tags.
        CrashReporter.init(app, "app1", "sdk1", 2310, "2.3.1.0", "ch", Collections.singletonMap("t", "1"));
        CrashReporter.addTag("late", "x");
        // Three reports give three lines. The first stack names an SDK frame, so it goes to both
        // the app and the SDK monitors. The game frame goes only to the app monitor, and the empty
        // error goes to neither.
        CrashReporter.reportCustomCrash("title", "at com.ss.union.game.sdk.core.X");
        CrashReporter.reportCustomCrash("game", "at org.game.Y");
        CrashReporter.reportCustomCrash("empty", "");

        List<String> reports = crashReports();
        assertEquals(3, reports.size());
        assertEquals("customCrash aid=app1 version=0 package=" + app.getPackageName()
                + " channel=ch tags={t=1, k=v, late=x} message=title error=at com.ss.union.game.sdk.core.X", reports.get(0));
        // The SDK monitor reports under its own aid, version and package, and adds the host's app
        // id as host_appid.
        assertEquals("customCrash aid=sdk1 version=2.3.1.0 package=com.ss.union.game.sdk"
                + " channel=ch tags={host_appid=app1, t=1, k=v, late=x} message=title error=at com.ss.union.game.sdk.core.X", reports.get(1));
        assertEquals("customCrash aid=app1 version=0 package=" + app.getPackageName()
                + " channel=ch tags={t=1, k=v, late=x} message=game error=at org.game.Y", reports.get(2));
    }

    @Test
    public void contentIsCheckedOnlyOnceInitialisedWithAnAppId() {
        // The check returns -1 before any init, and still -1 after init with an empty app id; it
        // returns 1 once an app id is set.
        assertEquals(-1, BlackWordManager.verifyContent("hello"));
        BlackWordManager.init("", false, true);
        assertEquals(-1, BlackWordManager.verifyContent("hello"));
        BlackWordManager.init("ap1", false, true);
        assertEquals(1, BlackWordManager.verifyContent("hello"));
    }

    @Test
    public void cloudGameLogsTheNextActivityWithTheDeviceIds() {
        ScreenOrientationUtils.init(app);
        CGSDKManager.init();
        CGManager manager = CGManager.getInstance();
        // Right after init no activity is captured yet, and the config's deviceId equals the
        // AppLog did.
        assertNull(Reflect.on(manager).get("activity"));
        assertEquals(AppLogManager.getInstance().getDid(), Reflect.on(manager).field("config").get("deviceId"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity resumed after init is the one captured.
        assertSame(activity, Reflect.on(manager).get("activity"));
    }
}
