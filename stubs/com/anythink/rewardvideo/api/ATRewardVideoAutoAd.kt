/*
 * Stand-in for the AnyThink ad SDK (not rebuilt): a reward video is always ready, and showing one
 * reports shown, reward and close in that order on the main thread.
 */
package com.anythink.rewardvideo.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError

interface ATRewardVideoAutoEventListener {
    fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?)
    fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?)
    fun onReward(adInfo: ATAdInfo?)
    fun onRewardedVideoAdClosed(adInfo: ATAdInfo?)
    fun onRewardedVideoAdPlayFailed(error: AdError?, adInfo: ATAdInfo?)
}

class ATAdStatusInfo(private val topAdInfo: ATAdInfo?) {
    fun getATTopAdInfo(): ATAdInfo? = topAdInfo
}

object ATRewardVideoAutoAd {
    private val ready = HashMap<String?, ATAdInfo>()

    @JvmStatic fun init(activity: Activity, placementIds: Array<String?>, listener: Any?) {
        placementIds.forEach { checkAdStatus(it) }
    }

    @JvmStatic fun checkAdStatus(placementId: String?): ATAdStatusInfo =
        ATAdStatusInfo(ready.getOrPut(placementId) { ATAdInfo(placementId ?: "") })

    @JvmStatic fun show(activity: Activity, placementId: String?, listener: ATRewardVideoAutoEventListener) {
        val adInfo = ready.remove(placementId) ?: ATAdInfo(placementId ?: "")
        // Unlike the real SDK, all three callbacks come at once, with no playback.
        Handler(Looper.getMainLooper()).post {
            listener.onRewardedVideoAdPlayStart(adInfo)
            listener.onReward(adInfo)
            listener.onRewardedVideoAdClosed(adInfo)
        }
    }
}
