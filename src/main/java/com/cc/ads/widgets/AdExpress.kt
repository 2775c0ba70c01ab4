/*
 * Express ad slot that stays hidden until loadAd finds that ads may show, then shows the support
 * text.
 */
package com.cc.ads.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ads.reward.RewardVideoManager
import app.session.AppManager
import com.pursue.suicide.roar.R

/**
 * The detail screen's express ad slot; shown only when ads may show.
 */
class AdExpress(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_ad_express, this)
        // Hidden from creation, so the slot takes no space unless loadAd shows it.
        visibility = View.GONE
    }

    fun loadAd() {
        // When ads may not show, the view is left as it is, hidden if it was never shown.
        if (!RewardVideoManager.canShowAd()) return
        findViewById<TextView>(R.id.adText).text = AppManager.getInstance().getAppJson().adSupport
        visibility = View.VISIBLE
    }
}
