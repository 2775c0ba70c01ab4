/*
 * Flow layout for radio buttons. onMeasure and onLayout walk the visible children with the same
 * wrapping rule, so both passes agree on which child starts each row. Each row is as tall as its
 * tallest child, margins included, and rows stack downward. RadioGroup stays the base class, so
 * only one button can be checked.
 */
package com.cc.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

/**
 * A RadioGroup that lays its buttons out left to right and wraps them onto new rows.
 */
class RadioGroupLayout(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width left for children inside the horizontal padding. Rows wrap against this width.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // GONE children take no space in either pass.
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The cast holds because RadioGroup's LayoutParams extend LinearLayout's, which are
            // MarginLayoutParams.
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A child wraps only when its row already holds something, so a child wider than
            // maxWidth still gets a row of its own. Example: maxWidth 300 and children 120 wide: x
            // goes 0, 120, 240. The third child would reach 360, which is more than 300, so it
            // starts a new row at y = rowHeight.
            if (x > 0 && x + w > maxWidth) {
                x = 0
                y += rowHeight
                rowHeight = 0
            }
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
        // The width asks for the full spec width, not the widest row. The height is the total of
        // all rows plus the vertical padding.
        setMeasuredDimension(
            resolveSize(maxWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The right limit is in the view's own coordinates, because x starts at paddingLeft in
        // this pass.
        val maxWidth = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // The same wrap test as onMeasure, shifted by paddingLeft.
            if (x > paddingLeft && x + w > maxWidth) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            rowHeight = maxOf(rowHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
    }
}
