/*
 * Stand-in for the AnyThink ad SDK (not rebuilt): an interstitial is always ready; showing one
 * shows nothing.
 */
package com.anythink.interstitial.api

import android.app.Activity
import android.os.Handler
import android.os.Looper

object ATInterstitialAutoAd {
    /**
     * Always true, unlike the real SDK.
     */
    @JvmStatic fun isAdReady(placementId: String?): Boolean = true

    @JvmStatic fun show(activity: Activity, placementId: String?, listener: Any?) {}

    @JvmStatic fun init(activity: Activity, placementIds: Array<String?>, listener: ATInterstitialAutoLoadListener) {
        Handler(Looper.getMainLooper()).post { placementIds.forEach { listener.onInterstitialAutoLoaded(it) } }
    }
}
