/*
 * Value holder for the game's context, package name, app name and version data, filled through a
 * nested builder. AdSdkHolder reads the context and package name from it to call the provider and
 * to launch the ad screen.
 */
package buyout.chapterad;

import android.content.Context;

//游戏APP信息
public class GameAppInfo {
    /**
     * No code here reads this tag.
     */
    private static final String TAG = "a";
    private Context context;
    private String appName;
    private String versionName;
    private String packageName;
    /**
     * Holds -1 when AppInfoUtils could not read the version code.
     */
    private int versionCode;

    public Context getContext() {
        return this.context;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getAppName() {
        return this.appName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Each build() copies every builder field into a new GameAppInfo, so one builder can produce
     * several independent instances; fields never set stay null or 0.
     */
    public static final class GameAppInfoBuilder {
        private Context context;
        private String appName;
        private String versionName;
        private String packageName;
        private int versionCode;

        public GameAppInfoBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public GameAppInfoBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public GameAppInfoBuilder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public GameAppInfoBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public GameAppInfoBuilder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public GameAppInfo build() {
            GameAppInfo gameAppInfo = new GameAppInfo();
            gameAppInfo.setContext(context);
            gameAppInfo.setAppName(appName);
            gameAppInfo.setPackageName(packageName);
            gameAppInfo.setVersionCode(versionCode);
            gameAppInfo.setVersionName(versionName);

            return gameAppInfo;
        }
    }
}
