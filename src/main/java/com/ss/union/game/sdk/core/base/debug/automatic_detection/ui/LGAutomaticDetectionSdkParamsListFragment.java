/*
 * Lists every SDK parameter group from the detection params API. Tapping a row opens the parameter
 * detail screen, with the group's key as the title and its display text as the body. The header
 * title is set once in bindViews from a string resource, and the back button pops the fragment.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.adapter.ParameterAdapter;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionIdGroup;

import app.common.util.ResourceUtils;

public class LGAutomaticDetectionSdkParamsListFragment extends BaseFragment {

    private ListView listView;
    private LGCommonHeaderLayout headerLayout;
    /**
     * Built lazily by initListener and kept for the fragment's lifetime, so later calls reuse it.
     */
    private ParameterAdapter adapter;

    public static void show() {
        new DialogBuilder(newInstance()).show();
    }

    /**
     * Builds the fragment with an empty bundle, so argument checks pass.
     */
    public static LGAutomaticDetectionSdkParamsListFragment newInstance() {
        LGAutomaticDetectionSdkParamsListFragment fragment = new LGAutomaticDetectionSdkParamsListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews() {
        View rootView = findViewByName("lg_automatic_detection_params_list_root_view");
        headerLayout = (LGCommonHeaderLayout) findViewByName("lg_automatic_detection_params_list_header_layout");
        listView = (ListView) findViewByName("lg_automatic_detection_params_list_view");
        applyPadding(rootView);
        // Uses the same string resource as the right button on the report screen that opens this
        // list.
        headerLayout.setTitle(ResourceUtils.getString("lg_automatic_detection_sdk_params_btn"))
                .setTitleVisibility(View.VISIBLE);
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
        // The parameter list is fetched only when the adapter is first built; later calls reattach
        // that adapter without calling getAllParams again.
        if (adapter == null) {
            adapter = new ParameterAdapter(LGDetectionManager.getDetectionParamsApi().getAllParams());
            adapter.setListener(new ParameterAdapter.OnParameterClickListener() {
                @Override
                public void onParameterClick(DetectionIdGroup detectionIdGroup) {
                    // detectionIdGroup is dereferenced directly, so the adapter must not report a
                    // null group.
                    showFragment(LGAutomaticDetectionSdkParamsDetailFragment.newInstance(detectionIdGroup.key, detectionIdGroup.toDisplayText()));
                }
            });
        }
        // Attached on every call, not only when the adapter is first created.
        listView.setAdapter(adapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // Accepts any arguments; this screen reads none.
        return true;
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_automatic_detection_sdk_params_list";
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
