/*
 * Builds a single Retrofit instance with Gson conversion and RxJava2 call adapters. It reads
 * ApiConfig's base URL on each access and rebuilds the instance when the URL changes.
 */
package app.net

import app.api.ApiConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit on the probed host; rebuilt when ApiConfig's base URL changes.
 */
object ApiFactory {
    private var retrofit: Retrofit? = null

    val client: Retrofit
        /**
         * Synchronized, so concurrent callers cannot build two instances at once; the cached
         * instance is reused only while its base URL string equals the configured one.
         */
        @Synchronized get() {
            val baseUrl = ApiConfig.getInstance().getBaseUrl()
            if (retrofit?.baseUrl()?.toString() != baseUrl) {
                retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
            }
            // Non-null here, because the branch above assigns it whenever it was null.
            return retrofit!!
        }
}
