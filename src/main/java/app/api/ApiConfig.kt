/*
 * Keeps one shared API host, read lazily from PrefsStore under "api" and turned into an http base
 * URL; setHost writes to both the store and the cached field.
 */
package app.api

import app.catalog.Checks
import app.catalog.PrefsStore

class ApiConfig {
    private var host: String? = ""
    private fun host(): String {
        if (Checks.isEmpty(host)) {
            host = PrefsStore.get("api", "")
        }
        // While the cached host is empty, every call reads the store again.
        return if (Checks.isEmpty(host)) "" else host!!
    }

    fun getBaseUrl(): String {
        return "http://" + host() + "/api/"
    }

    fun isHostValid(): Boolean {
        return Checks.isValid(host())
    }

    fun setHost(host: String) {
        PrefsStore.put("api", host)
        this.host = host
    }

    companion object {
        private var instance: ApiConfig? = null
        fun getInstance(): ApiConfig {
            synchronized(ApiConfig::class.java) {
                if (instance == null) {
                    instance = ApiConfig()
                }
            }
            return instance!!
        }
    }
}
