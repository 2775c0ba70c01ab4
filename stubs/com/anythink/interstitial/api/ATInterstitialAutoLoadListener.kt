/*
 * Stand-in for the AnyThink ad SDK (not rebuilt): interstitial load events.
 */
package com.anythink.interstitial.api

import com.anythink.core.api.AdError

interface ATInterstitialAutoLoadListener {
    fun onInterstitialAutoLoaded(placementId: String?)
    fun onInterstitialAutoLoadFail(placementId: String?, error: AdError?)
}
