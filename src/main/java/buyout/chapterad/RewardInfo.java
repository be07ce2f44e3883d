/*
 * Describes the reward a game grants for an ad and how the ad is shown; AdSdkHolder.showRewardAd
 * copies each field into the ad screen's Intent extras.
 */
package buyout.chapterad;

/**
 * 广告信息
 *
 */
public class RewardInfo {

    private int rewardType;// 奖励类型

    private String rewardName;// 奖励名称

    private int rewardAmount;// 奖励数量

    private int adType; // 广告类型

    private String adTip;// 自定义广告提示语


    public RewardInfo(int rewardType, String rewardName, int rewardAmount, int adType, String adTip) {
        // Values are stored as given, with no checks, so null names or tips pass straight into the
        // extras.
        super();
        this.rewardType = rewardType;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.adType = adType;
        this.adTip = adTip;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getAdTip() {
        return adTip;
    }

    public void setAdTip(String adTip) {
        this.adTip = adTip;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getAdType() {
        return adType;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }


}
