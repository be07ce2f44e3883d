/*
 * Runs a runtime-permission flow for the top activity and hands the granted and denied lists to an
 * LGRequestPermissionCallback. The static startRequestPermission sorts the given permissions
 * first. If nothing needs asking, it calls back at once; otherwise it shows this fragment as a
 * dialog that holds only the permissions to ask. The fragment asks the system, and
 * handlePermissionResult then either finishes or shows a deny prompt or a go-to-settings prompt.
 * That loop runs again through startRequest or the settings result until finishRequest delivers
 * the lists and pops the fragment. Each request time is stored per permission in the
 * lg_init_config preferences. Unless skipping is requested, a denied permission other than
 * READ_PHONE_STATE is asked again at most once every two days.
 */
package com.ss.union.game.sdk.core.init.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.permission.PermissionMaster;
import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;

import app.common.util.PermissionSettings;
import app.common.util.ResourceUtils;
import app.common.util.ScreenOrientationUtils;
import app.common.util.SpUtils;
import app.common.util.ThreadUtils;
import app.common.util.log.Logger;
import app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PermissionFragment extends BaseFragment<LGRequestPermissionCallback, BasePresenter> {
    /**
     * 48 hours in milliseconds (2 × 24 × 3,600,000): the minimum gap between two requests for the
     * same permission when the time limit applies.
     */
    public static final int TWO_DAYS_MS = 172800000;
    /**
     * Passed to the settings page and matched in onActivityResult, so permissions are checked
     * again when the user comes back.
     */
    public static final int REQUEST_CODE = 10010;
    public static final String KEY_TARGET_PERMISSION = "key_target_permission";
    public static final String KEY_SKIP_TIME_SPACE = "key_skip_time_space";
    private static final String TAG = "PermissionRequest";
    private View contentView;
    private TextView titleView;
    private TextView warningView;
    private TextView allowButton;
    private TextView denyButton;
    private String[] permissions;
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    /**
     * When true, the first denied permission in the array decides the prompt; when false, only
     * READ_PHONE_STATE decides, and the state of each permission family is reported as an event.
     */
    private boolean skipTimeSpace = false;
    /**
     * Starts at -1 so the first configuration change always reapplies the layout width.
     */
    private int currentOrientation = -1;

    /**
     * Starts each round: hides the prompt, then either asks the system for every permission in the
     * array again or, when there are none, finishes with empty lists. The allow button of the deny
     * prompt runs it again.
     */
    private void startRequest() {
        hideContent();
        if (hasPermissions()) {
            requestSystemPermissions(permissions);
        } else {
            finishRequest();
        }
    }

    private boolean hasPermissions() {
        return permissions != null && permissions.length > 0;
    }

    /**
     * Sends one event per permission family: "1" when granted, "2" when denied but it can be asked
     * again, "3" when denied with no further prompt. Storage counts as "1" only when read and
     * write are both granted, and as "2" only when both can still be asked; any mix falls to "3".
     */
    private void reportPermissionStates() {
        if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit Location GET");
            PageStater.V1.onEvent("system_authority", "location_authorize", "1");
        } else if (canShowRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit Location DENY");
            PageStater.V1.onEvent("system_authority", "location_authorize", "2");
        } else {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit Location FOREVER DENY");
            PageStater.V1.onEvent("system_authority", "location_authorize", "3");
        }

        if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit SD GET");
            PageStater.V1.onEvent("system_authority", "file_authorize", "1");
        } else if (canShowRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && canShowRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit SD DENY");
            PageStater.V1.onEvent("system_authority", "file_authorize", "2");
        } else {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit SD FOREVER DENY");
            PageStater.V1.onEvent("system_authority", "file_authorize", "3");
        }

        if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit phone GET");
            PageStater.V1.onEvent("system_authority", "device_authorize", "1");
        } else if (canShowRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit phone DENY");
            PageStater.V1.onEvent("system_authority", "device_authorize", "2");
        } else {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit phone FOREVER DENY");
            PageStater.V1.onEvent("system_authority", "device_authorize", "3");
        }
    }

    /**
     * Runs after the system request returns and after the user returns from settings.
     */
    private void handlePermissionResult() {
        if (hasPermissions()) {
            if (skipTimeSpace) {
                // 直接判断所有权限检查结果
                boolean showDeny = false;
                boolean showForeverDeny = false;
                // Only the first permission that is not granted decides the prompt. For example,
                // with [A granted, B can be asked again, C no-prompt], the loop stops at B and the
                // deny prompt is shown.
                for (String permission : permissions) {
                    if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), permission)) {
                        continue;
                    }
                    // 还可以申请
                    if (canShowRationale(getActivity(), permission)) {
                        showDeny = true;
                    } else {
                        showForeverDeny = true;
                    }
                    break;
                }
                if (showDeny) {
                    Logger.log(TAG, "PermissionFragment permission result show deny dialog");
                    showDenyDialog();
                } else if (showForeverDeny) {
                    Logger.log(TAG, "PermissionFragment permission result show forever deny dialog");
                    showForeverDenyDialog();
                } else {
                    Logger.log(TAG, "PermissionFragment permission result get permission");
                    finishRequest();
                }
            } else {
                // Time-limited mode reports all three families, but only a denied READ_PHONE_STATE
                // keeps the flow open; any other denial ends it.
                reportPermissionStates();
                if (!PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    // 判断phoneState
                    if (canShowRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                        Logger.log(TAG, "PermissionFragment permission result TimeLimit show deny dialog");
                        showDenyDialog();
                    } else {
                        Logger.log(TAG, "PermissionFragment permission result TimeLimit show forever deny dialog");
                        showForeverDenyDialog();
                    }
                } else {
                    finishRequest();
                }
            }
        } else {
            finishRequest();
        }

    }

    /**
     * Checks every permission again at finish time instead of reusing earlier results, so changes
     * made in settings are included. The callback runs before popFragment, and only when one was
     * set.
     */
    private void finishRequest() {
        Logger.log(TAG, "PermissionFragment permission end");
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        if (hasPermissions()) {
            for (String permission : permissions) {
                if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), permission)) {
                    grantedPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }
        }

        this.grantedPermissions = grantedPermissions;
        this.deniedPermissions = deniedPermissions;
        if (getData() != null) {
            getData().onRequestPermissionResult(this.grantedPermissions, this.deniedPermissions);
        }
        popFragment();
    }

    /**
     * Prompt for a denial that can still be asked: allow restarts the whole request, deny ends it
     * with the current lists. Nothing is shown when bindViews found no content view.
     */
    private void showDenyDialog() {
        if (contentView != null) {
            PageStater.V1.onEvent("device_authority", "forbid_show");
            contentView.setVisibility(View.VISIBLE);
            warningView.setText(ResourceUtils.getString("lg_request_permission_waring1"));

            allowButton.setText(ResourceUtils.getString("lg_request_permission_allow"));
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageStater.V1.onEvent("device_authority", "click_allow");
                    startRequest();
                }
            });

            denyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageStater.V1.onEvent("device_authority", "click_forbid_one");
                    finishRequest();
                }
            });
        }
    }

    /**
     * Prompt for a denial that can no longer be asked: allow opens the system settings page, whose
     * result comes back through onActivityResult; deny ends the flow.
     */
    private void showForeverDenyDialog() {
        if (contentView != null) {
            PageStater.V1.onEvent("device_authority", "forbid_never_show");
            contentView.setVisibility(View.VISIBLE);
            warningView.setText(ResourceUtils.getString("lg_request_permission_waring2"));

            allowButton.setText(ResourceUtils.getString("lg_request_permission_go_setting"));
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageStater.V1.onEvent("device_authority", "click_to_setup");
                    PermissionSettings.Jumper.open(PermissionFragment.this, REQUEST_CODE);
                }
            });

            denyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageStater.V1.onEvent("device_authority", "click_forbid_two");
                    finishRequest();
                }
            });
        }
    }

    private void hideContent() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_permission";
    }

    @Override
    protected void initData() {

    }

    /**
     * Waits 100 ms after the views exist before asking. When the content view was not found, no
     * request starts and the callback is never called.
     */
    @Override
    protected void initView() {
        if (contentView != null) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRequest();
                }
            }, 100);
        }
    }

    @Override
    protected void bindViews() {
        contentView = findViewByName("lg_request_permission_content");
        titleView = findViewByName("lg_request_permission_title");
        warningView = findViewByName("lg_request_permission_waring");
        allowButton = findViewByName("lg_request_permission_allow");
        denyButton = findViewByName("lg_request_permission_deny");
    }

    @Override
    protected void initListener() {

    }

    /**
     * Returns true so the back key cannot dismiss the dialog; the flow ends only through
     * finishRequest.
     */
    @Override
    protected boolean interceptBackPress() {
        return true;
    }

    /**
     * Only the return from the settings page triggers a new check; other request codes go to the
     * superclass alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            handlePermissionResult();
        }
    }

    /**
     * Acts only when the orientation really changes, then reads the width dimension again so it
     * matches the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentOrientation == newConfig.orientation) {
            return;
        }

        currentOrientation = newConfig.orientation;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = ResourceUtils.getDimension("lg_request_permission_container_width");
        contentView.setLayoutParams(layoutParams);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return PermissionMaster.createDynamicPermissionMaster().isGranted(context, permission);
    }

    /**
     * Builds the request, granted and denied lists under the time limit. Every denied permission
     * goes into deniedList. READ_PHONE_STATE is always asked again; any other permission is asked
     * only if it was never asked before, or was asked at least two days ago and can still be
     * asked. For example, asked one day ago: 86,400,000 < 172,800,000, so it is denied but not
     * requested.
     */
    private static PermissionGroup classifyPermissions(Activity activity, String[] list) {
        PermissionGroup group = new PermissionGroup();
        for (String item : list) {
            if (!PermissionMaster.createDynamicPermissionMaster().isGranted(activity, item)) {
                group.deniedList.add(item);
                if (Manifest.permission.READ_PHONE_STATE.equals(item)) {
                    group.requestList.add(item);
                } else {
                    // 上次申请的时间
                    long savedTime = getSavedTime(item);
                    // -1 means no stored time or a failed read; lapseTime is then not used.
                    boolean beenRequested = savedTime != -1;
                    long lapseTime = System.currentTimeMillis() - savedTime;
                    boolean meetTimeSpace = lapseTime >= TWO_DAYS_MS;

                    if (beenRequested) {
                        if (meetTimeSpace && canShowRationale(activity, item)) {
                            // 曾经请求过，并且符合时间间隔要求
                            group.requestList.add(item);
                        }
                    } else {
                        // 未曾请求过
                        group.requestList.add(item);
                    }
                }
            } else {
                group.grantedList.add(item);
            }
        }

        return group;
    }

    /**
     * 申请权限；没有需要申请的权限时直接回调结果
     *
     * @param isSkipTime       是否忽略时间间隔约束
     * @param permissions      需要申请的权限
     * @param requestCallback  权限申请回调
     */
    public static void startRequestPermission(boolean isSkipTime, String[] permissions, LGRequestPermissionCallback requestCallback) {
        // Checks the input first: with no top activity or no permissions, it reports everything as
        // denied (an empty list when permissions is null) and shows nothing.
        Activity activity = ScreenOrientationUtils.getTopActivity();
        if (activity == null || permissions == null || permissions.length <= 0) {
            Logger.log(TAG, "startRequestPermission error IllegalArgumentException");
            if (requestCallback != null) {
                requestCallback.onRequestPermissionResult(new ArrayList<String>(),
                        permissions == null ? new ArrayList<String>() : Arrays.asList(permissions));
            }
            return;
        }

        PermissionGroup group;

        // isSkipTime ignores the stored times and asks for every denied permission.
        if (isSkipTime) {
            group = classifyAllPermissions(activity, permissions);
        } else {
            group = classifyPermissions(activity, permissions);
        }

        // Only requestList goes to the fragment. grantedList and deniedList are used only when
        // nothing is asked; the callback then fires synchronously, and deniedList may hold
        // permissions skipped by the time limit.
        if (group.requestList.size() > 0) {
            Logger.log(TAG, "startRequestPermission: " + group.requestList);

            String[] requestArray = group.requestList.toArray(new String[group.requestList.size()]);

            PermissionFragment requestFragment = PermissionFragment.newInstance(isSkipTime, requestArray, requestCallback);

            DialogBuilder dialog = new DialogBuilder(requestFragment).setFlowAnimation(DialogBuilder.FlowAnimation.NONE);

            dialog.show();
        } else {
            Logger.log(TAG, "startRequestPermission There is no permission to request");
            if (requestCallback != null) {
                requestCallback.onRequestPermissionResult(group.grantedList, group.deniedList);
            }
        }
    }

    /**
     * Returns false only when args is null. Otherwise the flag defaults to false, and permissions
     * may be null, which hasPermissions treats as nothing to ask.
     */
    @Override
    protected boolean checkArguments(Bundle args) {
        if (args != null) {
            skipTimeSpace = args.getBoolean(KEY_SKIP_TIME_SPACE, false);
            permissions = args.getStringArray(KEY_TARGET_PERMISSION);
            Logger.log(TAG, "PermissionFragment argument isSkipTime =" + skipTimeSpace);
            Logger.log(TAG, "PermissionFragment argument permissions =" + Arrays.toString(permissions));
            return true;
        }
        return false;
    }

    /**
     * The callback is attached with setData, not the bundle, so only the flag and the permission
     * array travel as arguments.
     */
    private static PermissionFragment newInstance(boolean isSkipTime, String[] permissions, LGRequestPermissionCallback requestResultCallback) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_SKIP_TIME_SPACE, isSkipTime);
        args.putStringArray(KEY_TARGET_PERMISSION, permissions);

        PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(args);
        fragment.setData(requestResultCallback);
        return fragment;
    }

    /**
     * Same split as classifyPermissions, but with no time or rationale checks: each denied
     * permission is requested.
     */
    private static PermissionGroup classifyAllPermissions(Activity activity, String[] list) {
        PermissionGroup group = new PermissionGroup();
        for (String item : list) {
            if (!PermissionMaster.createDynamicPermissionMaster().isGranted(activity, item)) {
                group.deniedList.add(item);
                group.requestList.add(item);
            } else {
                group.grantedList.add(item);
            }
        }
        return group;
    }

    /**
     * True unless the permission master reports the permission as selected-no-prompt; this
     * separates "ask again" from "send to settings".
     */
    private static boolean canShowRationale(Activity activity, String permission) {
        return !PermissionMaster.createDynamicPermissionMaster().isSelectedNoPrompt(activity, permission);
    }

    /**
     * Stamps every permission with the same current time before asking; classifyPermissions later
     * measures the two-day gap from this time. The result is handled 100 ms later through
     * ThreadUtils, not inside the callback. The per-permission results are ignored because
     * handlePermissionResult queries each permission again.
     */
    private void requestSystemPermissions(String[] permissions) {
        long time = System.currentTimeMillis();
        for (String permission : permissions) {
            saveTime(permission, time);
        }
        PermissionMaster.createDynamicPermissionMaster().requestPermission(getActivity(), new DynamicPermissionCallback() {
            @Override
            public void onResult(Map<String, DynamicPermissionResult> results, boolean allGranted) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handlePermissionResult();
                    }
                }, 100);
            }
        }, permissions);
    }

    /**
     * Returns -1 when the key is missing or reading the preferences throws anything.
     */
    private static long getSavedTime(String permission) {
        long savedTime = -1;
        try {
            SpUtils sharedPreferencesUtil = SpUtils.getInstance("lg_init_config");
            savedTime = sharedPreferencesUtil.getLong(permission + "_time", -1L);
        } catch (Throwable ignored) {
        }
        return savedTime;
    }

    /**
     * Failures are swallowed, so a failed write leaves the permission looking never asked on the
     * next classification.
     */
    public void saveTime(String permission, long time) {
        try {
            SpUtils sharedPreferencesUtil = SpUtils.getInstance("lg_init_config");
            sharedPreferencesUtil.putLong(permission + "_time", time);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Holds the classification result. requestList is always a subset of deniedList, and
     * grantedList plus deniedList together hold every input entry, duplicates included.
     */
    private static class PermissionGroup {
        List<String> requestList;
        List<String> grantedList;
        List<String> deniedList;

        public PermissionGroup() {
            requestList = new ArrayList<>();
            grantedList = new ArrayList<>();
            deniedList = new ArrayList<>();
        }
    }
}
