/*
 * Shows one auto-loaded reward video for the configured placement and tracks whether the user
 * earned the reward and clicked. It reports the start and any click to RewardVideoManager and
 * AdReporter. On close or failure it hands RewardVideoManager one outcome and finishes.
 */
package com.cc.ads.widgets

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ads.reward.RewardVideoManager
import ads.reward.outcome.RewardOutcome
import ads.reward.support.AdMaterialScanner
import ads.reward.support.AppConfig
import app.api.AdReporter
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener

/**
 * Shows one reward video and hands its events to RewardVideoManager, then closes.
 */
class AdVideoActivity : AppCompatActivity(), ATRewardVideoAutoEventListener {
    /**
     * Set only by onReward; it is read when the video closes.
     */
    private var rewarded = false
    /**
     * Set on a click and included in the outcome whether the video closes or fails.
     */
    private var clicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val placementId = AppConfig.getInstance().getPlacementId()
        // Called with the same placement id before the video is shown.
        RewardVideoManager.checkAdFb(placementId)
        ATRewardVideoAutoAd.show(this, placementId, this)
    }

    override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
        RewardVideoManager.notifyShown(adInfo)
        // The impression report includes the material AdMaterialScanner returns for this activity.
        AdReporter.sendImpression(adInfo, AdMaterialScanner.getAdMaterial(this), null)
    }

    override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
        clicked = true
        RewardVideoManager.notifyClicked(adInfo, this)
        AdReporter.sendAdClick(adInfo, null)
    }

    /**
     * Only records the reward; the outcome is sent when the video closes.
     */
    override fun onReward(adInfo: ATAdInfo?) {
        rewarded = true
    }

    override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
        // A close passes both flags with no error, then finishes the activity.
        RewardVideoManager.notifyCompleted(RewardOutcome(rewarded, clicked, null))
        finish()
    }

    override fun onRewardedVideoAdPlayFailed(error: AdError?, adInfo: ATAdInfo?) {
        // A failed play reports no reward, the click flag and the SDK's error description, then
        // finishes as well.
        RewardVideoManager.notifyCompleted(RewardOutcome(false, clicked, error?.desc))
        finish()
    }
}
