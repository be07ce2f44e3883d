/*
 * Object exposed to page JavaScript. Through its @JavascriptInterface methods a page can read
 * device, app and login details as JSON, close the host, download or launch apps and open
 * deeplinks. The constructor gathers those details once into appInfoObject, and the oaid is added
 * later whenever AppLogManager delivers it. getAppInfo serialises the current state of that
 * object. Inner deeplink messages are moved to the main thread before dispatch, and activity
 * results from the host are passed to every JsHandler given at construction.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ss.union.game.sdk.core.account.LoginUserHolder;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.OaidListener;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceImpl;

import app.common.util.AppUtils;
import app.common.util.DownloadUtils;
import app.common.util.DeviceInfo;
import app.common.util.ThreadUtils;
import app.common.util.ToastManager;
import app.common.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class JSInterface {
    public static class PackageConstants{
        public static final String YOUXIAOBANG_PACKAGE = "com.bd.ad.game.union";
        public static final String SNSSDK_SCHEME = "snssdk174592://";
        public static final String MOMOYU_PACKAGE = "com.playgame.havefun";
        public static final String VGAME_SCHEME = "vgame://";
        /**
         * Sent with startDeeplinkForResult so the result can be matched when it comes back through
         * onActivityResult.
         */
        public static final int DEEPLINK_REQUEST_CODE = 10232;
    }

    /**
     * Copied from the constructor's list; it stays empty if the host had no context.
     */
    private List<JsHandler> mJSHandlers = new ArrayList<>();
    private BrowserHost mJSView;
    /**
     * Filled in the constructor and changed again from the oaid callback; getAppInfo returns
     * whatever it holds at call time.
     */
    private JSONObject appInfoObject = new JSONObject();


    public JSInterface(@NonNull BrowserHost view, @NonNull List<JsHandler> handlers) {
        mJSView = view;
        // With no context, construction stops before handlers or info are stored. getAppInfo then
        // returns an empty JSON object, and onActivityResult reaches no handler.
        if (view.getContext() == null) {
            Logger.log("初始化JSInterface失败，context=null");
            return;
        }
        mJSHandlers.addAll(handlers);

        Context context = mJSView.getContext();

        try {
            String did = AppLogManager.getInstance().getDid();
            appInfoObject.put("os", "Android");
            appInfoObject.put("device_brand", Build.BRAND.toLowerCase());
            appInfoObject.put("device_model", Build.MODEL);
            // A missing device id becomes an empty string, so the key is always present.
            appInfoObject.put("device_id", TextUtils.isEmpty(did) ? "" : did);
            appInfoObject.put("openudid", EventJSONHeaders.getInstance().getOpenUDID(context));

            try {
                String osVersion = Build.VERSION.RELEASE;
                // A release string longer than ten characters is cut to its first ten; for
                // example, a 14-character value keeps only characters 0 to 9.
                if (osVersion != null && osVersion.length() > 10) {
                    osVersion = osVersion.substring(0, 10);
                }
                appInfoObject.put("os_version", osVersion);
            } catch (Exception ignore) {
            }

            // Produces "MIUI-" plus the incremental build id on MIUI devices, and the bare
            // incremental id otherwise.
            StringBuilder rom = new StringBuilder();
            try {
                if (DeviceInfo.isMiui())
                    rom.append("MIUI-");
                appInfoObject.put("rom", rom.append(Build.VERSION.INCREMENTAL).toString());
            } catch (Throwable ignore) {
            }

            // Any exception from here on ends the outer try. Keys put before the failing call
            // remain, and later keys are missing.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo.applicationInfo != null) {
                // A labelRes of 0 means the label is not a string resource, so display_name is
                // left out.
                if (pInfo.applicationInfo.labelRes > 0) {
                    appInfoObject.put("display_name", context.getString(pInfo.applicationInfo.labelRes));
                }
                //gameversion
                appInfoObject.put("version_code", pInfo.versionCode);
            }
            // Version lookups for the two other packages yield "" and -1 when those packages are
            // not installed.
            appInfoObject.put("u_version_name", getYouxiaobangVersionName(context));
            appInfoObject.put("u_version_code", getYouxiaobangVersionCode(context));

            //momoyu
            appInfoObject.put("momoyu_version_name", getMomoYuVersionName(context));
            appInfoObject.put("momoyu_version_code", getMomoYuVersionCode(context));

            //是否运行在弹居
            appInfoObject.put("is_running_virtual", DanJuanUtils.isRunningDanJuanVirtual() ? 1 : 0);
            String lastOpenId = LoginUserHolder.getLastOpenId();
            String token = LoginUserHolder.getToken();

            appInfoObject.put("sdk_type", "lg_sdk");
            appInfoObject.put("sdk_version", SDKVersion.LG_SDK_VERSION_CODE);
            appInfoObject.put("account_type", ConfigManager.LoginConfig.isNoUserLogin() ? "DEVICE" : "ACCOUNT");
            appInfoObject.put("open_id", TextUtils.isEmpty(lastOpenId) ? "" : lastOpenId);
            appInfoObject.put("token", TextUtils.isEmpty(token) ? "" : token);

            // The oaid is added whenever the listener fires, which may be after the page has
            // already read getAppInfo; such early reads lack the key.
            AppLogManager.getInstance().addOaidListener(new OaidListener() {
                @Override
                public void onOaidLoaded(String oaid) {
                    try {
                        appInfoObject.put("oaid", oaid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getMomoYuVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(PackageConstants.MOMOYU_PACKAGE, 0);
            return pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 means the package was not found or the lookup failed.
        return -1;
    }

    private String getMomoYuVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(PackageConstants.MOMOYU_PACKAGE, 0);
            return pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private int getYouxiaobangVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(PackageConstants.YOUXIAOBANG_PACKAGE, 0);
            return pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Deprecated
    private String getYouxiaobangVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(PackageConstants.YOUXIAOBANG_PACKAGE, 0);
            return pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void hideBackBtn() {
    }

    @JavascriptInterface
    public void showBackBtn() {
    }

    @JavascriptInterface
    public void closePage() {
        // Like every @JavascriptInterface method, this runs on the WebView's JavaScript thread and
        // calls close directly from there.
        if (mJSView != null) {
            mJSView.close();
        }
    }

    @JavascriptInterface
    public void downloadApp(final String data) {
        if (mJSView.getContext() == null)
            return;
        // data must be a JSON object with non-empty download_url, app_name and pkg_name. Malformed
        // JSON or any empty field returns without downloading.
        if (TextUtils.isEmpty(data))
            return;
        String url = null;
        String name = null;
        String pkg_name = null;
        try {
            JSONObject app = new JSONObject(data);
            url = app.optString("download_url");
            name = app.optString("app_name");
            pkg_name = app.optString("pkg_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name) || TextUtils.isEmpty(pkg_name))
            return;

        DownloadUtils.download(url, name, true);
    }

    @JavascriptInterface
    public String getAppInfo() {
        if (appInfoObject == null) {
            return "";
        }
        return appInfoObject.toString();
    }

    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }

    @JavascriptInterface
    public void launchApp(final String app_package_name) {
        Context context = mJSView.getContext();
        if (context == null)
            return;
        // Launches only when the app is installed and has a launch intent; otherwise a toast asks
        // the user to download it.
        if (isAppInstalled(app_package_name)) {
            Intent i = AppUtils.getLaunchIntent(context, app_package_name);
            if (i != null) {
                context.startActivity(i);
                return;
            }
        }
        ToastManager.getInstance().show("请下载app后继续前往");
    }

    @JavascriptInterface
    public void startDeeplink(String url) {
        Context context = mJSView.getContext();
        if (context == null || TextUtils.isEmpty(url))
            return;
        // Only URLs starting with the two schemes in PackageConstants are opened, and any other
        // URL is ignored. A start failure, such as no app handling the scheme, is caught.
        if (url.startsWith(PackageConstants.SNSSDK_SCHEME)
                || url.startsWith(PackageConstants.VGAME_SCHEME)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void startDeeplinkForResult(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Started through the host, so the result returns with DEEPLINK_REQUEST_CODE through
            // onActivityResult.
            mJSView.startActivityForResult(intent, PackageConstants.DEEPLINK_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void startDeeplinkInner(final String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Posted so the dispatch and closePage run on the main thread rather than the JavaScript
        // thread. Empty data is dropped before posting.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                startDeeplinkInnerMainThread(data);
            }
        });
    }

    /**
     * Example: {"to_cp":"x","is_close":true} dispatches x and then closes the page. The steps
     * always run in the order to_sdk, to_cp, close, and malformed JSON is ignored.
     */
    private void startDeeplinkInnerMainThread(String data) {
        try {
            Logger.log("receive h5 message: " + data);
            JSONObject jsonObject = new JSONObject(data);
            boolean isClose = jsonObject.optBoolean("is_close", false);
            String toSDK = jsonObject.optString("to_sdk",  "");
            String toCP = jsonObject.optString("to_cp",  "");

            if(!TextUtils.isEmpty(toSDK)){
                startDeeplinkToSDK(toSDK);
            }
            if(!TextUtils.isEmpty(toCP)){
                startDeeplinkToCP(toCP);
            }
            if (isClose) {
                closePage();
            }
        } catch (Throwable ignore) {
        }
    }

    private void startDeeplinkToSDK(String url) {
    }

    private void startDeeplinkToCP(String url) {
        ValueAddedServiceImpl.getInstance().dispatchDeeplinkFromInner(url);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every handler receives every result whatever the request code, so each handler must
        // filter by code itself.
        for (JsHandler handler: mJSHandlers) {
            handler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
