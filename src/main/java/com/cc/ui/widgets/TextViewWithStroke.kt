/*
 * onDraw first paints every laid-out line with a stroke-style copy of the text paint.
 * AppCompatTextView then draws the text normally on top, so the fill covers the inner half of the
 * stroke.
 */
package com.cc.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text with a white outline drawn under the normal fill.
 */
class TextViewWithStroke(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        val stroke = Paint(paint).apply {
            style = Paint.Style.STROKE
            // The stroke follows the text size: 32px text gives a 4px stroke.
            strokeWidth = textSize / 8
            color = Color.WHITE
        }
        layout?.let {
            for (i in 0 until it.lineCount) {
                // The same offsets the base class uses for each line, so the outline lines up with
                // the fill.
                canvas.drawText(text, it.getLineStart(i), it.getLineEnd(i),
                    compoundPaddingLeft + it.getLineLeft(i), extendedPaddingTop + it.getLineBaseline(i).toFloat(), stroke)
            }
        }
        super.onDraw(canvas)
    }
}
