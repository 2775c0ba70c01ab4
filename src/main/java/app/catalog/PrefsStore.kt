/*
 * Every accessor uses the single "app" preferences file; calling any method before init throws
 * UninitializedPropertyAccessException.
 */
package app.catalog

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store on SharedPreferences; init(context) must run before any read.
 */
object PrefsStore {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE)
    }

    /**
     * Boolean and Int keep their types; any other value is stored as its toString, and null goes
     * to putString as null, which SharedPreferences treats as removing the key.
     */
    fun put(key: String, value: Any?) {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            else -> putString(key, value?.toString())
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defaultValue: T): T {
        // An absent key gives defaultValue. A present value is cast to T unchecked, so a stored
        // type other than T fails only where the caller uses it.
        if (!prefs.contains(key)) return defaultValue
        return prefs.all[key] as T
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after
     * sees the new value.
     */
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getStringOrDefault(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    // 离线章节图片的序号，未保存时为 null
    fun getChapterIndex(key: String): Int? = if (prefs.contains(key)) prefs.getInt(key, 0) else null
}
