/*
 * Stand-in for Umeng analytics (not rebuilt): accepts the pre-init and keeps nothing.
 */
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    @JvmStatic fun preInit(context: Context, appKey: String?, channel: String?) {}
}
