/*
 * Title bar inflated from its own layout. Callers set the title, show or hide the back button, and
 * may switch to a white background with dark title text. A back click goes to the single
 * registered OnToolsBarListener and does nothing until one is set. Each new listener replaces the
 * last.
 */
package com.cc.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.pursue.suicide.roar.R

/**
 * Title bar with a back button that calls its listener.
 */
class ToolsBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var listener: OnToolsBarListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_tools_bar, this)
        findViewById<View>(R.id.toolsBack).setOnClickListener { listener?.onBack() }
    }

    fun applyDefaultStyle() {
        setBackgroundColor(Color.WHITE)
        findViewById<TextView>(R.id.toolsTitle).setTextColor(Color.parseColor("#333333"))
    }

    /**
     * Called with no argument, it shows the button.
     */
    fun showBackButton(show: Boolean = true) {
        findViewById<View>(R.id.toolsBack).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.toolsTitle).text = title
    }

    fun setOnToolsBarListener(listener: OnToolsBarListener) {
        this.listener = listener
    }

    interface OnToolsBarListener {
        fun onBack()
    }
}
