/*
 * An init step that shows an upgrade dialog built from the stored upgrade config, at most once per
 * calendar day unless the update is forced. With no config or an empty download URL it finishes at
 * once. Otherwise it finishes either directly, when the daily limit applies, or when the user
 * confirms or cancels the dialog.
 */
package com.ss.union.game.sdk.core.init;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore;
import com.ss.union.game.sdk.core.update.event.UpdateEvents;
import com.ss.union.game.sdk.core.update.listener.UpdateListener;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;

import app.common.util.SpUtils;
import shared.game.common.sdk.base.core.utils.task.BaseTask;

public class AppUpgradeStep extends BaseTask {
    @Override
    public void execute() {
        // 检测升级
        checkAppUpgrade(GameOptionStore.OptionApplier.ConfigHolder.config);
    }

    private void checkAppUpgrade(GameSDKOption.UpgradeConfig config) {
        if (config == null || TextUtils.isEmpty(config.downloadUrl)) {
            finish();
            return;
        }
        // -1 means the tip has never been shown; any other value is a millisecond timestamp
        // written below.
        long tipTime = SpUtils.getDefault().getLong("key_app_upgrade_tip_time", -1L);
        // 强制升级或今天还未提示过时才弹框
        if (config.forceUpdate || (tipTime < 0 || !DateUtils.isToday(tipTime))) {
            // The time is saved before the dialog opens, so a cancelled dialog still counts as
            // today's tip.
            SpUtils.getDefault().putLong("key_app_upgrade_tip_time", System.currentTimeMillis());
            UpdateEvents.reportRequest();
            // 弹升级弹框
            AppUpgradeFragment.show(config.title, config.content, config.downloadUrl, config.version, config.forceUpdate, new UpdateListener() {
                @Override
                public void onConfirm() {
                    AppUpgradeStep.this.finish();
                }

                @Override
                public void onCancel() {
                    AppUpgradeStep.this.finish();
                }
            });
        } else {
            finish();
        }
    }
}
