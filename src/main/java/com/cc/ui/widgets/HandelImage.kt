/*
 * Image view that moves back and forth diagonally while it holds a drawable: setImageDrawable
 * starts the animation for a non-null drawable and stops it for null. applyMargin changes its top
 * margin in a parent ConstraintLayout and clears the image when the margin is zero or less. The
 * one AnimatorSet is built lazily and dropped on stop or detach.
 */
package com.cc.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.catalog.DimenUtils

/**
 *<b>@description<b/> 处理加载图片
 */
class HandelImage : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int)
            : super(context, attrs, defaultStyle) {

    }

    /**
     * Stops the animation before clearing the image, so no animator keeps running on an empty
     * view.
     */
    fun reset(){
        stopAnimation()
        setImageResource(0)
    }

    fun applyMargin(margin: Int, constraintLayout: ConstraintLayout) {
        val constraint = ConstraintSet()
        // Cloning the parent's current constraints keeps every other view's constraints and
        // changes only this view's top margin. This view therefore needs an id and must be a child
        // of constraintLayout.
        constraint.clone(constraintLayout)
        constraint.setMargin(id, ConstraintSet.TOP, margin)
        constraint.applyTo(constraintLayout)
        if (margin <= 0) {
            reset()
        }
    }

    private var animatorSet: AnimatorSet? = null

    fun startAnimation() {
        if (animatorSet == null) {
            val animatorX: ObjectAnimator = ObjectAnimator.ofFloat(this, "translationX",
                    0f, DimenUtils.dpToPx(20f).toFloat())
            animatorX.duration = 300L
            // Both axes share duration, repeat mode and interpolator, so together they move the
            // view diagonally out 20 dp and back, one full cycle every 600 ms.
            animatorX.repeatCount = ObjectAnimator.INFINITE
            animatorX.repeatMode = ObjectAnimator.REVERSE
            animatorX.interpolator = AccelerateDecelerateInterpolator()

            val animatorY: ObjectAnimator = ObjectAnimator.ofFloat(this, "translationY",
                    0f, DimenUtils.dpToPx(20f).toFloat())
            animatorY.duration = 300L
            animatorY.repeatCount = ObjectAnimator.INFINITE
            animatorY.repeatMode = ObjectAnimator.REVERSE
            animatorY.interpolator = AccelerateDecelerateInterpolator()
            animatorSet = AnimatorSet()
            animatorSet?.playTogether(animatorX, animatorY)
        }
        animatorSet?.start()
    }

    fun stopAnimation() {
        animatorSet?.cancel()
        // Clearing the reference makes the next startAnimation build a fresh set.
        animatorSet = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable != null) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }
}
