/*
 * Bar inflated from its own layout. Both buttons report through one ItemLongClickListener<Boolean>
 * with position 0, so the listener tells them apart only by the boolean. Clicks that come before
 * setItemClickListener are dropped.
 */
package com.cc.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.config.ItemLongClickListener
import com.pursue.suicide.roar.R

/**
 * The reader's bottom bar: the next button answers true, the back button false.
 */
class BookNext(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var listener: ItemLongClickListener<Boolean>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_book_next, this)
        findViewById<View>(R.id.nextChapter).setOnClickListener { listener?.onItemLongClick(true, it, 0) }
        findViewById<View>(R.id.nextBack).setOnClickListener { listener?.onItemLongClick(false, it, 0) }
    }

    /**
     * The title is set on the next button itself.
     */
    fun setNextTitle(title: String) {
        findViewById<TextView>(R.id.nextChapter).text = title
    }

    fun setItemClickListener(listener: ItemLongClickListener<Boolean>) {
        this.listener = listener
    }

    /**
     * GONE takes the bar out of the layout.
     */
    fun showBar(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
    }
}
