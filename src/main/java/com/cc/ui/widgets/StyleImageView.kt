/*
 * Sets clipToOutline once at construction. The shape comes from the view's outline, such as its
 * background's.
 */
package com.cc.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

// 按 outlineProvider 裁剪的图片
class StyleImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    init {
        clipToOutline = true
    }
}
