package com.pursue.suicide.roar

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.session.UserSession
import com.cc.entity.OnlineConfig
import com.cc.entity.UserInfo
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Runs the main looper, with real time for the app's IO threads, until the check holds. */
fun waitFor(timeoutMs: Long = 8000, check: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each round moves the looper clock by 50 ms; the sleep gives the IO threads real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (check()) return
        // The check runs before the deadline test, so a condition met in the last round still
        // passes.
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
        Thread.sleep(10)
    }
}

fun idle() = ShadowLooper.idleMainLooper()

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Every text shown under a view, in order. */
fun texts(view: View): List<String> {
    // A hidden view gives nothing, and neither do its children, even shown ones.
    if (!view.isShown) return emptyList()
    val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
    return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
}

fun texts(activity: Activity) = texts(activity.window.decorView)

/** Saves an online config as the guest login would. */
fun saveOnlineConfig(config: OnlineConfig) {
    // The user is always the same, so calls differ only in their config.
    UserSession.getInstance().saveUserInfo(UserInfo(userid = "7", nickname = "tester", app_config = config))
}

fun nextStartedActivity(): android.content.Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/**
 * The app's singletons outlive a test under Robolectric: each test starts from a fresh process's
 * state, with no listeners, observers or pending load left from the one before.
 */
abstract class AppTest {
    @org.junit.Before
    fun resetSingletons() {
        // the start's host probe and guest login finish first
        Thread.getAllStackTraces().keys.filterIsInstance<app.api.HostProbe>().forEach { it.join() }
        // getDeclaredField throws if a field is renamed; the cast fails unless the field is a
        // MutableList.
        fun clear(owner: Any, name: String) = (owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as MutableList<*>).clear()
        clear(app.catalog.EventBus, "listeners")
        clear(app.catalog.ChapterUnlockManager, "observers")
        // A load left running by the test before would otherwise still count as loading.
        app.catalog.ConfigLoader.javaClass.getDeclaredField("isLoading").apply { isAccessible = true }.setBoolean(app.catalog.ConfigLoader, false)
        app.task.TaskManager.reset()
    }
}
