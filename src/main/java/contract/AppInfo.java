/*
 * Read-only contract for the host app's identifiers, version numbers, channel, platform, SDK type
 * and device IDs, plus a free-form extra string.
 */
package contract;

public interface AppInfo {
    String getAppId();

    String getAppName();

    String getChannel();

    String getVersionName();

    int getVersionCode();

    int getUpdateVersionCode();

    int getPlatform();

    int getSdkType();

    String getDeviceId();

    /**
     * 获取安装时间
     */
    @Deprecated
    long getInstallTime();

    String getOaid();

    String getAndroidId();

    String getExtra();
}
