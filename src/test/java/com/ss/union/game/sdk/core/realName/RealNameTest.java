/*
 * Shows RealNameFragment for SCENE_100, fills its form through view ids, and checks the page
 * state, the request sent to the local Backend, the callback results and the device flags in
 * RealNameStorage. The answer, error, deviceOption, page and submit helpers are static and
 * non-private, so other tests in the package (and the public ones anywhere) can build replies, set
 * device options and drive the dialog. The callback flattens each result into one string in a
 * shared list, so a test compares the whole sequence at once. Await is used because the reply and
 * the page closing both come after the click returns.
 */
package com.ss.union.game.sdk.core.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.v.core.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import support.Await;
import support.Backend;
import support.Dialogs;
import support.Statics;

/**
 * The real-name dialog: form checks, device verification against a local server, errors and close.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * ID is an 18-character number ending in X that the form accepts as valid.
     */
    public static final String SUBMIT_PATH = "/game_sdk/light_game/identify_validate/device";
    public static final String ID = "11010519491231002X";

    private Backend backend;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    /**
     * Each result becomes one string: "fail code message" or "success realNameDone isAdult".
     */
    private final LGRealNameCallback callback = new LGRealNameCallback() {
        @Override
        public void onFail(int errorCode, String errorMessage) {
            results.add("fail " + errorCode + " " + errorMessage);
        }

        @Override
        public void onSuccess(boolean realNameDone, boolean isAdult) {
            results.add("success " + realNameDone + " " + isAdult);
        }
    };

    @Before
    public void setUp() throws IOException {
        Statics.reset();
        backend = new Backend();
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        backend.shutdown();
    }

    public static String answer(boolean verified, boolean adult) {
        // The booleans are pasted in as JSON literals, so answer(true, false) gives
        // has_identify_validated true and is_adult false.
        return "{\"message\":\"success\",\"data\":{\"has_identify_validated\":" + verified + ",\"is_adult\":" + adult + "}}";
    }

    static String error(int code, String message) {
        // The message is inserted without escaping, so it must contain no double quote or
        // backslash.
        return "{\"message\":\"fail\",\"data\":{\"error_code\":" + code + ",\"error_msg\":\"" + message + "\"}}";
    }

    public static void deviceOption(String json) throws Exception {
        // Wraps the given object as anti_addiction.device inside a data envelope and applies it.
        // For example, {"can_close":true} makes the close button visible.
        GameOptionStore.OptionApplier.apply(GameSDKOption.parse(
                new JSONObject("{\"data\":{\"anti_addiction\":{\"device\":" + json + "}}}")));
    }

    public static View page(Activity activity) {
        RealNameFragment page = Dialogs.shown(activity, RealNameFragment.class);
        // Returns null when no RealNameFragment is shown, which tests poll to tell when the page
        // opens or closes.
        return page != null ? page.getView() : null;
    }

    /**
     * Fills the form of the shown page, ticks the agreement and submits.
     */
    public static void submit(Activity activity, String name, String id) {
        // A page must already be shown, or this dereferences null. Submit is asserted enabled
        // before the click, so a form that fails validation stops here instead of clicking a
        // disabled button.
        View page = page(activity);
        ((EditText) page.findViewById(R.id.lg_rl_name_et)).setText(name);
        ((EditText) page.findViewById(R.id.lg_rl_card_et)).setText(id);
        ((CheckBox) page.findViewById(R.id.lg_privacy_checkbox)).setChecked(true);
        assertTrue(page.findViewById(R.id.lg_submit_fl).isEnabled());
        page.findViewById(R.id.lg_submit_fl).performClick();
    }

    private String idError() {
        TextView error = page(activity).findViewById(R.id.lg_card_error_tv);
        // Returns null while the error text is hidden, so tests compare against null to mean "no
        // error".
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    private void show() {
        RealNameFragment.show(RealNameFragment.SCENE_100, callback);
        Await.until(() -> page(activity) != null);
    }

    @Test
    public void deviceVerificationIsSubmittedAndItsResultHandedBack() throws Exception {
        backend.answer(SUBMIT_PATH, answer(true, false));
        show();
        submit(activity, "张三", ID);
        // The loading view shows as soon as the click is handled.
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.lg_rl_loading).getVisibility());
        // a second tap while the first request runs sends nothing
        assertFalse(page(activity).findViewById(R.id.lg_submit_fl).isEnabled());
        Await.until(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("success true false"), results);
        // The body is URL-decoded so the non-ASCII name and the id can be matched as plain text.
        String body = URLDecoder.decode(backend.last(SUBMIT_PATH).getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("identify_code=" + ID));
        assertTrue(body, body.contains("identify_name=张三"));
        // The body must hold a ten-digit timestamp and a 32-character lowercase hex token.
        assertTrue(body, body.matches(".*timestamp=\\d{10}.*"));
        assertTrue(body, body.matches(".*token=[0-9a-f]{32}.*"));
        Await.until(() -> page(activity) == null);
        // Success stores the reply's flags on the device: verified true, adult false.
        assertTrue(RealNameStorage.DeviceFlags.isDeviceVerified());
        assertFalse(RealNameStorage.DeviceFlags.isDeviceAdult());
    }

    @Test
    public void anInvalidIdOrAnUncheckedAgreementIsRefused() {
        show();
        View page = page(activity);
        // no-login default: the device real-name window cannot be closed
        assertEquals(View.GONE, page.findViewById(R.id.lg_rl_close).getVisibility());
        View submit = page.findViewById(R.id.lg_submit_fl);
        EditText id = page.findViewById(R.id.lg_rl_card_et);
        ((EditText) page.findViewById(R.id.lg_rl_name_et)).setText("张三");
        // 18 characters with a letter before the last place gives the format error and keeps
        // submit disabled.
        id.setText("12345678901234567A");
        assertEquals("填写格式不正确", idError());
        assertFalse(submit.isEnabled());
        // 19 characters gives the length error.
        id.setText(ID + "1");
        assertEquals("身份证长度不能超过18位！", idError());
        assertFalse(submit.isEnabled());
        // The valid ID clears the error and enables submit, even though the agreement is still
        // unticked.
        id.setText(ID);
        assertNull(idError());
        assertTrue(submit.isEnabled());

        // Unticked agreement: the click only posts a toast, and idling the main looper lets it
        // show.
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("阅读并同意底部协议才可进行实名认证", ShadowToast.getTextOfLatestToast());
        // No request is sent, no callback is made, and the page stays open.
        assertEquals(0, backend.count(SUBMIT_PATH));
        assertTrue(results.isEmpty());
        assertNotNull(page(activity));

        // A 15-digit number is accepted, a lowercase x is accepted, and 16 digits is refused.
        assertTrue(RealNameFragment.isValidIdCard("110105194912310"));
        assertTrue(RealNameFragment.isValidIdCard("11010519491231002x"));
        assertFalse(RealNameFragment.isValidIdCard("1101051949123100"));
    }

    @Test
    public void aServerErrorShowsUnderTheIdAndAlreadyVerifiedCloses() {
        // Error 40002 shows the server message under the ID field and resets the form so the user
        // can retry.
        backend.answer(SUBMIT_PATH, error(40002, "号码有误"));
        show();
        submit(activity, "张三", ID);
        Await.until(() -> "号码有误".equals(idError()));
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.lg_rl_next).getVisibility());
        assertEquals(View.GONE, page(activity).findViewById(R.id.lg_rl_loading).getVisibility());
        assertTrue(page(activity).findViewById(R.id.lg_submit_fl).isEnabled());
        assertTrue(results.isEmpty());

        // A second reply is queued, and the retry reuses the same page, whose fields are still
        // filled.
        backend.answer(SUBMIT_PATH, error(40001, "already"));
        page(activity).findViewById(R.id.lg_submit_fl).performClick();
        Await.until(() -> !results.isEmpty());
        // 40001 is reported with a local message instead of the server's "already". The page
        // closes, and the device flag stays false.
        assertEquals(Collections.singletonList("fail 40001 该账号已经完成实名认证"), results);
        Await.until(() -> page(activity) == null);
        assertFalse(RealNameStorage.DeviceFlags.isDeviceVerified());
    }

    @Test
    public void closeGivesTheCancelCode() throws Exception {
        // can_close true makes the close button visible. By default it is GONE.
        deviceOption("{\"can_close\":true}");
        show();
        View close = page(activity).findViewById(R.id.lg_rl_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        Await.until(() -> page(activity) == null);
        // Closing reports -1004 and sends nothing.
        assertEquals(Collections.singletonList("fail -1004 取消实名认证"), results);
        assertEquals(0, backend.count(SUBMIT_PATH));
    }
}
