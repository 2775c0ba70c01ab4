/*
 * Stand-in for the AnyThink ad SDK (not rebuilt): only the members the app calls. It keeps no
 * settings and shows no real ads.
 */
package com.anythink.core.api

import android.content.Context

object ATSDK {
    @JvmStatic fun setNetworkLogDebug(debug: Boolean) {}

    @JvmStatic fun setAdLogoVisible(visible: Boolean) {}

    /**
     * No-op, unlike the real init.
     */
    @JvmStatic fun init(context: Context, appId: String, appKey: String?) {}

    @JvmStatic fun setChannel(channel: String) {}

    @JvmStatic fun start() {}
}
