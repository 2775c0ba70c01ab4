package com.cc.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.catalog.NumberUtils
import com.pursue.suicide.roar.R

/**
 * One line of the WA unlock page: hidden until start's delay has passed; choosing it tells the
 * listener its id.
 */
class UnlockWaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_unlock_wa, this)
        // INVISIBLE keeps the space reserved, so lines that appear later do not shift the layout.
        visibility = View.INVISIBLE
    }

    fun start(id: Int, delayMs: Long, listener: OnlineListener) {
        findViewById<TextView>(R.id.lineName).text = "线路$id"
        // The ms text is a new NumberUtils.randomInt(15, 30) value on every start call.
        findViewById<TextView>(R.id.lineState).text = "${NumberUtils.randomInt(15, 30)}ms"
        findViewById<View>(R.id.lineSelect).setOnClickListener { listener.onOnlineSelected(id) }
        // The posted callback is never removed, so calling start again queues another.
        postDelayed({ visibility = View.VISIBLE }, delayMs)
    }

    interface OnlineListener {
        fun onOnlineSelected(id: Int)
    }
}
