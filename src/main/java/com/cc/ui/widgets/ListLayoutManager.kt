/*
 * LinearLayoutManager with a custom smooth scroller. smoothScrollToPosition builds a
 * TargetSmoothScroller that moves at a fixed scrollSpeed and centers the target view in the list.
 * Horizontal scrolls that throw IndexOutOfBoundsException are logged and report no movement.
 */
package com.cc.ui.widgets

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ListLayoutManager(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean,
        private val scrollSpeed: Float = 0.1F
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        var result = 0
        try {
            // If the superclass throws, result stays 0, so the scroll consumes no distance.
            result = super.scrollHorizontallyBy(dx, recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        return result

    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val scroller = TargetSmoothScroller(recyclerView?.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    /**
     * 计算滑动速度
     */
    inner class TargetSmoothScroller internal constructor(context: Context?) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return scrollSpeed
        }

        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // Ignores snapPreference and returns the distance from the view's center to the box's
            // center: box 0..1000 and view 100..300 give 500 - 200 = 300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@ListLayoutManager.computeScrollVectorForPosition(targetPosition)
        }
    }
}
