/*
 * Listeners are held strongly until they are unregistered, and register ignores a listener that is
 * already present.
 */
package app.catalog

import android.os.Handler
import android.os.Looper

/**
 * Posts a key and a value to every registered listener on the main thread.
 */
object EventBus {
    interface Listener {
        fun onEvent(key: String, value: Any?)
    }

    private val listeners = mutableListOf<Listener>()
    private val handler = Handler(Looper.getMainLooper())

    fun register(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }

    fun post(key: String, value: Any? = null) {
        // A call from another thread re-posts itself to the main looper, so listeners and the list
        // are touched only on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { post(key, value) }
            return
        }
        // Dispatch runs over a copy, so a listener may unregister during onEvent.
        listeners.toList().forEach { it.onEvent(key, value) }
    }
}
