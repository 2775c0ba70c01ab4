/*
 * Stand-in for the AnyThink ad SDK (not rebuilt): only the members the app calls. It keeps its
 * settings and shows no real ads.
 */
package com.anythink.core.api

import android.content.Context

object ATSDK {
    var appId: String? = null
        private set
    var appChannel: String? = null
        private set

    @JvmStatic fun setNetworkLogDebug(debug: Boolean) {}

    @JvmStatic fun setAdLogoVisible(visible: Boolean) {}

    @JvmStatic fun init(context: Context, appId: String, appKey: String?) {
        this.appId = appId
    }

    @JvmStatic fun setChannel(channel: String) {
        appChannel = channel
    }

    @JvmStatic fun start() {}
}
