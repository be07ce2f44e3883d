/*
 * Shows one SDK parameter. newInstance stores a title and a detail text in the arguments. initView
 * copies them into the header title and the description view, and the back button pops the
 * fragment.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

public class LGAutomaticDetectionSdkParamsDetailFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read by initView.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_DETAIL = "key_detail";
    private LGCommonHeaderLayout headerLayout;
    private TextView descriptionView;

    public static LGAutomaticDetectionSdkParamsDetailFragment newInstance(String key, String detail) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, key);
        bundle.putString(KEY_DETAIL, detail);
        LGAutomaticDetectionSdkParamsDetailFragment fragment = new LGAutomaticDetectionSdkParamsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews() {
        View rootView = findViewByName("lg_detection_parameter_detail_root_view");
        headerLayout = (LGCommonHeaderLayout) findViewByName("lg_detection_parameter_detail_header_layout");
        descriptionView = (TextView) findViewByName("lg_detection_parameter_detail_tv_params_description");
        applyPadding(rootView);
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // Empty strings are used when no arguments bundle is set; a bundle missing either key
        // yields null from getString, and that null is passed on to the views.
        String title = "";
        String detail = "";
        if (bundle != null) {
            title = bundle.getString(KEY_TITLE);
            detail = bundle.getString(KEY_DETAIL);
        }
        // Uses headerLayout and descriptionView, so bindViews must already have assigned them.
        headerLayout.setTitle(title).setTitleVisibility(View.VISIBLE);
        descriptionView.setText(detail);
    }

    @Override
    protected void initData() {
        headerLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * Shown without a flow animation or cancelable setting, unlike the detail report screen; the
     * list screen instead pushes it with showFragment.
     */
    public static void show(String title, String detail) {
        new DialogBuilder(newInstance(title, detail))
                .show();
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_automatic_detection_sdk_params_detail";
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }

    @Override
    protected String getStatusBarColor() {
        return "#000000";
    }

}
