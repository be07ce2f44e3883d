package support;

import android.app.Application;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adtnc.AdTncSdk;
import com.bytedance.sdk.dns.AdDnsSdk;

import org.joor.Reflect;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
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

    public static Application reset() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Reflect.onClass(SpUtils.class).<Map<?, ?>>get("instances").clear();
        Reflect.onClass(ScreenOrientationUtils.class).set("initialized", false);
        Reflect.onClass(ScreenOrientationUtils.class).set("lifecycleListeners", new ArrayList<>());
        Reflect.onClass(ScreenOrientationUtils.class).set("foregroundListeners", new ArrayList<>());
        Reflect.onClass(ScreenOrientationUtils.class).set("activities", new ArrayList<>());
        // the dialog queue registers its activity-resumed listener when it is created
        Reflect scheduler = Reflect.onClass("com.ss.union.game.sdk.common.dialog.DialogBuilder$DialogScheduler");
        scheduler.set("instance", scheduler.create().get());
        Reflect.onClass(NetClient.class).set("instance", null);
        Reflect.onClass(AdTncSdk.class).set("instance", null);
        Reflect.onClass(AdDnsSdk.class).set("instance", null);
        Reflect.onClass("app.net.okadapter.AdNetClient$CommonParams").<Map<?, ?>>get("params").clear();
        Reflect.onClass("app.net.okadapter.AdNetClient$CommonParams").<Map<?, ?>>get("headers").clear();
        System.clearProperty(NetClient.REDIRECT_PROPERTY);
        return app;
    }
}
