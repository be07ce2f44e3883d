/*
 * Holds the SDK root path and the system directory name in static fields that setPaths sets
 * together.
 */
package shared.sdk.lib.common.base.core.utils;

/**
 * SDK 的根目录与系统目录名
 */
public class PathUtils {

    private static String rootPath;

    private static String sysPath;

    private PathUtils() {
    }

    public static void setPaths(String root, String sys) {
        rootPath = root;
        sysPath = sys;
    }
}
