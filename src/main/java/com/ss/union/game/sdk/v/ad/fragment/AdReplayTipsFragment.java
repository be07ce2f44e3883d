/*
 * Dialog page that lets the user watch another ad or give up the reward. The callback given to
 * newInstance is kept as the fragment's data, bindViews looks both views up by resource name, and
 * initData wires their clicks. Each click logs and reports a give-up event, "giveup" or "nextad".
 * It then pops the page and notifies the callback, which may be null.
 */
package com.ss.union.game.sdk.v.ad.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.v.ad.event.AdEventReporter;
import com.ss.union.game.sdk.v.ad.log.AdLogger;

import app.presenter.BasePresenter;

public class AdReplayTipsFragment
    extends BaseFragment<AdReplayTipsFragment.ReplayCallback, BasePresenter> {

  View exitView;

  View retryView;

  public interface ReplayCallback {
    /**
     * 重试加载广告数据
     */
    void onNextAd();

    /**
     * 关掉窗体
     */
    void onGiveUp();
  }

  public static AdReplayTipsFragment newInstance(ReplayCallback callback) {
    AdReplayTipsFragment fragment = new AdReplayTipsFragment();
    fragment.setData(callback);
    return fragment;
  }

  @Override
  protected boolean checkArguments(Bundle bundle) {
    return true;
  }

  @Override
  protected String getLayoutName() {
    return "v_fragment_ad_replay_tips";
  }

  @Override
  protected void initView() {
  }

  @Override
  protected void initListener() {
  }

  /**
   * exitView and retryView are dereferenced here, so bindViews must have assigned them first.
   */
  @Override
  protected void initData() {
    exitView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AdLogger.log("AdReplayTipsFragment close");
        AdEventReporter.reportGiveUp("giveup");
        popFragment();
        if (getData() != null) {
          getData().onGiveUp();
        }
      }
    });
    retryView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AdLogger.log("AdReplayTipsFragment retry init ad");
        AdEventReporter.reportGiveUp("nextad");
        // The page is popped before onNextAd runs, so any dialog that the repeated request opens
        // comes after this pop.
        popFragment();
        if (getData() != null) {
          getData().onNextAd();
        }
      }
    });
  }


  @Override
  protected void bindViews() {
    exitView = findViewByName("v_fragment_ad_replay_exit");
    retryView = findViewByName("v_fragment_ad_replay_retry");
  }
}
