/*
 * Shows a blocking consent dialog for the user agreement and the privacy policy. Its description
 * text carries two orange, clickable phrases that open the agreement pages through
 * AgreementNavigator. Agreeing hides the body and pops the fragment; acceptance is saved and
 * reported only later, in onDestroy. Disagreeing once shows a warning toast; disagreeing again
 * logs an event, then moves the task to the back and kills the process. Events are sent through
 * NoneDidUploadStrategy.
 */
package com.ss.union.game.sdk.core.init.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.event.NoneDidUploadStrategy;
import com.ss.union.game.sdk.core.agreement.AgreementNavigator;

import app.common.util.ResourceUtils;
import app.common.util.ScreenOrientationUtils;
import app.common.util.SpUtils;
import app.common.util.SpannableTextBuilder;
import app.common.util.ToastManager;
import app.presenter.BasePresenter;

public class PrivacyPolicyFragment extends BaseFragment<PrivacyPolicyFragment.PrivacyPolicyCallback, BasePresenter> {
    public static final String TAG = "PrivacyPolicyFragment";

    /**
     * Static and public so other code can skip moving the task to the back on the next exit;
     * exitApp sets it back to true.
     */
    public static boolean moveToBackOnExit = true;
    private View bodyView;
    private View contentView;
    private TextView descriptionView;
    private TextView policyText;
    private View denyButton;
    private View agreeButton;
    /**
     * Separates the first disagree click, which only warns, from any later click, which exits.
     */
    private boolean firstDisagree = true;
    private Activity activity;
    /**
     * Set on agree and read in onDestroy, so acceptance is delivered when the dialog is torn down,
     * not when the button is clicked.
     */
    private boolean agreed = false;
    private int currentOrientation = -1;

    /**
     * Each span uses the first occurrence of its phrase in the description. For example, a
     * 6-character phrase found at index 10 gets colour and click on [10, 16).
     */
    private void setupPolicyText() {
        String originalDesc = ResourceUtils.getString("lg_privacy_policy_desc");
        String agreement = ResourceUtils.getString("lg_privacy_policy_desc_user_agreement");
        String policy = ResourceUtils.getString("lg_privacy_policy_desc_privacy_policy");

        int agreementStart = originalDesc.indexOf(agreement);
        int agreementEnd = agreementStart + agreement.length();

        int policyStart = originalDesc.indexOf(policy);
        int policyEnd = policyStart + policy.length();

        int highLightColor = Color.parseColor("#FF8A00");
        policyText.setText(SpannableTextBuilder.create(originalDesc)
                .foregroundColor(highLightColor, agreementStart, agreementEnd)
                .clickable(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        showUserAgreement();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // 保留前景色，不加下划线
                    }
                }, agreementStart, agreementEnd)
                .foregroundColor(highLightColor, policyStart, policyEnd)
                .clickable(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        showPrivacyPolicy();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // 保留前景色，不加下划线
                    }
                }, policyStart, policyEnd)
                .build());
        // Fully transparent, so tapping a link draws no highlight; LinkMovementMethod is what
        // routes taps to the ClickableSpans.
        policyText.setHighlightColor(Color.parseColor("#00000000"));
        policyText.setMovementMethod(new LinkMovementMethod());
    }

    private void showPrivacyPolicy() {
        AgreementNavigator.openPrivacyPolicy(this);
    }

    private void showUserAgreement() {
        AgreementNavigator.openUserAgreement(this);
    }

    private void onDisagreeClicked() {
        if (firstDisagree) {
            NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "click_disagree");
            NoneDidUploadStrategy.getInstance().onEvent("confirm_show", "toast_show");
            firstDisagree = false;
            ToastManager.getInstance().show("lg_privacy_policy_waring_toast");
        } else {
            // exitApp is called from both outcomes, so the process ends only after the event send
            // finishes, whether it succeeds or fails.
            NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "click_disagree_second", new NoneDidUploadStrategy.SendLogCallback() {
                @Override
                public void onFailure() {
                    exitApp();
                }

                @Override
                public void onSuccess() {
                    exitApp();
                }
            });
        }
    }

    /**
     * Moves the task back (when enabled), finishes every activity, kills the process and calls
     * System.exit. Errors are swallowed, so a throw skips the remaining steps without notice.
     */
    private void exitApp() {
        try {
            // 不点击同意，直接退出游戏
            if (moveToBackOnExit) {
                activity.moveTaskToBack(true);
            }

            // 置为true，保证下次默认移到后台
            moveToBackOnExit = true;

            ScreenOrientationUtils.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Pops without calling the callback; onDestroy does that once agreed is true.
     */
    private void onAgreeClicked() {
        agreed = true;
        bodyView.setVisibility(View.GONE);
        popFragment();
    }

    /**
     * Binds the views here once an activity exists and logs that the window was shown; without an
     * activity nothing is bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        if (activity == null) {
            return;
        }

        bindViews();
        NoneDidUploadStrategy.getInstance().onEvent("privacy_show","privacy_window_show");
    }

    @Override
    protected void bindViews() {
        bodyView = findViewByName("lg_privacy_policy_body");
        contentView = findViewByName("lg_privacy_policy_content");
        policyText = findViewByName("lg_privacy_policy_webView");
        agreeButton = findViewByName("lg_privacy_policy_agree");
        denyButton = findViewByName("lg_privacy_policy_deny");
        setupPolicyText();

        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDisagreeClicked();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoneDidUploadStrategy.getInstance().onEvent("privacy_show","click_agree");
                onAgreeClicked();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }

    /**
     * Only after agreement: stores key_is_agree_privacy_policy in lg_init_config, ignoring write
     * failures, then calls onPolicyAccepted. Destruction without agreement reports nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (agreed) {
            try {
                SpUtils.getInstance("lg_init_config").putBoolean("key_is_agree_privacy_policy", true);
            } catch (Throwable ignored) {

            }
            if (getData() != null) {
                getData().onPolicyAccepted();
            }
        }
    }

    /**
     * Only a real orientation change reloads the text height and the container height and width
     * from dimension resources. The casts expect margin-aware params on the text and LinearLayout
     * params on the container.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentOrientation == newConfig.orientation) {
            return;
        }

        currentOrientation = newConfig.orientation;
        ViewGroup.MarginLayoutParams policyTextParams = (ViewGroup.MarginLayoutParams) policyText.getLayoutParams();
        policyTextParams.height = ResourceUtils.getDimension("lg_privacy_policy_web_height");
        policyText.setLayoutParams(policyTextParams);

        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentParams.height = ResourceUtils.getDimension("lg_privacy_policy_container_height");
        contentParams.width = ResourceUtils.getDimension("lg_privacy_policy_container_width");
        contentView.setLayoutParams(contentParams);
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_privacy_policy";
    }

    /**
     * Shows a new instance with the default DialogBuilder settings.
     */
    public static void show(PrivacyPolicyCallback callback) {
        DialogBuilder builder = new DialogBuilder(PrivacyPolicyFragment.newInstance(callback));
        builder.show();
    }

    /**
     * There are no arguments to check, so it always accepts.
     */
    @Override
    protected boolean checkArguments(Bundle args) {
        return true;
    }

    /**
     * The callback is passed through setData, not a bundle.
     */
    public static PrivacyPolicyFragment newInstance(PrivacyPolicyCallback policyCallback) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.setData(policyCallback);
        return fragment;
    }

    public interface PrivacyPolicyCallback {

        void onPolicyAccepted();
    }
}
