/*
 * Overlay with three states. Loading shows an indeterminate spinner and a message. Error shows a
 * status image and a message, and a tap triggers the refresh listener. hide removes the overlay
 * from layout. Each state sets isEnabled, and a disabled view does not deliver clicks, so onClick
 * fires only in the error state.
 */
package com.cc.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.pursue.suicide.roar.R

class LoadingView : FrameLayout, View.OnClickListener {

    private val progressBar: ProgressBar
    private var refreshListener: OnRefreshListener? = null
    private val statusImage: ImageView
    private val messageText: TextView

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int = 0) : super(context, attrs, defaultStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this)
        setOnClickListener(this)

        progressBar = findViewById(R.id.load_pb)
        statusImage = findViewById(R.id.load_status)
        messageText = findViewById(R.id.load_msg)

        showLoading()
    }

    fun hide() {
        visibility = View.GONE
        progressBar.visibility = View.GONE
        progressBar.isIndeterminate = false
        statusImage.setImageResource(0)
        isEnabled = false
    }

    fun showError(error: String) {
        visibility = View.VISIBLE
        isEnabled = true
        progressBar.visibility = View.GONE
        progressBar.isIndeterminate = false
        statusImage.setImageResource(R.mipmap.img_1766377694572_33)
        messageText.text = error
    }

    fun showLoadingMessage(loading: String) {
        visibility = View.VISIBLE
        isEnabled = false
        progressBar.visibility = View.VISIBLE
        progressBar.isIndeterminate = true
        statusImage.setImageResource(0)
        messageText.text = loading
    }

    fun showLoading() {
        showLoadingMessage("加载中,请稍后...")
    }

    override fun onClick(v: View) {
        refreshListener ?.onRefresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hide()
        // Detaching hides the view and drops the listener, so a reattached view needs
        // setOnRefreshListener again.
        refreshListener = null
    }

    interface OnRefreshListener {
        fun onRefresh()
    }

    fun setOnRefreshListener(listener: LoadingView.OnRefreshListener) {
        // Replaces any earlier listener.
        this.refreshListener = listener
    }
}
