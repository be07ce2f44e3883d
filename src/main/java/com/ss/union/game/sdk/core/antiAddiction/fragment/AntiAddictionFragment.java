/*
 * Blocking dialog for a minor whose online time is limited. show() wraps a new instance in a
 * DialogBuilder. bindViews finds the confirm button and may report the window to real-name
 * analytics, initView tracks the show, and initData wires the button. Confirming tracks the click,
 * sends an errno -5001 result with autoPopup set to RealNameManager, then pops the dialog.
 */
package com.ss.union.game.sdk.core.antiAddiction.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.event.RealNameEvents;
import com.ss.union.game.sdk.core.addiction.event.AntiAddictionEvents;

public class AntiAddictionFragment extends BaseFragment {
    public static final int DIALOG_ID = 201;

    private View confirmButton;

    public static void show() {
        new DialogBuilder(new AntiAddictionFragment()).show();
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_anti_addiction";
    }

    @Override
    protected void initView() {
        AntiAddictionEvents.trackWindowShow();
    }

    @Override
    protected void initData() {
        // Depends on confirmButton having been assigned in bindViews first; otherwise this call
        // throws a NullPointerException.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntiAddictionEvents.trackConfirmClick();
                LGAntiAddictionGlobalResult result = new LGAntiAddictionGlobalResult();
                result.autoPopup = true;
                result.setErrno(LGAntiAddictionGlobalResult.ERRNO_TEENAGER_ONLINE_TIME_LIMITED);
                RealNameManager.getInstance().notifyAntiAddiction(result);
                popFragment();
            }
        });
    }

    @Override
    protected boolean checkArguments(Bundle arguments) {
        return true;
    }

    /**
     * Returns true for every back press, so the only exit this class itself provides is the
     * confirm click.
     */
    @Override
    protected boolean interceptBackPress() {
        return true;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bindViews() {
        confirmButton = findViewByName("confirm_btn");
        // The real-name window-show event is reported only when the no-user-login config is off.
        if(!ConfigManager.LoginConfig.isNoUserLogin()){
            RealNameEvents.reportWindowShow("minor_window");
        }
    }
}
