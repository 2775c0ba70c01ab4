package com.cc.entity

/**
 * mode 2 keeps the task page closed; whitelist names files that never count as a task download.
 */
data class TaskConfig(
    var mode: Int = 0,
    var whitelist: List<String>? = null
)
