/*
 * Looks up the app's resources by name rather than by generated id, turning each name into an id
 * through getIdentifier in the app's own package. Value getters wrap the lookup in a catch-all and
 * return a neutral default such as 0, an empty string, a transparent ColorStateList or a no-op
 * Drawable. So a missing name or an absent AppContext never throws to the caller. Two methods read
 * fields of the generated R classes by reflection instead. Many short methods are aliases that
 * forward to another getter.
 */
package app.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

public class ResourceUtils {
    private ResourceUtils() {

    }

    public static int getAnimId(String name) {
        return getResourceId("anim", name);
    }

    public static int getAnimatorId(String name) {
        return getResourceId("animator", name);
    }

    /**
     * A name that isn't found gives id 0, getColor(0) then throws, and the catch returns 0.
     * Callers therefore can't tell a missing color from a stored fully transparent one.
     */
    public static int getColor(String name) {
        try {
            return AppContext.getContext().getResources().getColor(getColorId(name));
        } catch (Throwable t) {
            return 0;
        }
    }

    public static int getColorId(String name) {
        return getResourceId("color", name);
    }

    public static ColorStateList getColorStateList(String name) {
        try {
            return AppContext.getContext().getResources().getColorStateList(getColorId(name));
        } catch (Throwable t) {
            // valueOf(0) is a single-state list holding a transparent color.
            return ColorStateList.valueOf(0);
        }
    }

    public static int getDimensionPixelSize(String name) {
        try {
            return AppContext.getContext().getResources().getDimensionPixelSize(getDimenId(name));
        } catch (Throwable t) {
            return 0;
        }
    }

    public static int getDimenId(String name) {
        return getResourceId("dimen", name);
    }

    public static Drawable getDrawable(String name) {
        try {
            return AppContext.getContext().getResources().getDrawable(getDrawableId(name));
        } catch (Throwable t) {
            // The fallback draws nothing and ignores alpha and filters, so a view can take it
            // without a null check.
            return new Drawable() {
                @Override
                public void draw(@NonNull Canvas canvas) {

                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return 0;
                }
            };
        }
    }

    public static int getDrawableId(String name) {
        return getResourceId("drawable", name);
    }

    public static int getViewId(String name) {
        return getResourceId("id", name);
    }

    public static int getIntegerId(String name) {
        return getResourceId("integer", name);
    }

    public static int getLayoutId(String name) {
        return getResourceId("layout", name);
    }

    public static int getMipmapId(String name) {
        return getResourceId("mipmap", name);
    }

    /**
     * A missing name gives an empty string; the two-argument form lets the caller choose the
     * fallback.
     */
    public static String getString(String name) {
        return getStringOrDefault(name, "");
    }

    public static int getStringId(String name) {
        return getResourceId("string", name);
    }

    public static int getStyleId(String name) {
        return getResourceId("style", name);
    }

    public static String getString(String name, String defaultValue) {
        return getStringOrDefault(name, defaultValue);
    }

    /**
     * getId, getLayout, getStyle, getAnimator, getInt and getDimension below only forward to the
     * fuller-named methods.
     */
    public static int getId(String name) {
        return getViewId(name);
    }

    public static int getLayout(String name) {
        return getLayoutId(name);
    }

    public static int getStyle(String name) {
        return getStyleId(name);
    }

    public static int getAnimator(String name) {
        return getAnimatorId(name);
    }

    public static int getInt(String name, int defaultValue) {
        return getInteger(name, defaultValue);
    }

    public static int getDimension(String name) {
        return getDimensionPixelSize(name);
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists, and a null AppContext
     * also gives 0. Example: type layout with name main resolves to the same id as R.layout.main
     * when that layout exists in the app package.
     */
    public static int getResourceId(String type, String name) {
        Context context = AppContext.getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringOrDefault(String name, String defaultValue) {
        try {
            return AppContext.getContext().getString(getStringId(name));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Builds the class name from the package name and type, so type styleable gives
     * <package>.R$styleable. It then reads the static field and unboxes it. A missing class or
     * field, a failed cast (such as an int[] field) or a null value yields 0.
     */
    public static int getRIntField(String type, String fieldName) {
        try {
            String className = AppContext.getContext().getPackageName() + ".R$" + type;
            Class<?> rClass = Class.forName(className);
            Field field = rClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // noinspection ConstantConditions
            Integer value = (Integer) field.get(null);
            if (value != null) {
                return value;
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Same lookup for array-typed fields such as styleable attribute lists. Failures give an empty
     * array rather than null.
     */
    public static int[] getRIntArray(String type, String fieldName) {
        try {
            String className = AppContext.getContext().getPackageName() + ".R$" + type;
            Class<?> rClass = Class.forName(className);
            Field field = rClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            int[] value = (int[]) field.get(null);
            if (value != null) {
                return value;
            }
        } catch (Exception e) {

        }
        return new int[0];
    }

    /**
     * formatArgs fill the string's format specifiers. A bad id or a format that doesn't fit the
     * arguments falls back to an empty string.
     */
    public static String getFormattedString(String name, Object... formatArgs) {
        try {
            return AppContext.getContext().getString(getStringId(name), formatArgs);
        } catch (Throwable t) {
            return "";
        }
    }

    public static int getInteger(String name, int defaultValue) {
        try {
            return AppContext.getContext().getResources().getInteger(getIntegerId(name));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        try {
            return AppContext.getContext().getResources().getBoolean(getResourceId("bool", name));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Both array getters use resource type array, so one name can be read either as integers or as
     * strings.
     */
    public static int[] getIntArray(String name, int[] defaultValue) {
        try {
            return AppContext.getContext().getResources().getIntArray(getResourceId("array", name));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static String[] getStringArray(String name, String[] defaultValue) {
        try {
            return AppContext.getContext().getResources().getStringArray(getResourceId("array", name));
        } catch (Throwable t) {
            return defaultValue;
        }
    }
}
