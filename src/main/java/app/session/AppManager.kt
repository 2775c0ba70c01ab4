/*
 * Process-wide singleton that sets up preferences, analytics pre-initialisation and a launch
 * counter, and registers itself for activity lifecycle callbacks to time the gap between an
 * activity pause and the next resume. init must run before anything else, because getContext
 * dereferences the stored Application with !! and throws until init has stored it. Config and
 * AppJson are cached lazily from ConfigLoader and fall back to empty defaults. UserSession reads
 * the context, the app JSON and the unlock-bypass flag from here.
 */
package app.session

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cc.entity.AppJson
import com.cc.entity.Config
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import app.catalog.Checks
import app.catalog.ConfigLoader
import app.catalog.Logger
import app.catalog.NumberUtils
import app.catalog.PackageUtils
import app.catalog.PrefsStore
import app.config.ConfigKeys
import java.lang.ref.WeakReference
import java.util.HashMap

class AppManager private constructor() : Application.ActivityLifecycleCallbacks {
    companion object {
        @Volatile
        private var instance: AppManager? = null

        fun getInstance(): AppManager {
            // Double-checked locking: the @Volatile field lets the fast path skip the lock once an
            // instance exists, and the second check stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: AppManager().also { instance = it }
            }
        }
    }

    private var application: Application? = null
    private var pausedAtMillis: Long = 0
    /**
     * Length of the last pause-to-resume gap in milliseconds; it is reset to 0 on pause, so it
     * reads 0 while paused.
     */
    private var backgroundMillis: Long = 0
    private var inBackground: Boolean = false
    private var unlockBypassed: Boolean = false
    private var config: Config? = null
    private var appJson: AppJson? = null

    fun getBackgroundSeconds(): Int {
        // Integer division truncates, e.g. paused at 10,000 ms and resumed at 13,500 ms gives
        // 3,500 ms and returns 3.
        return if (backgroundMillis > 0) (backgroundMillis / 1000).toInt() else 0
    }

    fun getConfig(): Config {
        // A null from ConfigLoader is also stored in the cache, so the loader is asked again next
        // time and a fresh Config is returned meanwhile.
        return config ?: ConfigLoader.config.also { config = it } ?: Config()
    }

    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
        application = app

        Logger.setDebug(isDebug)
        // PrefsStore must be initialised before the preference reads below and before
        // randomizeIdentity, which reads and writes it.
        PrefsStore.init(getContext())
        appJson = ConfigLoader.appJson
        UserSession.getInstance().randomizeIdentity()

        UMConfigure.preInit(app, appJson?.umKey, PackageUtils.getChannel())
        PrefsStore.putBoolean("strong", false)

        // Store the current value only when it differs from the saved one
        val today = NumberUtils.getToday()
        val savedDate = PrefsStore.getString(ConfigKeys.launchDateKey)
        if (!Checks.isEqual(today, savedDate)) {
            PrefsStore.putString(ConfigKeys.launchDateKey, today)
        }

        try {
            // A missing counter defaults to 0, so the first launch stores 1; any failure is caught
            // so init still completes.
            val startCount = PrefsStore.getInt(ConfigKeys.startKey, 0) + 1
            Logger.debug("应用启动次数：$startCount")
            PrefsStore.putInt(ConfigKeys.startKey, startCount)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getContext(): Context {
        return application!!.applicationContext
    }

    fun isAgreed(): Boolean {
        return PrefsStore.getBoolean(
            key = ConfigKeys.agreedKey,
            defaultValue = false
        )
    }

    fun isUnlockBypassed(): Boolean = unlockBypassed

    fun unregister(app: Application) {
        app.unregisterActivityLifecycleCallbacks(this)
    }

    fun trackEvent(eventId: String?) {
        MobclickAgent.onEvent(getContext(), eventId)
    }

    fun trackEventWithValue(eventId: String?, value: String) {
        val key = PackageUtils.getChannel()
        // The event parameter is keyed by the channel name; nothing is sent when the channel or
        // the value is empty.
        if (Checks.isNotEmpty(key) && Checks.isNotEmpty(value)) {
            val params = HashMap<String, Any>()
            params[key] = value
            MobclickAgent.onEventObject(getContext(), eventId, params)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        trackActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        // Only the first resume after a pause computes the gap, so repeated resumes do not
        // overwrite it.
        if (inBackground) {
            inBackground = false
            backgroundMillis = System.currentTimeMillis() - pausedAtMillis
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Only the first pause records the time, so further pauses before a resume keep the
        // earliest timestamp.
        if (!inBackground) {
            inBackground = true
            backgroundMillis = 0
            pausedAtMillis = System.currentTimeMillis()
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    fun getAppJson(): AppJson {
        if (appJson == null) appJson = ConfigLoader.appJson
        return appJson ?: AppJson()
    }

    private fun trackActivity(activity: Activity) {
        WeakReference(activity)
    }

    fun setUnlockBypassed(value: Boolean) {
        unlockBypassed = value
    }

    val isEnabled: Boolean
        get() = true

    fun isAdPreloadDisabled(): Boolean = false

    val isDebug: Boolean
        get() = false

    val isTestMode: Boolean
        get() = false

    val isUmengEnabled: Boolean
        get() = true
}
