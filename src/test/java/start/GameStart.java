/*
 * Runs the whole start as a printed walkthrough. It starts a backend server and redirects the
 * SDK's hosts to it, then builds the game's activity inside the ad host with permissions granted.
 * play pumps the main looper, prints each new dialog page or host screen and answers it as a
 * player would. The init result is caught by a callback registered beforehand; after it arrives,
 * the script's PlayVideo call is driven the same way until the bridge evaluates a new script.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.core.base.init.provider.LGSDKInitContentProvider;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.core.SdkInitManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.common.util.ResourceUtils;
import sdk.SdkManager;
import standin.adhost.AdHostActivity;
import standin.adhost.AdHostProvider;
import standin.backend.BackendServer;

/**
 * The program's start (README): the game inside the ad host stand-in, against the backend stand-in.
 * Prints every screen it shows and answers it as a player would, then the init result, then plays a
 * rewarded video from the game's script. Run with mvn -q test -Dtest=GameStart (not part of the
 * test run).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /**
     * Each base URL here is pointed at the local backend server through the adnet.redirect
     * property built in start.
     */
    private static final String[] HOSTS = {"https://api-main.example", "https://api-test.example",
            "https://api.gamehub.example", "https://u.platform.example",
            "https://game-community.example"};

    /**
     * Pages already printed and answered; because Fragment equality is identity, a screen that
     * stays open across passes is handled once.
     */
    private final Set<Object> shown = new HashSet<>();
    /**
     * Filled by the init callback; play's first run ends once it holds an entry.
     */
    private final List<String> result = new ArrayList<>();

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        backend.start();
        StringBuilder redirect = new StringBuilder();
        for (String host : HOSTS) {
            redirect.append(redirect.length() == 0 ? "" : ",").append(host).append('=').append(backend.url());
        }
        // Set before any provider or activity is created, so code that reads it while starting
        // already finds the redirect.
        System.setProperty("adnet.redirect", redirect.toString());
        System.out.println("backend stand-in at " + backend.url());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
                AdHostProvider.containerMarks();
        Robolectric.setupContentProvider(AdHostProvider.class, AdHostProvider.AUTHORITY);
        // Granted up front, so checks for these permissions pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Registered before the init provider and the game activity are created, so a result
        // delivered while they start is still recorded.
        SdkInitManager.addCallback(new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String uuid) {
                result.add("init result: onInitSuccess(did=" + did + ", iid=" + iid + ", ssid=" + ssid + ", uuid=" + uuid + ")");
            }

            @Override
            public void onInitFailed(int code, String message) {
                result.add("init result: onInitFailed(" + code + ", " + message + ")");
            }
        });
        Robolectric.setupContentProvider(LGSDKInitContentProvider.class, "com.ss.union.game.sdk.v.core.lgsdk.init");
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("screen: AppActivity (the game)");

        // Answers dialogs until the init callback records a result; if the minute runs out first,
        // get(0) below throws.
        play(game, () -> !result.isEmpty());
        System.out.println(result.get(0));

        System.out.println("game script: SdkManager.PlayVideo()");
        // Counted first, so the next play stops at the first script evaluated after PlayVideo.
        int scripts = Cocos2dxJavascriptJavaBridge.evaluated().size();
        SdkManager.PlayVideo();
        play(game, () -> Cocos2dxJavascriptJavaBridge.evaluated().size() > scripts);
        System.out.println("backend stand-in answered: " + backend.requests());
        backend.stop();
    }

    /**
     * Runs the program, showing and answering each screen, until the condition holds.
     */
    private void play(Activity game, java.util.function.BooleanSupplier done) throws Exception {
        // One-minute deadline; on timeout the loop just ends, and play returns without failing.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advances the main looper by 200 ms on each pass, running the tasks due within it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Fragment fragment : game.getFragmentManager().getFragments()) {
                if (fragment instanceof MainDialog) {
                    // Only the last page of a MainDialog is the one on top, so earlier pages are
                    // never answered.
                    List<Fragment> pages = ((MainDialog) fragment).getFragments();
                    Fragment page = pages.isEmpty() ? null : pages.get(pages.size() - 1);
                    // shown.add is false for a page seen before, so each page is printed and
                    // answered once, and only after its view exists.
                    if (page != null && page.getView() != null && shown.add(page)) {
                        // getLayoutName is called through jOOR reflection, so it need not be
                        // visible to this class.
                        print(page.getClass().getSimpleName() + " (" + Reflect.on(page).call("getLayoutName").get() + ")", page.getView());
                        answer(page);
                    }
                }
            }
            // The intent is removed as it is read, so each launch is handled on exactly one pass.
            Intent started = shadowOf(game).getNextStartedActivity();
            if (started != null && AdHostActivity.ACTION.equals(started.getAction())) {
                Activity host = Robolectric.buildActivity(AdHostActivity.class, started).setup().get();
                print("AdHostActivity (ad host stand-in)", host.findViewById(android.R.id.content));
                // Every host launch is answered as watched, which is what lets the PlayVideo run
                // reach its new script.
                click(host.findViewById(android.R.id.content), "watched");
            } else if (started != null) {
                System.out.println("screen: started " + started);
            }
            // A short pause on each pass gives other threads time to progress between looper
            // steps.
            Thread.sleep(20);
        }
    }

    private static void print(String name, View root) {
        System.out.println("screen: " + name);
        List<String> lines = new ArrayList<>();
        collect(root, lines);
        for (String line : lines) {
            System.out.println("    " + line);
        }
    }

    private static void collect(View view, List<String> lines) {
        // An invisible view hides its whole subtree, because its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView, so it is tested first and listed by its id name rather than by
        // its text.
        if (view instanceof EditText) {
            lines.add("[input] " + view.getResources().getResourceEntryName(view.getId()));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A text view with empty text falls through to the id-based button case.
            lines.add((view.isClickable() ? "[button] " : "") + ((TextView) view).getText());
        } else if (view.isClickable() && view.getId() != View.NO_ID) {
            lines.add("[button] " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        System.out.println("player: taps \"" + text + "\"");
        found.get(0).performClick();
    }

    private static View byName(Fragment page, String name) {
        // Searches the page's own view for the id that ResourceUtils.getViewId returns for the
        // name.
        return page.getView().findViewById(ResourceUtils.getViewId(name));
    }

    /**
     * What a player does on each screen: agree, verify as an adult, decline the upgrade, close notices.
     */
    private static void answer(Fragment page) {
        // Pages are told apart by simple class name; any other page hits default and stays open
        // untouched.
        switch (page.getClass().getSimpleName()) {
            case "PrivacyPolicyFragment":
                System.out.println("player: agrees");
                byName(page, "lg_privacy_policy_agree").performClick();
                break;
            case "RealNameFragment":
                System.out.println("player: enters a name and an adult's ID number, ticks the agreement, submits");
                ((EditText) byName(page, "lg_rl_name_et")).setText("张三");
                ((EditText) byName(page, "lg_rl_card_et")).setText("11010119900307451X");
                ((CheckBox) byName(page, "lg_privacy_checkbox")).setChecked(true);
                byName(page, "lg_submit_fl").performClick();
                break;
            case "AppUpgradeFragment":
                System.out.println("player: not now");
                byName(page, "id_lg_app_upgrade_cancel").performClick();
                break;
            case "StandardFragmentDialog":
                System.out.println("player: taps the dialog's button");
                // Each case taps one button found by id name; if the page lacks that id, byName
                // returns null and performClick throws.
                byName(page, "lg_sdk_common_enhance_btn").performClick();
                break;
            case "AntiAddictionFragment":
                System.out.println("player: confirms");
                byName(page, "confirm_btn").performClick();
                break;
            default:
                break;
        }
    }
}
