/*
 * Runs once for each unlock style. Each case saves a config naming the style and checks that
 * UnlockActivity shows the expected VideoBaseFragment subclass. It then unlocks twice through
 * AdVideoActivity, reaching the limit of two, the style's success toast and a finishing screen. wa
 * and wa2 share one page, and an unknown style falls back to VipFragment. A second class opens the
 * wa page and leaves it before its delayed steps run, then checks that those steps still end
 * without an error.
 */
package com.pursue.suicide.roar

import android.view.View
import app.core.ui.fragment.VipFragment
import app.core.ui.fragment.VipFragmentV2
import app.session.UserSession
import app.ui.fragment.UserGhFragment
import app.ui.fragment.UserJmFragment
import app.ui.fragment.UserWaFragment
import app.ui.fragment.VipFragmentBk
import app.ui.fragment.VipFragmentEh
import app.ui.fragment.VipFragmentV3
import com.cc.ads.widgets.AdVideoActivity
import com.cc.entity.OnlineConfig
import com.cc.ui.activity.UnlockActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** Each unlock style by its place in config.unlockStyle, and the default for an unknown one. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class UnlockTest(private val style: String, private val fragment: Class<*>, private val success: String) : AppTest() {

    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun styles() = listOf(
            arrayOf("v2", VipFragmentV2::class.java, "会员解锁成功"),
            arrayOf("v3", VipFragmentV3::class.java, "全部解锁成功"),
            arrayOf("wa", UserWaFragment::class.java, "线路解锁成功"),
            arrayOf("jm", UserJmFragment::class.java, "解锁成功，尽情阅读吧"),
            arrayOf("wa2", UserWaFragment::class.java, "线路解锁成功"),
            arrayOf("eh", VipFragmentEh::class.java, "解锁成功"),
            arrayOf("bk", VipFragmentBk::class.java, "解锁成功"),
            arrayOf("gh", UserGhFragment::class.java, "解锁成功"),
            arrayOf("other", VipFragment::class.java, "解锁成功，尽情阅读吧"),
        )
    }

    @Before
    fun quota() {
        // Every media source reports 1000 ms with no preparation delay, so the pages' players can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // unlock_vip_num "2" sets the two unlocks that the test goes through before the screen
        // finishes.
        saveOnlineConfig(OnlineConfig(unlock_vip_conf = style, unlock_vip_num = "2", popup_cpm_num = "0", auto_play_video = "0"))
    }

    private fun unlockOnce(screen: UnlockActivity) {
        val page = screen.supportFragmentManager.fragments.filterIsInstance<app.ui.fragment.VideoBaseFragment>().single().requireView()
        // The ?. skips pages that have no agreement button.
        page.findViewById<View>(R.id.btnAgreement)?.performClick()
        // Pages with a line list use it for the first unlock; once an unlock is counted, or on
        // pages without the list, btnUnlock starts the video.
        if (page.findViewById<View>(R.id.online1) != null && !UserSession.getInstance().hasCurrentUnlocks()) {
            waitFor { page.findViewById<View>(R.id.online1).visibility == View.VISIBLE }
            page.findViewById<View>(R.id.online1).findViewById<View>(R.id.lineSelect).performClick()
        } else {
            page.findViewById<View>(R.id.btnUnlock).performClick()
        }
        // Either path must start AdVideoActivity; building it runs the stub reward video, and idle
        // delivers its reward.
        val video = nextStartedActivity()!!
        assertEquals(AdVideoActivity::class.java.name, video.component!!.className)
        Robolectric.buildActivity(AdVideoActivity::class.java, video).setup()
        idle()
    }

    @Test
    fun styleShowsItsPageAndUnlocksUpToTheLimit() {
        val screen = Robolectric.buildActivity(UnlockActivity::class.java).setup().get()
        assertEquals(fragment, screen.supportFragmentManager.fragments.filterIsInstance<app.ui.fragment.VideoBaseFragment>().single().javaClass)
        unlockOnce(screen)
        assertEquals(1, UserSession.getInstance().getCurrentCount())
        // Each style words the remaining count in its own way; any one of these forms passes.
        waitFor { texts(screen).any { it == "还需解锁1次" || it.endsWith("剩余1次）") || it == "已解锁1/2次" } }
        unlockOnce(screen)
        assertEquals(2, UserSession.getInstance().getCurrentCount())
        assertEquals(success, ShadowToast.getTextOfLatestToast())
        // The second unlock reaches the limit, shows the style's success toast and finishes the
        // screen.
        assertTrue(screen.isFinishing)
    }
}

/** The wa page's delayed steps (the line list after 888 to 1600 ms, handle1 1399 ms later) once the page is left. */
@RunWith(RobolectricTestRunner::class)
class UnlockWaLeaveTest : AppTest() {
    @Test
    fun leavingTheWaPageBeforeItsDelayedStepsCrashesNothing() {
        saveOnlineConfig(OnlineConfig(unlock_vip_conf = "wa", unlock_vip_num = "2", popup_cpm_num = "0", auto_play_video = "0"))
        val early = Robolectric.buildActivity(UnlockActivity::class.java).setup()
        early.pause().stop().destroy()
        val late = Robolectric.buildActivity(UnlockActivity::class.java).setup()
        // 1700 ms passes the latest 1600 ms delay, so the late page has shown its line list.
        idleFor(1700)
        val page = late.get().supportFragmentManager.fragments.filterIsInstance<app.ui.fragment.VideoBaseFragment>().single().requireView()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.unlockDef2).visibility)
        late.pause().stop().destroy()
        // 2000 ms more covers handle1's 1399 ms after the list, for both pages, which are now
        // destroyed.
        idleFor(2000)
    }
}
