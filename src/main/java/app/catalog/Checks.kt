package app.catalog

import android.text.TextUtils

object Checks {
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    fun isNotEmpty(text: String?): Boolean = !isEmpty(text)

    fun isEqual(a: String?, b: String?): Boolean = TextUtils.equals(a, b)

    fun isSame(a: String?, b: String?): Boolean = isEqual(a, b)

    fun isSameEvent(a: String?, b: String?): Boolean = isEqual(a, b)

    fun isValid(text: String?): Boolean = !text.isNullOrBlank()

    fun isValidId(id: String?): Boolean = isValid(id)

    fun isEmptyPath(path: String?): Boolean = !isValid(path)

    // 有解锁方式时才按配置列表选择提示
    fun isUnlockVip(type: String?): Boolean = isValid(type)
}
