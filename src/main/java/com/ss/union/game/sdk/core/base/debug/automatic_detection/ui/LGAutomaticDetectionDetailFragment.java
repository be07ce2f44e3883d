/*
 * Shows the detection report screen: it requests a DetectionReport from the detection API, lists
 * it in a ListView, and switches among loading, no-network, retry and list views as the request
 * proceeds. The header's back button pops this fragment, and its right button opens the SDK
 * parameter list. The activity orientation recorded when the fragment is built is re-applied when
 * the host dialog is dismissed. initListener is the one place that loads or reloads the report,
 * and both retry buttons call it.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.adapter.DetectionReportAdapter;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.callback.DetectionCallback;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionReport;

import app.common.util.NetworkUtils;
import app.common.util.ScreenOrientationUtils;
import app.common.util.ResourceUtils;
import app.common.util.ToastManager;
import app.common.util.log.Logger;
import app.common.util.DisplayUtils;

public class LGAutomaticDetectionDetailFragment extends BaseFragment {
    private static final String TAG = "LGAutomaticDetectionDetailFragment";

    /**
     * Bundle key for the orientation value stored by newInstance and read back in initView.
     */
    public static String KEY_ACTIVITY_ORIENTATION = "key_activity_orientation";

    private LGCommonHeaderLayout headerLayout;
    private ListView listView;
    private LGDarkCommonLoadingLayout loadingLayout;
    private LGDarkCommonNetWorkLayout networkLayout;
    private LGDarkCommonRetryLayout retryLayout;
    private DetectionReportAdapter reportAdapter;

    /**
     * Null when the argument is missing, in which case dismissal leaves the orientation unchanged.
     */
    private Integer activityOrientation;

    /**
     * Slides in from the right and can be cancelled; the SDK parameter screens call show without
     * these settings.
     */
    public static void show() {
        DialogBuilder builder = new DialogBuilder(newInstance())
                .setFlowAnimation(DialogBuilder.FlowAnimation.RIGHT)
                .setCancelable(true);
        builder.show();
    }


    private static LGAutomaticDetectionDetailFragment newInstance() {
        LGAutomaticDetectionDetailFragment fragment = new LGAutomaticDetectionDetailFragment();
        Bundle bundle = new Bundle();
        // Records the orientation before the dialog appears, so the dismiss listener can put it
        // back afterwards.
        bundle.putInt(KEY_ACTIVITY_ORIENTATION, ScreenOrientationUtils.getOrientation(DisplayUtils.isLandscape(), Configuration.ORIENTATION_PORTRAIT));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The four show methods keep exactly one of the loading, list, no-network and retry views
     * visible; only this one starts the spinner, and each of the others stops it so the animation
     * does not keep running behind a hidden view.
     */
    private void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.startRotation();
        listView.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showRetryLayout() {
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.stopRotation();
        listView.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    private void showNoNetworkLayout() {
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.stopRotation();
        listView.setVisibility(View.GONE);
        networkLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.stopRotation();
        listView.setVisibility(View.VISIBLE);
        networkLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        // Guards against a missing bundle or key, since getInt would otherwise return 0 rather
        // than a recorded orientation.
        if (getArguments() != null &&
                getArguments().containsKey(KEY_ACTIVITY_ORIENTATION)) {
            activityOrientation = getArguments().getInt(KEY_ACTIVITY_ORIENTATION);
        }
    }

    @Override
    protected void initData() {
        headerLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        }).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(LGAutomaticDetectionSdkParamsListFragment.newInstance());
            }
        });
        networkLayout.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-network retry rechecks connectivity first: while still offline it only
                // shows a toast and keeps the current layout; once online it restarts the load.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastManager.getInstance().showToast("lg_common_toast_network_error");
                } else {
                    initListener();
                }
            }
        });
        retryLayout.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the whole load after a failed request, including the network check.
                initListener();
            }
        });
        getMainDialog().addDismissListener(new BaseDialogFragment.DismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the orientation captured in newInstance whenever the host dialog goes
                // away, including when it is cancelled.
                if (activityOrientation != null) {
                    ScreenOrientationUtils.replaceOrientation(getActivity(), activityOrientation);
                }
            }
        });
    }

    @Override
    protected void bindViews() {
        View rootView = findViewByName("lg_automatic_detection_detail_root_view");
        headerLayout = (LGCommonHeaderLayout) findViewByName("lg_automatic_detection_detail_header_layout");
        listView = (ListView) findViewByName("lg_automatic_detection_detail_list_view");
        loadingLayout = (LGDarkCommonLoadingLayout) findViewByName("lg_automatic_detection_detail_list_loading");
        networkLayout = (LGDarkCommonNetWorkLayout) findViewByName("lg_automatic_detection_detail_list_no_network");
        retryLayout = (LGDarkCommonRetryLayout) findViewByName("lg_automatic_detection_detail_list_retry");
        applyPadding(rootView);
    }

    @Override
    protected void initListener() {
        // Offline: show the no-network view and send no request.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkLayout();
            return;
        }
        showLoadingLayout();
        // onError logs the code and message and then moves to the retry view; onSuccess renders
        // the report and moves to the list.
        LGDetectionManager.getDetectionApi().generateDetectionReport(new DetectionCallback<DetectionReport>() {
            @Override
            public void onError(int code, String mess) {
                Logger.log(TAG, "code = " + code + "--message = " + mess);
                showRetryLayout();
            }

            @Override
            public void onSuccess(DetectionReport detectionReport) {
                showReport(detectionReport);
            }
        });
    }

    private void showReport(DetectionReport detectionReport) {
        // The adapter is created and attached to the list on the first report; later reports, such
        // as after a retry, are handed to the same adapter through setReport.
        if (reportAdapter == null) {
            reportAdapter = new DetectionReportAdapter(detectionReport);
            listView.setAdapter(reportAdapter);
        } else {
            reportAdapter.setReport(detectionReport);
        }
        // The title is the report id inserted into the format string resource
        // lg_automatic_detection_id_format, so the id appears in the header only after a
        // successful load.
        updateHeader(String.format(ResourceUtils.getString("lg_automatic_detection_id_format"), detectionReport.id));
        showList();
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // Accepts any arguments, since initView treats the orientation key as optional.
        return true;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }

    @Override
    protected String getStatusBarColor() {
        return "#000000";
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_automatic_detection_detail";
    }

    /**
     * Also labels the right button and makes it visible; its click listener, set in initData,
     * opens the SDK parameter list.
     */
    private void updateHeader(String title) {
        if (headerLayout != null) {
            headerLayout.setTitle(title)
                    .setTitleVisibility(View.VISIBLE)
                    .setRightText(ResourceUtils.getString("lg_automatic_detection_sdk_params_btn"))
                    .setRightVisibility(View.VISIBLE);
        }
    }

}
