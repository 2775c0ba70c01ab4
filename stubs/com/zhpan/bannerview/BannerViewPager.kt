/*
 * Stand-in for the BannerViewPager library: a ViewPager2 that turns its pages every interval,
 * with rounded corners, page margins and a row of indicator dots; only the members the app calls.
 */
package com.zhpan.bannerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.banner.adapter.BaseAdapter

class BannerViewPager<T>(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val pager = ViewPager2(context)
    private var adapter: BaseAdapter<T>? = null
    private var interval = 3000L
    private var smoothScroll = false
    private var gap = 0
    private var normalColor = 0x88FFFFFF.toInt()
    private var checkedColor = 0xFFFFFFFF.toInt()
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val turn = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (count > 1) pager.setCurrentItem((pager.currentItem + 1) % count, smoothScroll)
            postDelayed(this, interval)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setWillNotDraw(false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = invalidate()
        })
    }

    fun setAdapter(adapter: BaseAdapter<T>) {
        this.adapter = adapter
        pager.adapter = adapter
    }

    fun setOnPageClickListener(listener: (View, Int) -> Unit) {
        adapter?.onPageClick = listener
    }

    fun setInterval(interval: Int) {
        this.interval = interval.toLong()
    }

    /**
     * Only whether the duration is above zero is kept, so any positive value gives ViewPager2's
     * default smooth-scroll animation, unlike BannerViewPager, which uses the value as the
     * page-switch duration in milliseconds.
     */
    fun setScrollDuration(duration: Int) {
        smoothScroll = duration > 0
    }

    fun setRoundCorner(radius: Int) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
        clipToOutline = true
    }

    fun setPageMargin(margin: Int) = pager.setPageTransformer(MarginPageTransformer(margin))

    fun setIndicatorSliderGap(gap: Int) {
        this.gap = gap
    }

    fun setIndicatorSliderColor(normalColor: Int, checkedColor: Int) {
        this.normalColor = normalColor
        this.checkedColor = checkedColor
    }

    fun create(data: List<T>) {
        adapter?.data = data
        adapter?.notifyDataSetChanged()
        removeCallbacks(turn)
        postDelayed(turn, interval)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(turn)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val count = adapter?.itemCount ?: 0
        if (count < 2) return
        val radius = resources.displayMetrics.density * 3
        val step = radius * 2 + gap
        var x = (width - step * count + gap) / 2 + radius
        for (i in 0 until count) {
            dotPaint.color = if (i == pager.currentItem) checkedColor else normalColor
            canvas.drawCircle(x, height - radius * 4, radius, dotPaint)
            x += step
        }
    }
}
