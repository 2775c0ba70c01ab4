package com.pursue.suicide.roar

import android.app.Application
import ads.reward.RewardVideoManager
import app.api.AdReporter
import app.api.HostProbe
import app.session.AppManager

/**
 * The start: app state, the ad SDK, then the host probe, whose result goes on to the guest login.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // App state is set up before the ad SDK and the probe, which run after it.
        AppManager.getInstance().init(this)
        RewardVideoManager.sdkInit(this)
        HostProbe(object : HostProbe.HostCheckListener {
            override fun onProgress(total: Int, index: Int) {}

            override fun onResult(isValid: Boolean) {
                // The guest login runs whether or not the probe succeeded; isValid is not read.
                AdReporter.fetchUserInfo(null)
            }
        }).start()
    }
}
