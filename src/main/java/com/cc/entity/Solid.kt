/*
 * Describes a drawing shape: corner rounding, four edge values, a frame Rect, a Path, a border
 * Paint, an eraser Paint and a circular flag. Instances are made through Builder, whose setters
 * return the same Builder for chaining. Its edge setters keep frame matching the stored edges.
 * build copies every Builder field into a new Solid.
 */
package com.cc.entity

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

class Solid {
    var round = 0
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0
    var frame: Rect? = null
    var path: Path? = null
    var border: Paint? = null
    var eraser: Paint? = null
    var isCircular = false

    companion object {

        fun builder(): Builder {
            return Builder()
        }
    }

    class Builder {
        private var round: Int = 0
        private var left: Int = 0
        private var top: Int = 0
        private var right: Int = 0
        private var bottom: Int = 0
        private var frame: Rect? = null
        private var path: Path? = null
        private var border: Paint? = null
        private var eraser: Paint? = null
        private var isCircular: Boolean = false

        /**
         * Defaults give a transparent stroke of width zero, an eraser whose CLEAR mode wipes the
         * pixels it covers, and an empty Rect and Path.
         */
        init {
            border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0
                style = Paint.Style.STROKE
                strokeWidth = 0f
            }
            eraser = Paint(Paint.ANTI_ALIAS_FLAG).also {
                it.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }
            frame = Rect()
            path = Path()
        }

        fun setRound(round: Int): Builder {
            this.round = round
            return this
        }

        fun setLeft(left: Int): Builder {
            this.left = left
            // Every edge setter writes all four stored edges into frame, so setLeft(4) then
            // setRight(20) leaves frame at left 4, top 0, right 20, bottom 0.
            frame?.set(left, top, right, bottom)
            return this
        }

        fun setTop(top: Int): Builder {
            this.top = top
            frame?.set(left, top, right, bottom)
            return this
        }

        fun setRight(right: Int): Builder {
            this.right = right
            frame?.set(left, top, right, bottom)
            return this
        }

        fun setBottom(bottom: Int): Builder {
            this.bottom = bottom
            frame?.set(left, top, right, bottom)
            return this
        }

        fun setMargin(left: Int, top: Int, right: Int, bottom: Int): Builder {
            this.left = left
            this.top = top
            this.right = right
            this.bottom = bottom
            frame?.set(left, top, right, bottom)
            return this
        }

        fun setFrame(frame: Rect): Builder {
            // The new Rect keeps its own bounds until a later edge setter or setMargin overwrites
            // them with the stored edges.
            this.frame = frame
            return this
        }

        fun setPath(path: Path): Builder {
            this.path = path
            return this
        }

        fun setBorder(border: Paint): Builder {
            this.border = border
            return this
        }

        fun setEraser(eraser: Paint): Builder {
            this.eraser = eraser
            return this
        }

        fun setCircular(circular: Boolean): Builder {
            this.isCircular = circular
            return this
        }

        fun build(): Solid {
            // Objects are passed by reference, so the Solid shares the Builder's Rect, Path and
            // Paints, and an edge setter called after build also moves that Solid's frame.
            return Solid().apply {
                isCircular = this@Builder.isCircular
                border = this@Builder.border
                eraser = this@Builder.eraser
                frame = this@Builder.frame
                path = this@Builder.path
                left = this@Builder.left
                top = this@Builder.top
                right = this@Builder.right
                bottom = this@Builder.bottom
                round = this@Builder.round
            }
        }
    }
}
