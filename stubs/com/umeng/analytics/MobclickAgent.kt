/*
 * Stand-in for Umeng analytics (not rebuilt): accepts events and keeps nothing.
 */
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    @JvmStatic fun onEvent(context: Context, eventId: String?) {}

    @JvmStatic fun onEventObject(context: Context, eventId: String?, params: Map<String, Any>) {}
}
