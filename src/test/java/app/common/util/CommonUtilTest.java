/*
 * Robolectric tests for the common utilities, each using the Application returned by
 * Statics.reset. They check that resources are found by name and match the generated R class, and
 * what lookups return when there is no context. They also cover activity tracking with foreground
 * and background events, the SharedPreferences file names, main-process detection, click
 * throttling and an AES round trip.
 */
package app.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.ss.union.game.sdk.v.core.R;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import support.Statics;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    private Application app;

    @Before
    public void setUp() {
        // Runs before every test, so each test reads preferences and resources through the
        // Application that reset returns.
        app = Statics.reset();
    }

    @Test
    public void resourceUtilsFindsAaptResourcesByName() {
        assertEquals("com.ss.union.game.sdk.v.core", app.getPackageName());
        assertEquals(R.layout.lg_dialog_main, ResourceUtils.getLayout("lg_dialog_main"));
        assertEquals(R.id.lg_main_dialog_content, ResourceUtils.getId("lg_main_dialog_content"));
        assertEquals("Game", ResourceUtils.getString("app_name"));
        // A name with no matching resource returns the supplied default, here "fallback".
        assertEquals("fallback", ResourceUtils.getString("lg_no_such_string", "fallback"));
        assertEquals(400, ResourceUtils.getInt("lg_int_slide_anim_time", 0));
        // Styleable arrays and their index fields are looked up by R class and field name, and
        // must match the generated values.
        assertArrayEquals(R.styleable.LGRoundedUI, ResourceUtils.getRIntArray("styleable", "LGRoundedUI"));
        assertEquals(R.styleable.LGRoundedUI_borderWidth, ResourceUtils.getRIntField("styleable", "LGRoundedUI_borderWidth"));
        // A missing layout resolves to 0 instead of throwing.
        assertEquals(0, ResourceUtils.getLayout("lg_no_such_layout"));

        ImageView image = new ImageView(app);
        new ViewWrapper(image).setImageByName("lg_code_view_gray");
        // The shadow records which resource id created the drawable, which shows that
        // setImageByName resolved the name to that drawable.
        assertEquals(R.drawable.lg_code_view_gray, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resourceUtilsAnswersEmptyWithoutContext() {
        // Clearing AppContext's application field through reflection leaves ResourceUtils with no
        // context.
        Reflect.onClass(AppContext.class).set("application", null);
        // With no context, lookups give empty defaults: id 0, an empty string and an empty array.
        assertEquals(0, ResourceUtils.getLayout("lg_dialog_main"));
        assertEquals("", ResourceUtils.getString("app_name"));
        assertEquals(0, ResourceUtils.getRIntArray("styleable", "LGRoundedUI").length);
    }

    @Test
    public void screenOrientationUtilsFollowsActivities() {
        final List<String> events = new ArrayList<>();
        ScreenOrientationUtils.init(app);
        ScreenOrientationUtils.addForegroundListener(new ScreenOrientationUtils.ForegroundListener() {
            @Override
            public void onForeground(Activity activity) {
                events.add("foreground");
            }

            @Override
            public void onBackground() {
                events.add("background");
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), ScreenOrientationUtils.getCurrentActivity());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // With two started activities, the current activity is the latest one, while
        // getTopActivity still returns the first.
        assertSame(second.get(), ScreenOrientationUtils.getCurrentActivity());
        assertSame(first.get(), ScreenOrientationUtils.getTopActivity());
        first.pause().stop();
        second.pause().stop();
        // Stopping both activities yields one foreground event and one background event, so the
        // listener hears changes for the app as a whole, not one per activity.
        assertEquals(List.of("foreground", "background"), events);
        second.destroy();
        // Destroying the second activity makes the first one current again, even though it is
        // stopped.
        assertSame(first.get(), ScreenOrientationUtils.getCurrentActivity());
    }

    @Test
    public void spUtilsWritesTheNamedFileWithoutPrefix() {
        // A named instance writes to a preferences file with exactly that name.
        SpUtils.getInstance("lg_init_config").putBoolean("key_is_agree_privacy_policy", true);
        assertTrue(app.getSharedPreferences("lg_init_config", Context.MODE_PRIVATE)
                .getBoolean("key_is_agree_privacy_policy", false));
        // The unnamed instance writes to the LGSdkSpUtils file.
        SpUtils.getInstance().put("count", 3);
        assertEquals(3, app.getSharedPreferences("LGSdkSpUtils", Context.MODE_PRIVATE).getInt("count", 0));
    }

    @Test
    public void processIsMainAndClicksAreThrottled() throws Exception {
        assertTrue(ProcessUtils.isMainProcess(app));
        final int[] clicks = {0};
        // With a 100 ms window, the second immediate click is dropped; after a 120 ms sleep, a
        // click goes through again.
        ClickListenerWrapper wrapper = new ClickListenerWrapper(v -> clicks[0]++, 100);
        wrapper.onClick(null);
        wrapper.onClick(null);
        assertEquals(1, clicks[0]);
        Thread.sleep(120);
        wrapper.onClick(null);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void aesRoundTripAndEmptyDecoderInput() {
        String key = "0123456789abcdef";
        // Encrypting and then decrypting with the same 16-character key returns the original text.
        assertEquals("guest", AesUtils.decrypt(AesUtils.encrypt("guest", key), key));
        // An empty input to the decoder gives null.
        assertNull(XorBase64Decoder.decodeString(""));
    }
}
