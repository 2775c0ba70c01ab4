/*
 * Groups three optional TipsOnline prompts. Each isValid check treats a prompt as usable only when
 * it exists and its open value is exactly "1".
 */
package com.cc.entity

import android.text.TextUtils

class TipsData {

    var task: TipsOnline? = null//Task authorization, prompt
    var unlock: TipsOnline? = null//Unlock prompt
    var vip: TipsOnline? = null//Vip prompt


    fun isValidTask(): Boolean {
        if (task == null) return false
        // TextUtils.equals handles null, so a null open gives false instead of throwing.
        return TextUtils.equals("1", task?.open)
    }

    fun isValidUnlock(): Boolean {
        if (unlock == null) return false
        return TextUtils.equals("1", unlock?.open)
    }

    fun isValidVip(): Boolean {
        if (vip == null) return false
        return TextUtils.equals("1", vip?.open)
    }
}
