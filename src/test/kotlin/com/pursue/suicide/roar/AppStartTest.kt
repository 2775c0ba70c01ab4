/*
 * Robolectric checks of a cold start. The application class runs, MainActivity shows its tab bar
 * and home list, a guest session appears without a server, and the unlock screen opens only after
 * the delay set in the online config. waitFor, texts, saveOnlineConfig and nextStartedActivity
 * come from AppTest.
 */
package com.pursue.suicide.roar

import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.session.AppManager
import android.os.Looper
import app.session.UserSession
import com.cc.entity.OnlineConfig
import com.cc.ui.activity.UnlockActivity
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.cc.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun startShowsMainScreenAndLogsInAsGuestWithoutServer() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.tabBar)
        assertEquals(4, nav.menu.size())
        // no server listens, so the probe fails and the guest is made locally
        waitFor { UserSession.getInstance().getUserId().isNotEmpty() }
        // The guest's user id must equal its uid.
        assertEquals(UserSession.getInstance().getUid(), UserSession.getInstance().getUserId())
        // Agreement stays unset on a fresh start.
        assertFalse(AppManager.getInstance().isAgreed())
        waitFor { texts(activity).contains("热门推荐") }
        val home = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Once the 热门推荐 section shows, the home list has four rows.
        assertEquals(4, home.adapter!!.itemCount)
    }

    @Test
    fun mainScreenOpensTheUnlockScreenAfterTheConfiguredDelay() {
        saveOnlineConfig(OnlineConfig(delay_unlock_vip = "3", unlock_vip_num = "2"))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // With a delay of 3 seconds, two seconds of idling start nothing. The next two seconds
        // pass the 3-second mark and the unlock screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The sequence drains every intent started so far, so the check after it sees only new
        // ones.
        assertTrue(generateSequence { nextStartedActivity() }.none { it.component?.className == UnlockActivity::class.java.name })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(UnlockActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }
}
