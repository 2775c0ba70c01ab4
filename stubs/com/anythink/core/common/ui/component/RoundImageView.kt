/*
 * Stand-in for the AnyThink ad SDK's RoundImageView: an ImageView that rounds its corners.
 */
package com.anythink.core.common.ui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

class RoundImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private var needRadius = false
    private var radius = 0f
    private val path = Path()

    fun setNeedRadiu(need: Boolean) {
        needRadius = need
        invalidate()
    }

    fun setRadiusInDip(dip: Int) {
        radius = dip * resources.displayMetrics.density
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (needRadius && radius > 0) {
            path.reset()
            path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }
}
