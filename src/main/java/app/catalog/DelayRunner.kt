/*
 * Runs a task on the main thread after delayMs, through one Handler bound to the main looper.
 */
package app.catalog

import android.os.Handler
import android.os.Looper

object DelayRunner {
    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(task: () -> Unit, delayMs: Long) {
        handler.postDelayed(task, delayMs)
    }
}
