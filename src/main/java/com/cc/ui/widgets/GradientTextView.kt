/*
 * Text view whose background can be replaced with a solid, rounded-corner GradientDrawable through
 * setCornerBackground.
 */
package com.cc.ui.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class GradientTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setCornerBackground(radius: Float, backColor: Int) {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(backColor)
        gradientDrawable.cornerRadius = radius
        // Each call builds a new drawable and replaces whatever background was set before.
        background = gradientDrawable
    }
}
