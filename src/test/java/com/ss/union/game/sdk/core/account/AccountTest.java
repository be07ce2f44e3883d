/*
 * Tests LoginUserHolder's stored user and SignVerifier's payload check. forgetCurrentUser nulls
 * the in-memory user, so the next read has to come from the preferences. The storage test mounts
 * external storage and grants permissions step by step to show which saves are copied out.
 */
package com.ss.union.game.sdk.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.util.Base64;

import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.UserSession;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.login.config.LoginConfigs;
import com.ss.union.game.sdk.core.sign.SignVerifier;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import app.common.util.HashUtils;
import support.Statics;

/**
 * The current user store and the payload signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Application app;

    @Before
    public void setUp() {
        app = Statics.reset();
    }

    private static User user(String openId, String loginType) {
        // The token is "t-" plus the open id, so any read can be checked against the open id
        // alone.
        User user = new User();
        user.open_id = openId;
        user.token = "t-" + openId;
        user.login_type = loginType;
        return user;
    }

    /**
     * What a new process sees: the user only in the preferences.
     */
    private static void forgetCurrentUser() {
        Reflect.onClass(LoginUserHolder.class).set("currentUser", null);
    }

    @Test
    public void aSavedUserIsReadBackAndItsIdentityUpdated() {
        LoginUserHolder.saveUser(user("o1", LoginConfigs.LoginType.LOGIN_TYPE_DY.getValue()));
        forgetCurrentUser();
        assertEquals("o1", LoginUserHolder.getOpenId());
        assertEquals("t-o1", LoginUserHolder.getToken());
        // A fresh login counts as logged in but not yet identity-validated.
        assertTrue(LoginUserHolder.isLoggedIn());
        assertFalse(LoginUserHolder.isIdentifyValidated());

        // The identity update is persisted, since it is still there after the in-memory user is
        // dropped again.
        LoginUserHolder.updateIdentity(true, true);
        forgetCurrentUser();
        assertTrue(LoginUserHolder.isIdentifyValidated());
        assertTrue(LoginUserHolder.isAdult());

        // A user with no login type but with a mobile number is saved and read back as well.
        User withMobile = user("o5", null);
        withMobile.mobile = "13800000000";
        LoginUserHolder.saveUser(withMobile);
        forgetCurrentUser();
        assertEquals("o5", LoginUserHolder.getOpenId());
    }

    @Test
    public void withoutAUserNothingIsKept() {
        // With no user, getOpenId returns an empty string. updateIdentity then creates no user and
        // writes no preference.
        assertEquals("", LoginUserHolder.getOpenId());
        LoginUserHolder.updateIdentity(true, true);
        assertNull(LoginUserHolder.getCurrentUser());
        assertTrue(LoginUserHolder.getPreferences().getAll().isEmpty());
    }

    @Test
    public void aGuestIsCopiedToExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginUserHolder.saveUser(user("o2", LoginConfigs.LoginType.LOGIN_TYPE_DY.getValue()));
        // Without storage permissions nothing is copied out.
        assertNull(LoginUserHolder.readAccountFromSd(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginUserHolder.saveUser(user("o2", LoginConfigs.LoginType.LOGIN_TYPE_DY.getValue()));
        // Even with permissions, a non-guest login is not copied.
        assertNull(LoginUserHolder.readAccountFromSd(app));
        LoginUserHolder.saveUser(user("o3", LoginConfigs.LoginType.LOGIN_TYPE_GUEST.getValue()));
        // A guest login is copied, with its open id and token.
        UserSession copy = LoginUserHolder.readAccountFromSd(app);
        assertEquals("o3", copy.user.open_id);
        assertEquals("t-o3", copy.user.token);

        // clear also removes the external copy.
        LoginUserHolder.clear();
        assertNull(LoginUserHolder.readAccountFromSd(app));
    }

    @Test
    public void signMatchesOnlyThePayloadItWasMadeFor() {
        LoginUserHolder.saveUser(user("o4", LoginConfigs.LoginType.LOGIN_TYPE_DY.getValue()));
        String appId = AppIdManager.lgAppID();
        String payload = "{\"order\":1}";
        // An inner hash covers the app id, the fixed string and the open id. An outer hash then
        // covers the app id, that inner hash, the payload in Base64 with NO_WRAP, and the open id.
        // The sign keeps the first 16 characters of the outer hash.
        String sign = HashUtils.hash("app_id=" + appId + "&"
                + HashUtils.hash("app_id=" + appId + "&YOUR_SIGN_SALT&open_id=o4")
                + "&payload=" + Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP)
                + "&open_id=o4").substring(0, 16);
        assertTrue(SignVerifier.verify(payload, sign));
        // Changing the payload makes the same sign fail.
        assertFalse(SignVerifier.verify("{\"order\":2}", sign));
    }
}
