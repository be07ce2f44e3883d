/*
 * Fragment that shows the age-tips detail text inside a scroll view, with a no-network card as the
 * fallback. It first uses the content cached in GameOptionStore and fetches through
 * AgeTipsConfigRequester only when that cache is empty. A failed fetch swaps the scroll view for
 * the card, and the card's retry button fetches again. Window margins are set from the current
 * orientation when views are bound and again on every configuration change.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.view.NoNetWorkCard;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore;

import app.net.request.callback.ResponseCallback;
import app.common.util.DisplayUtils;

public class LGAgeTipsDetailFragment extends BaseFragment<Object, app.presenter.Presenter> {
    private LinearLayout windowContainer;
    private ScrollView scrollView;
    private TextView contentText;
    private ImageView closeButton;
    private NoNetWorkCard noNetCard;

    /**
     * The card is hidden before the loading indicator appears, so a retry starts with the scroll
     * view visible. Both outcomes hide the loading indicator before changing any other view.
     */
    private void tryLoadData() {
        hideNoNetCard();
        showLoading();
        AgeTipsConfigRequester.fetch(new ResponseCallback<String>() {
            @Override
            public void onResponse(String s) {
                hideLoading();
                // An empty string is treated like a failure and shows the retry card.
                if (TextUtils.isEmpty(s)) {
                    showNoNetCard();
                } else {
                    hideNoNetCard();
                    contentText.setText(s);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                showNoNetCard();
            }
        });
    }

    /**
     * The scroll view and the card are always toggled together, so exactly one of them is visible
     * after either helper runs.
     */
    private void showNoNetCard() {
        scrollView.setVisibility(View.GONE);
        noNetCard.setVisibility(View.VISIBLE);
    }

    private void hideNoNetCard() {
        scrollView.setVisibility(View.VISIBLE);
        noNetCard.setVisibility(View.GONE);
    }

    public static LGAgeTipsDetailFragment newInstance() {
        return new LGAgeTipsDetailFragment();
    }

    @Override
    protected boolean checkArguments(Bundle bundle) {
        // No arguments are needed, so any bundle, including one with no entries, is accepted.
        return true;
    }

    @Override
    protected String getLayoutName() {
        // The layout is looked up by resource name, as are the view ids in bindViews.
        return "lg_age_tips_window";
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing removes this fragment through BaseFragment's own stack handling.
                popFragment();
            }
        });

        noNetCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry runs the full fetch again and hides the card first.
                tryLoadData();
            }
        });
    }

    @Override
    protected void bindViews() {
        windowContainer = findViewByName("lg_age_tips_window_container");
        scrollView = findViewByName("lg_age_tips_window_scroll_view");
        contentText = findViewByName("lg_age_tips_window_text_content");
        closeButton = findViewByName("lg_btn_close");
        noNetCard = findViewByName("lg_age_tips_window_no_net_card");

        // Needs the fragment attached to an activity, because the starting orientation comes from
        // the activity's resources.
        adjustLayout(getActivity().getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the margins again so the window fits the new orientation after rotation.
        adjustLayout(newConfig.orientation);
    }

    @Override
    protected void initListener() {
        // GameOptionStore is filled when a config response is applied, so the network is used only
        // when no content has been cached yet.
        String ageTipsDetailContent = GameOptionStore.OptionApplier.AgeTipsStore.getContent();
        if (TextUtils.isEmpty(ageTipsDetailContent)) {
            tryLoadData();
        } else {
            contentText.setText(ageTipsDetailContent);
        }
    }

    private void adjustLayout(int orientation) {
        // Fresh layout params are built on each call, so margins from the previous orientation
        // never carry over.
        int margin24dp = DisplayUtils.dp(24);
        int margin126dp = DisplayUtils.dp(126);

        final FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams noNetWorkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (orientation) {
            // In landscape the window is inset 126dp left and right and 24dp top and bottom, and
            // the scroll view keeps a 24dp bottom gap.
            case Configuration.ORIENTATION_LANDSCAPE:
                containerParams.leftMargin = margin126dp;
                containerParams.rightMargin = margin126dp;
                containerParams.topMargin = margin24dp;
                containerParams.bottomMargin = margin24dp;
                windowContainer.setLayoutParams(containerParams);

                scrollParams.bottomMargin = DisplayUtils.dp(24);
                scrollView.setLayoutParams(scrollParams);

                noNetCard.setLayoutParams(noNetWorkParams);
                break;
            // Portrait swaps those insets, giving 24dp at the sides and 126dp at the top and
            // bottom. The scroll view then keeps a 54dp bottom gap and the card is pushed down
            // 55dp.
            case Configuration.ORIENTATION_PORTRAIT:
                containerParams.leftMargin = margin24dp;
                containerParams.rightMargin = margin24dp;
                containerParams.topMargin = margin126dp;
                containerParams.bottomMargin = margin126dp;
                windowContainer.setLayoutParams(containerParams);

                scrollParams.bottomMargin = DisplayUtils.dp(54);
                scrollView.setLayoutParams(scrollParams);

                noNetWorkParams.topMargin = DisplayUtils.dp(55);
                noNetCard.setLayoutParams(noNetWorkParams);
                // Any other orientation value leaves all three views' layout params untouched.
                break;
        }
    }

    public static void show(BaseFragment fromFragment) {
        // With a host fragment the detail is pushed onto that host. Otherwise it opens as a
        // standalone dialog.
        if (fromFragment != null) {
            fromFragment.showFragment(LGAgeTipsDetailFragment.newInstance());
        } else {
            new DialogBuilder(LGAgeTipsDetailFragment.newInstance()).show();
        }
    }
}
