/*
 * Shows an interstitial ad after a delay, but only if RewardVideoManager.canShowAd() allows it,
 * test mode is off and the configured token is non-empty. scheduleShow posts showOrLoad through
 * DelayRunner. showOrLoad shows an ad that is already ready, or else starts auto-loading and shows
 * one from the first load callback. The adShown flag is shared by both paths, so the load callback
 * shows nothing once either path has shown.
 */
package app.ad.interstitial

import android.app.Activity
import ads.reward.RewardVideoManager
import ads.reward.support.AppConfig
import app.session.AppManager
import app.catalog.Checks
import app.catalog.DelayRunner
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitialAutoAd
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener

class InterstitialAdManager {

    private var adShown = false

    fun scheduleShow(activity: Activity, delayMs: Long) {
        if (!RewardVideoManager.canShowAd()) return
        if (AppManager.getInstance().isTestMode) return
        val adId = AppConfig.getInstance().getToken()
        if (Checks.isEmpty(adId)) return

        DelayRunner.postDelayed({ showOrLoad(activity, adId) }, delayMs)
    }

    private fun showOrLoad(activity: Activity, adId: String?) {
        // The activity can finish during the delay, so it is checked again here and again inside
        // the load callback.
        if (activity.isFinishing) return
        if (ATInterstitialAutoAd.isAdReady(adId)) {
            adShown = true
            ATInterstitialAutoAd.show(activity, adId, null)
        } else {
            ATInterstitialAutoAd.init(activity, arrayOf(adId), object : ATInterstitialAutoLoadListener {
                override fun onInterstitialAutoLoaded(p0: String?) {
                    // adShown is never reset, so this manager shows from the callback at most
                    // once.
                    if (adShown) return
                    adShown = true
                    if (!activity.isFinishing) {
                        ATInterstitialAutoAd.show(activity, adId, null)
                    }
                }

                override fun onInterstitialAutoLoadFail(p0: String?, p1: AdError?) {
                    // Failed — nothing to do
                }
            })
        }
    }
}
