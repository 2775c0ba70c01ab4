/*
 * Runs on its own thread and walks the configured host list in order, probing each host with a GET
 * until one passes. The probe URL is made by formatting the config host pattern with the candidate
 * host. A 2xx response whose body does not contain the candidate counts as healthy. The first
 * healthy host is saved through ApiConfig.setHost and reported as onResult(true). If every host
 * fails, the result is false. onProgress fires before each probe.
 */
package app.api

import app.session.AppManager
import app.catalog.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.Proxy
import java.util.concurrent.TimeUnit

class HostProbe(private val listener: HostCheckListener?) : Thread() {
    private val host = AppManager.getInstance().getConfig().host
    private lateinit var mHosts: List<String>
    /**
     * Starts at -1 so that the first request() moves it to 0.
     */
    private var index = -1
    private var client: OkHttpClient? = null

    private fun getClient(): OkHttpClient {
        if (client == null) {
            client = OkHttpClient.Builder()
                .writeTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .connectTimeout(3, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .proxy(Proxy.NO_PROXY)
                .build()
        }
        return client!!
    }

    private fun fire(currentHost: String): Pair<Boolean, String> {
        val url = String.format(host!!, currentHost)
        try {
            val response = getClient().newCall(
                Request.Builder().url(url).get().build()
            ).execute()
            if (response == null) return Pair(false, "")
            val body = if (response.body == null) "" else response.body!!.string()
            Logger.info(
                "checked-->url：" + url + ",code:" + response.code + ",successful:" + response.isSuccessful
                        + ",body:" + body + ",thread:" + currentThread().name
            )
            // a body that echoes the probed host counts as a failed check
            if (body.contains(currentHost)) return Pair(false, body)
            return if (response.isSuccessful) Pair(true, "success") else Pair(false, body)
        } catch (e: Throwable) {
            Logger.error("checked-->url：" + url + ",error:" + e.message + ",thread:" + currentThread().name)
            return Pair(false, e.message ?: "")
        }
    }

    private fun finish(isHealthy: Boolean) {
        // Listener methods are called on this probe thread, not on the main thread.
        listener?.onResult(isHealthy)
    }

    /**
     * Recurses once per failed host; with three hosts that all fail, index reaches 3 and
     * finish(false) runs.
     */
    private fun request() {
        index++
        if (index >= mHosts.size) {
            finish(false)
            return
        }
        val currentHost = mHosts[index]
        Logger.info("start-->index:" + index + ",host:" + currentHost + ",thread:" + currentThread().name)
        listener?.onProgress(mHosts.size, index)
        val result = fire(currentHost)
        if (result.first) {
            ApiConfig.getInstance().setHost(currentHost)
            finish(true)
        } else {
            request()
        }
    }

    override fun run() {
        super.run()
        // The host list is read when the thread starts, while the URL pattern was read at
        // construction.
        mHosts = AppManager.getInstance().getConfig().hosts!!
        request()
    }

    interface HostCheckListener {
        fun onProgress(total: Int, index: Int)
        fun onResult(isValid: Boolean)
    }
}
