/*
 * Writes every message under the tag "App". Debug messages appear only after setDebug(true); info
 * and error are always written.
 */
package app.catalog

import android.util.Log

object Logger {
    private const val TAG = "App"
    private var debug = false

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun debug(msg: String) {
        if (debug) Log.d(TAG, msg)
    }

    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    fun error(msg: String) {
        Log.e(TAG, msg)
    }
}
