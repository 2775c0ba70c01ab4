/*
 * Null-safe string tests: isEmpty treats only null or "" as empty, while isValid and isEmptyPath
 * also treat whitespace-only text as empty.
 */
package app.catalog

import android.text.TextUtils

object Checks {
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    fun isNotEmpty(text: String?): Boolean = !isEmpty(text)

    fun isEqual(a: String?, b: String?): Boolean = TextUtils.equals(a, b)

    fun isValid(text: String?): Boolean = !text.isNullOrBlank()

    fun isEmptyPath(path: String?): Boolean = !isValid(path)
}
