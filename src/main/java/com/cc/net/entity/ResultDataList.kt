/*
 * Holds a mutable list plus a code and a message; only code 1 is success, and error() never
 * returns null.
 */
package com.cc.net.entity

import android.text.TextUtils

data class ResultDataList<T>(
    var list: MutableList<T>? = null,
    var code: Int = 0,
    var message: String? = null
) {
    fun error(): String {
        if(TextUtils.isEmpty(this.message)){
            return "";
        }
        return this.message!!;
    }
    fun isSuccess(): Boolean {
        return code==1;
    }
}
