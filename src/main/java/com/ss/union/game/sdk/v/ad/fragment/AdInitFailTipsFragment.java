/*
 * Dialog page shown when the ad host reports an init-type failure, offering to close or to retry.
 * The callback given to newInstance is kept as the fragment's data, bindViews looks both views up
 * by resource name, and initData wires their clicks. Close reports the "close" ad-fail event, pops
 * the page and then calls onClose; retry reports "retry", calls onRetry and then pops the page.
 */
package com.ss.union.game.sdk.v.ad.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.v.ad.event.AdEventReporter;
import com.ss.union.game.sdk.v.ad.log.AdLogger;

import app.presenter.BasePresenter;

public class AdInitFailTipsFragment
    extends BaseFragment<AdInitFailTipsFragment.InitFailCallback, BasePresenter> {

  public interface InitFailCallback {
    /**
     * 重试加载广告数据
     */
    void onRetry();

    /**
     * 关掉窗体
     */
    void onClose();
  }

  /**
   * The callback may be null, and both click handlers check getData before calling it.
   */
  public static AdInitFailTipsFragment newInstance(InitFailCallback callback) {
    AdInitFailTipsFragment fragment = new AdInitFailTipsFragment();
    fragment.setData(callback);
    return fragment;
  }

  @Override
  protected boolean checkArguments(Bundle bundle) {
    return true;
  }

  @Override
  protected String getLayoutName() {
    return "v_fragment_ad_init_fail_tips";
  }

  View exitView;

  View retryView;

  @Override
  protected void initView() {
  }

  @Override
  protected void initListener() {
  }

  @Override
  protected void initData() {
    // initData dereferences exitView and retryView, so it relies on bindViews having assigned them
    // first.
    exitView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AdLogger.log("AdInitFailTipsFragment close");
        AdEventReporter.reportAdFail("close");
        popFragment();
        if (getData() != null) {
          getData().onClose();
        }
      }
    });
    // Unlike close, this handler runs the callback before the page is popped.
    retryView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AdLogger.log("AdInitFailTipsFragment retry init ad");
        AdEventReporter.reportAdFail("retry");
        if (getData() != null) {
          getData().onRetry();
        }
        popFragment();
      }
    });
  }


  @Override
  protected void bindViews() {
    exitView = findViewByName("v_fragment_ad_init_fail_tips_exit");
    retryView = findViewByName("v_fragment_ad_init_fail_tips_retry");
  }
}
