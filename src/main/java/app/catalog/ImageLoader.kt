package app.catalog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.callback.Callback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Thin Glide wrappers. The view overloads return early on a null view and tie each request to that
 * view's lifecycle.
 */
object ImageLoader {
    fun load(view: ImageView?, url: String?) {
        if (view == null) return
        Glide.with(view).load(url).into(view)
    }

    fun load(view: ImageView?, resId: Int, radius: Int) {
        if (view == null) return
        // radius is in pixels and is applied as a RoundedCorners transform to a drawable resource.
        Glide.with(view).load(resId).transform(RoundedCorners(radius)).into(view)
    }

    fun loadBitmap(context: Context, url: String?, callback: Callback<Bitmap>) {
        // CustomTarget with no size arguments loads at the image's original size, and the request
        // follows the given context's lifecycle.
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback.onSuccess(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Every failure reports code 0, with the URL in the message.
                callback.onError(0, "load failed: $url")
            }

            // The target holds no view, so there is nothing to detach when the request is cleared.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
