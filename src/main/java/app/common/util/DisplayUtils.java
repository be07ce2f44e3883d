/*
 * Converts between dp, sp and pixels and reads screen size and density from the display metrics of
 * the context held by AppContext. When AppContext has not been initialised, the methods fall back
 * to the raw input value or to zero. getScreenSize caches a height*width string once both sides
 * read positive. The expandTouchArea overloads enlarge a view's touch target: they post to the
 * view so the hit rectangle is read after layout, then install a TouchDelegate on the parent.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

public class DisplayUtils {

    private DisplayUtils(){
    }

    public static int dipToPx(float dip) {
        Context context = AppContext.getContext();
        if (context == null) {
            // Without a context the dp value is returned unchanged, as if the density were 1.
            return (int) dip;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives 15 +
        // 0.5 = 15.5, which is cast to 15.
        return (int) (dip * displayMetrics.density + 0.5f);
    }

    public static int dp2px(float dip) {
        return dipToPx(dip);
    }

    public static int dp(float dip) {
        return dipToPx(dip);
    }

    /**
     * Only the API level (19 and up) is tested; the window's actual flags are not inspected.
     */
    public static boolean needsStatusBarPadding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int pxToDip(float pxValue) {
        Context context = AppContext.getContext();
        if (context == null) {
            return (int) pxValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up in the same way: 50px at density 3 gives 16.67 + 0.5 = 17.17, which
        // becomes 17.
        return (int) (pxValue / scale + 0.5f);
    }

    public static float spToPx(float sp) {
        Context context = AppContext.getContext();
        if (context == null) {
            return sp;
        }
        // Returns an unrounded float, unlike the dp conversions; without a context the sp value
        // comes back as given.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Stays empty, and is retried on each call, until both sides read positive; once set it is
     * never refreshed, so a later rotation leaves the old string.
     */
    private static String screenSizeCache = "";

    public static String getScreenSize() {
        if (TextUtils.isEmpty(screenSizeCache)) {
            int wPixels = getScreenWidth();
            int hPixels = getScreenHeight();
            if (wPixels > 0 && hPixels > 0) {
                // Height comes first, e.g. "1920*1080" for a display 1080 wide and 1920 tall.
                screenSizeCache = hPixels + "*" + wPixels;
            }
        }
        return screenSizeCache;
    }

    public static int getScreenWidth() {
        Context context = AppContext.getContext();
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics != null ? displayMetrics.widthPixels : 0;
    }

    /**
     * 是否为横屏
     */
    public static boolean isLandscape() {
        // Equal sides, including 0 and 0 when there is no context, count as neither landscape nor
        // portrait.
        return getScreenWidth() > getScreenHeight();
    }

    /**
     * 是否为竖屏
     */
    public static boolean isPortrait() {
        return getScreenWidth() < getScreenHeight();
    }

    /**
     * 获取屏幕的dpi等级，分别为ldpi, mdpi, hdpi, xhdpi, xxhdpi等
     */
    public static String getDensityBucket() {
        // Starts at mdpi, so any density that matches no case exactly, such as 420 or the 0
        // returned without a context, reports mdpi.
        String dpi = "mdpi";
        switch (DisplayUtils.getDensityDpi()) {
            case DisplayMetrics.DENSITY_LOW:
                dpi = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dpi = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dpi = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                dpi = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                dpi = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                dpi = "xxxhdpi";
                break;
            default:
                break;
        }
        return dpi;
    }


    /**
     * 获取屏幕的dpi值，返回例如 213， 240等
     */
    public static int getDensityDpi() {
        Context context = AppContext.getContext();
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.densityDpi;
    }


    public static int getScreenHeight() {
        Context context = AppContext.getContext();
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics != null ? displayMetrics.heightPixels : 0;
    }

    public static void expandTouchArea(View view, int expandRange) {
        // expandRange is in dp and is converted to pixels; left and top are negated because the
        // other overload adds each value to its edge, so negatives push those edges outward.
        expandTouchArea(view, -dipToPx(expandRange), -dipToPx(expandRange), dipToPx(expandRange), dipToPx(expandRange));
    }

    /**
     * Offsets are in pixels and are added to the edges as given, so growth needs negative left/top
     * and positive right/bottom.
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        view.post(new Runnable() {

            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                //上下左右扩大点击范围
                bounds.top += top;
                bounds.bottom += bottom;
                bounds.left += left;
                bounds.right += right;

                // A parent holds a single delegate, so this replaces any delegate set earlier and
                // only one child per parent can be expanded this way.
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                // When the parent is not a View, nothing is installed and the touch area stays
                // unchanged.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }

        });
    }
}
