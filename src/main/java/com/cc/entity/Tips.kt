/*
 * Holds optional text fields. Each is nullable and defaults to null, so any subset can be filled.
 */
package com.cc.entity

data class Tips(
    var vip: String? = null,
    var vipWa: String? = null,
    var vipEh: String? = null,
    var vipJM: String? = null,
    var task: String? = null,
    var chapterTxt: String? = null,
    var chapterMore: String? = null,
)
