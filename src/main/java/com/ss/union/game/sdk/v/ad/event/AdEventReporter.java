package com.ss.union.game.sdk.v.ad.event;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter maps for ad unlock and dialog click events and hands them to PageStater.
 */
public class AdEventReporter {

  /**
   * 记录解锁断章任务
   * @param rewardType 见AdCategories
   * @param rewardName 奖励名称
   * @param rewardAmount 具体的数量和内容以外部值为准
   * @param rewardAdStyle 广告类型
   * @param rewardTip 具体的解锁提示以外部值为准
   * @param adsShow 是否成功
   * @param failReason 失败原因，如果失败则记录失败原因
   */
  public static void reportUnlock(String rewardType, String rewardName, int rewardAmount,
                                  int rewardAdStyle, String rewardTip, boolean adsShow, String failReason) {
    Map<String, String> params = new HashMap<>();
    params.put("reward_type", rewardType);
    params.put("reward_name", rewardName);
    // Numbers are sent as decimal strings, e.g. 5 becomes "5".
    params.put("reward_amount", rewardAmount + "");
    params.put("reward_ad_style", rewardAdStyle + "");
    params.put("reward_tip", rewardTip);
    // On success ads_show holds "success"; on failure it holds the failure reason, so an empty
    // reason leaves it blank. ads_reward keeps the plain boolean.
    params.put("ads_show", adsShow ? "success" : failReason);
    params.put("ads_reward", adsShow + "");
    PageStater.onEvent("vapp_sdk_unlock", params);
  }

  /**
   * 广告拉取失败
   * @param action 用户行为
   */
  public static void reportAdFail(String action) {
    Map<String, String> params = new HashMap<>();
    params.put("adfail_click", action);
    PageStater.onEvent("mmy_sdk_adfail", params);
  }

  /**
   * 补偿场景用户放弃
   * @param action 行为，重试、放弃
   */
  public static void reportGiveUp(String action) {
    Map<String, String> params = new HashMap<>();
    params.put("giveupreward_click", action);
    PageStater.onEvent("mmy_sdk_giveupreward", params);
  }

}
