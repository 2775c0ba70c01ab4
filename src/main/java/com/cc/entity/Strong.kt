/*
 * Holds channels, a count, a delay in seconds and an enable flag.
 */
package com.cc.entity

data class Strong(
    var channel: MutableList<String>? = null,
    var count: Int = 0,
    //单位秒
    var delaySecond: Int = 0,
    var enable: Boolean = false
)
