package com.cc.entity

/**
 * Both fields may be null, and txt is read regardless of open.
 */
class TipsOnline {
    var open: String? = null //"1" means the prompt is on
    var txt: String? = null
}
