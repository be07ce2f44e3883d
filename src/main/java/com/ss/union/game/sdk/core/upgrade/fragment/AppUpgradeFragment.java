/*
 * Shows an app-upgrade dialog whose content text, update type, download URL, new version and force
 * flag come from fragment arguments. show() builds the fragment through newInstance, which stores
 * those values in a Bundle and the UpdateListener via setData, and checkArguments reads them back,
 * rejecting an empty URL. Each update button calls startUpdate, which opens the URL in a browser
 * or, for type "ApkUrl" when a download component exists, binds an in-app download and starts it
 * once storage permissions are granted. In force mode the dialog stays open and switches between
 * the prompt, progress and failure panels; otherwise it closes and notifies the listener.
 */
package com.ss.union.game.sdk.core.upgrade.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.download.GameDownloadShortInfo;
import com.ss.union.game.sdk.common.download.GameDownloadStatusChangeListener;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.update.event.UpdateEvents;
import com.ss.union.game.sdk.core.update.listener.UpdateListener;

import app.presenter.BasePresenter;
import app.common.util.ToastManager;
import app.common.util.log.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class AppUpgradeFragment extends BaseFragment<UpdateListener, BasePresenter> {

    /**
     * Log tag used by the forced download listener.
     */
    public static final String TAG = "AppUpgradeFragment";

    /**
     * Bundle keys written by newInstance and read back by checkArguments, so both sides must use
     * the same constants.
     */
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_IS_FORCE = "key_is_force";
    public static final String KEY_NEW_VERSION = "key_new_version";
    public static final String KEY_URL = "key_url";
    /**
     * Filled from the arguments in checkArguments; initView and startUpdate depend on these
     * values.
     */
    private boolean isForce;
    private String content;
    private String url;
    private String newVersion;
    private String type;
    private View containerView;
    /**
     * Set in initView from the URL hash and passed to both GameDownloadManager.bind and download,
     * so the same URL always yields the same id.
     */
    private long downloadId;

    @Override
    protected String getLayoutName() {
        return "lg_fragment_app_upgrade";
    }

    @Override
    protected void initView() {
        UpdateEvents.reportShow(isForce);
        // Example: a URL whose hashCode is -5 gives downloadId 5. Calling hashCode needs a
        // non-null url, which checkArguments only reports when the URL is non-empty.
        downloadId = Math.abs(url.hashCode());
        // Force mode hides the cancel button, so the dialog buttons offer no way out.
        if (isForce) {
            forceUpdateButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            forceUpdateButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        // initView uses views assigned in bindViews, so bindViews must run before it.
        contentText.setText(content);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Declining pops the dialog and reports to the listener through onConfirm, whereas the
        // update path reports through onCancel.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateEvents.reportNonForcedNo();
                popFragment();
                if (getData() != null) {
                    getData().onConfirm();
                }
            }
        });
        // Passes false: no progress listener is attached and startUpdate closes the dialog right
        // away.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateEvents.reportNonForcedYes();
                startUpdate(false);
            }
        });
        // Passes true so the dialog stays open and the progress listener drives the progress and
        // failure panels.
        forceUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateEvents.reportForcedClick();
                //开始更新
                startUpdate(true);
            }
        });
        // The failure panel is only reached from the forced listener, so a retry reruns the forced
        // path.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate(true);
            }
        });
    }

    /**
     * Called on every active download callback, so a retry after a failure switches back from the
     * failure panel to progress.
     */
    private void showProgress() {
        containerView.setVisibility(View.GONE);
        failureContainer.setVisibility(View.GONE);
        //进度条展示
        progressContainer.setVisibility(View.VISIBLE);
    }

    private void showFailure() {
        containerView.setVisibility(View.GONE);
        failureContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    protected void bindViews() {
        // Holds the prompt; showProgress and showFailure hide it.
        containerView = findViewByName("id_lg_app_upgrade_container");
        // 提示内容
        contentText = findViewByName("id_lg_app_upgrade_content");
        // 提供可点击事件
        contentText.setMovementMethod(new LinkMovementMethod());
        // 取消按钮
        cancelButton = findViewByName("id_lg_app_upgrade_cancel");
        // 更新按钮
        updateButton = findViewByName("id_lg_app_upgrade_update");
        // 强制更新按钮
        forceUpdateButton = findViewByName("id_lg_app_upgrade_update_force");

        // Progress and failure views are changed only by the forced download listener and the
        // retry button.
        progressContainer = findViewByName("id_lg_app_upgrade_progress_container");
        progressBar = findViewByName("id_lg_app_upgrade_progress_bar");
        downloadSizeText = findViewByName("id_lg_app_upgrade_progress_download_size");
        failureContainer = findViewByName("id_lg_app_upgrade_failure_container");
        retryButton = findViewByName("id_lg_app_upgrade_retry");

    }

    /**
     * 取消按钮
     */
    private View cancelButton;
    /**
     * 检查到新更新时的提示
     */
    private TextView contentText;
    /**
     * 立即更新
     */
    private View updateButton;
    /**
     * 立即更新-强制更新
     */
    private View forceUpdateButton;

    private View progressContainer;
    private ProgressBar progressBar;
    /**
     * 进度条展示 MB
     */

    private TextView downloadSizeText;

    private View failureContainer;
    private View retryButton;


    /**
     * The listener does not go into the Bundle; setData stores it and the click handlers read it
     * back through getData.
     */
    private static AppUpgradeFragment newInstance(final String type, String content, final String url,
                                                  final String newVersion, boolean isForce, UpdateListener listener) {
        AppUpgradeFragment fragment = new AppUpgradeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_URL, url);
        bundle.putBoolean(KEY_IS_FORCE, isForce);
        bundle.putString(KEY_NEW_VERSION, newVersion);
        fragment.setArguments(bundle);
        fragment.setData(listener);
        return fragment;
    }

    /**
     * 展示升级弹窗
     *  @param type         更新类型 ApkUrl
     * @param content      内容
     * @param url          更新地址
     * @param newVersion   新版本
     * @param isForce      是否强制更新
     */
    public static void show(final String type,
                            final String content,
                            final String url,
                            final String newVersion,
                            final boolean isForce,
                            final UpdateListener updateListener) {

        // Opens the fragment as a dialog with no enter animation.
        DialogBuilder dialogBuilder = new DialogBuilder(newInstance(
                type,
                content,
                url,
                newVersion,
                isForce,
                updateListener)).setFlowAnimation(DialogBuilder.FlowAnimation.NONE);

        dialogBuilder.show();
    }

    /**
     * Absent arguments default to false for the force flag and "" for content, while type, url and
     * newVersion may stay null. A null Bundle, or a null or empty URL, makes this return false.
     */
    @Override
    protected boolean checkArguments(Bundle arguments) {
        if (arguments != null) {
            isForce = arguments.getBoolean(KEY_IS_FORCE, false);
            content = arguments.getString(KEY_CONTENT, "");
            type = arguments.getString(KEY_TYPE);
            url = arguments.getString(KEY_URL);
            newVersion = arguments.getString(KEY_NEW_VERSION);
        }
        return !TextUtils.isEmpty(url);
    }

    /**
     * Example: type "ApkUrl" with a download component starts an in-app download; any other type,
     * or no download component, opens the browser instead.
     */
    private void startUpdate(boolean isForceForBtn) {

        boolean hasDownloadComponent = GameDownloadManager.hasDownloadComponent();


        if (!hasDownloadComponent) {
            openBrowser(getContext(), url);
        } else if ("ApkUrl".equals(type)) {
            final String packageName = getContext().getPackageName();
            // Hash of the app's own package name, passed to download alongside downloadId.
            final long packageHash = Math.abs(packageName.hashCode());


            // Only the forced path gets a listener, because the non-forced path closes the dialog
            // straight after this call.
            GameDownloadStatusChangeListener downloadListenerForBtn =
                    isForceForBtn ? new GameDownloadStatusChangeListener() {
                        // Total size in MB, computed once; 0 means it is not known yet.
                        float totalMB = 0f;

                        // Rounds half up to one decimal, for example 12.25 becomes 12.3.
                        private float toOneDecimal(float number) {
                            return new BigDecimal(number).setScale(1, RoundingMode.HALF_UP).floatValue();
                        }

                        @Override
                        public void onDownloadPaused(GameDownloadShortInfo gameDownloadShortInfo, int i) {
                            Logger.logWithTag(TAG, "DownloadListenerForBtn onDownloadPaused");
                        }

                        @Override
                        public void onDownloadFailed(GameDownloadShortInfo gameDownloadShortInfo) {
                            Logger.logWithTag(TAG, "DownloadListenerForBtn onDownloadFailed");
                            showFailure();
                        }

                        @Override
                        public void onDownloadActive(GameDownloadShortInfo gameDownloadShortInfo, final int progress) {
                            Logger.logWithTag(TAG, "DownloadListenerForBtn onDownloadActive percent:" + progress);
                            showProgress();

                            float current = 0f;
                            if (gameDownloadShortInfo != null) {
                                // If the first report has zero total bytes, totalMB stays 0 and is
                                // computed again on the next callback.
                                if (totalMB == 0f) {
                                    // Example: 52428800 total bytes gives 50.0 MB.
                                    totalMB = toOneDecimal((float) gameDownloadShortInfo.totalBytes / 1024 / 1024);
                                }

                                // Example: 13107200 current bytes gives 12.5, which displays as
                                // "12.5MB/50.0MB".
                                current = toOneDecimal((float) gameDownloadShortInfo.currentBytes / 1024 / 1024);
                            }
                            // The size text is only written once the total is known, while the bar
                            // below is updated on every callback.
                            if (totalMB > 0) {
                                downloadSizeText.setText(current + "MB/" + totalMB + "MB");
                            }
                            progressBar.setProgress(progress);

                        }

                        @Override
                        public void onDownloadFinished(GameDownloadShortInfo gameDownloadShortInfo) {
                            Logger.logWithTag(TAG, "DownloadListenerForBtn onDownloadFinished");
                        }

                        @Override
                        public void onInstalled(GameDownloadShortInfo gameDownloadShortInfo) {
                            Logger.logWithTag(TAG, "DownloadListenerForBtn onInstalled");
                        }

                        @Override
                        public void onIdle() {
                            Logger.logWithTag(TAG, "onIdle");
                        }

                        @Override
                        public void onDownloadStart() {
                            Logger.logWithTag(TAG, "DownloadListenerForBtn onDownloadStart ");
                            // apk url 强更点击下载、需要立刻展示进度
                            progressBar.setProgress(0);
                            // Clears size text left over from an earlier attempt until the next
                            // active callback fills it.
                            downloadSizeText.setText("");
                        }
                    } : null;

            // Registers the download id, URL, app name, new version and listener before the
            // download is started in the permission callback.
            GameDownloadManager.bind(getActivity(), downloadId, url, "",
                    ConfigManager.AppConfig.appName(), newVersion, downloadListenerForBtn);
            GameDownloadManager.setAutoInstall(getActivity(), true);

            String[] lgPermissionList = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // A null or empty denied list counts as fully granted. If any permission is denied, no
            // download starts, and in force mode the prompt stays on screen.
            PermissionFragment.startRequestPermission(true, lgPermissionList,
                    new LGRequestPermissionCallback() {
                        @Override
                        public void onRequestPermissionResult(List<String> allowedPermissions,
                                                              List<String> deniedPermission) {
                            if (deniedPermission == null || deniedPermission.size() <= 0) {
                                // Uses the same downloadId that was given to bind above.
                                GameDownloadManager.download(getActivity(), downloadId, packageHash, 0L, -1L, "",
                                        packageName);
                            }
                        }
                    });
        } else {
            openBrowser(getContext(), url);
        }

        // Runs after every branch, including the browser ones: a non-forced update always closes
        // the dialog and calls onCancel, while a forced one leaves it open.
        if (!isForceForBtn) {
            popFragment();
            if (getData() != null) {
                getData().onCancel();
            }
        }
    }

    private void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // Checks that some activity can handle the VIEW intent first, because startActivity would
        // throw if none resolves; otherwise a toast is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastManager.getInstance().show("启动浏览器失败");
        }
    }
}
