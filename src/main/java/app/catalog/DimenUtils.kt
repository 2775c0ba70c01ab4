/*
 * Screen-size and status-bar helpers. The dp conversion and screen width read the display metrics
 * of AppManager's context again on each call.
 */
package app.catalog

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import app.session.AppManager

object DimenUtils {
    private val metrics get() = AppManager.getInstance().getContext().resources.displayMetrics

    /**
     * Adding 0.5 before truncation rounds: 6dp at density 2.75 is 16.5, plus 0.5, giving 17px.
     */
    fun dpToPx(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    fun screenWidth(): Int = metrics.widthPixels

    fun getStatusBarHeight(context: Context = AppManager.getInstance().getContext()): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Gives 0 when the system has no status_bar_height resource.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun setDarkStatusBar(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        // The light-status-bar flag makes the status bar icons dark; dark=true sets that bit and
        // false clears only that bit, keeping the other flags.
        decor.systemUiVisibility =
            if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    fun isDarkStatusBar(activity: Activity): Boolean =
        activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0

    /**
     * Both large and xlarge screen layouts count as tablets.
     */
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
