/*
 * Reports network state from ConnectivityManager's active network: whether it is connected, its
 * type code, and an access-type label such as wifi, 2g to 5g, or mobile. It also gives the wlan0
 * MAC address. Without a context or a connected network, the results are false, -1, null or an
 * empty string.
 */
package app.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态相关
 */
public class NetworkUtils {

    /**
     * Holds a ConnectivityManager TYPE_ constant for the connected network, or -1 when there is no
     * connected network.
     */
    public static class NetworkInfo {

        private final int type;

        NetworkInfo(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private NetworkUtils() {
    }

    /**
     * Any failure, such as a missing service or a permission error, turns into null, which callers
     * treat as offline.
     */
    private static android.net.NetworkInfo activeInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager.getActiveNetworkInfo();
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppContext.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        android.net.NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static NetworkInfo getInfo() {
        Context context = AppContext.getContext();
        android.net.NetworkInfo info = context == null ? null : activeInfo(context);
        // -1 stands for no context, no active network, or a network that is not yet connected.
        return new NetworkInfo(info != null && info.isConnected() ? info.getType() : -1);
    }

    /**
     * Returns null when offline and wifi for TYPE_WIFI. Any other connected type is labelled by
     * its subtype.
     */
    public static String getAccessType() {
        Context context = AppContext.getContext();
        android.net.NetworkInfo info = context == null ? null : activeInfo(context);
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Subtype constants are grouped by generation. For example, NETWORK_TYPE_LTE gives 4g, and
        // an unknown or unlisted subtype gives mobile.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /**
     * Only the interface named wlan0 is used, and only when it has a hardware address. If there is
     * none, or enumeration fails, the result is an empty string.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Formatter treats a negative Byte as unsigned, so 0xA1 prints as a1. A colon
                    // goes before every byte except the first, which gives six colon-separated
                    // pairs.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
