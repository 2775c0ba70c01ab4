/*
 * Shows toasts through the app context or a given activity and keeps the last one so that it can
 * be cancelled.
 */
package app.catalog

import android.app.Activity
import android.widget.Toast
import app.session.AppManager

object ToastHelper {
    private var toast: Toast? = null

    fun show(text: String?) {
        if (Checks.isEmpty(text)) return
        // A new toast replaces the stored reference without cancelling the one shown before.
        toast = Toast.makeText(AppManager.getInstance().getContext(), text, Toast.LENGTH_SHORT).also { it.show() }
    }

    // 在广告页上方提示
    fun showTip(activity: Activity?, text: String?) {
        if (activity == null || Checks.isEmpty(text)) return
        toast = Toast.makeText(activity, text, Toast.LENGTH_LONG).also { it.show() }
    }

    /**
     * Cancels whichever toast show or showTip created last, then drops the reference.
     */
    fun dismissLoading() {
        toast?.cancel()
        toast = null
    }
}
