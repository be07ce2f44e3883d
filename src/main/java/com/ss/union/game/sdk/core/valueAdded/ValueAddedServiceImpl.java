/*
 * A singleton implementation of the value-added service. It keeps one registered deeplink callback
 * and forwards inner deeplinks to it, opens URLs in an in-SDK browser dialog behind a validation
 * redirect, and checks text against the blocked-word list while reporting the outcome as an
 * analytics event. Before SDK initialization succeeds, startBrowser does nothing and
 * verifySensitiveWords returns -1.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.gameprotect.BlackWordManager;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.valueAdded.callback.IDeeplinkInnerCallback;

import app.common.util.log.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ValueAddedServiceImpl implements IValueAddedService {

    public static ValueAddedServiceImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holds a single callback: registering again replaces it, and registering null turns
     * dispatching off.
     */
    private IDeeplinkInnerCallback deeplinkCallback;

    @Override
    public void registerDeeplinkInnerCallback(IDeeplinkInnerCallback deeplinkCallback) {
        this.deeplinkCallback = deeplinkCallback;
    }

    public void dispatchDeeplinkFromInner(String path) {
        Logger.log("publicDeeplinkFromInner: " + path);
        // The field is read once into a local so the null check and the call use the same
        // reference.
        IDeeplinkInnerCallback callback = deeplinkCallback;
        if (callback != null) {
            callback.deeplinkFromInner(path);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily.
     */
    private static class InstanceHolder {
        private static final ValueAddedServiceImpl instance = new ValueAddedServiceImpl();
    }

    private ValueAddedServiceImpl() {
    }

    @Override
    public void startBrowser(String url) {
        if (!LGSDKCore.isSdkInitSuccess()) {
            Logger.log("SDK has not yet been initialized");
            return;
        }

        Logger.log("startBrowser: " + url);
        String host = "https://u.platform.example";
        String validateUrl = host + "/uapp/front/validate?redirect_url=";
        // The target is URL-encoded so that its own query characters stay inside redirect_url; for
        // example, "a?b=1" becomes "a%3Fb%3D1".
        BrowserFragment.showDialog(validateUrl + URLEncoder.encode(url));
    }

    @Override
    public int verifySensitiveWords(String targetString) {
        if (!LGSDKCore.isSdkInitSuccess()) {
            Logger.log("SDK has not yet been initialized");
            return -1;
        }

        int result = BlackWordManager.verifyContent(targetString);
        Map<String, String> properties = new HashMap<>();
        // Only a result of 1 is reported as a pass; any other value is reported as a fail.
        properties.put("blackword_result", result == 1 ? "blackword_pass" : "blackword_fail");
        PageStater.onEvent("ohayoo_sdk_blackword", properties);
        Logger.log("verifySensitiveWords: " + targetString +" result = " + result);
        return result;
    }
}
