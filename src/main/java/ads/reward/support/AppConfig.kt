/*
 * Process-wide holder created lazily as a double-checked singleton; its getters return fixed
 * values.
 */
package ads.reward.support

class AppConfig {
    fun getUserId(): String? {
        return ""
    }

    fun getToken(): String? {
        return ""
    }

    fun getPlacementId(): String? {
        return "YOUR_PLACEMENT_ID"
    }

    companion object {
        @Volatile
        private var instance: AppConfig? = null

        // 双重检查加锁的单例
        fun getInstance(): AppConfig {
            // The second null check inside the lock, with @Volatile, stops two threads from each
            // creating an instance.
            return instance ?: synchronized(this) {
                instance ?: AppConfig().also { instance = it }
            }
        }
    }
}
