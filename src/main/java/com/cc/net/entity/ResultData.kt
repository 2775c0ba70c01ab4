/*
 * Holds one value plus a code and a message; only code 1 is success, and error() never returns
 * null.
 */
package com.cc.net.entity

import android.text.TextUtils

data class ResultData<T>(
    var data: T? = null,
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
