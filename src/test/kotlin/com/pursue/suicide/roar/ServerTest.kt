/*
 * Drives the app against a local ApiServer that serves stubs/server/catalogue.json on port 18080.
 * The server is started and probed before each test and stopped after it. The JUnit runner calls
 * the inherited AppTest @Before first, so the singletons are reset before startServer runs. Each
 * test waits on real callbacks with waitFor, which turns the main looper while the app's IO
 * threads answer. One test follows the guest login through the home, detail and reader screens;
 * the other checks what the server records for reports and ad impressions.
 */
package com.pursue.suicide.roar

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import ads.reward.RewardVideoManager
import ads.reward.outcome.RewardListener
import ads.reward.outcome.RewardOutcome
import app.api.AdReporter
import app.api.ApiConfig
import app.api.HostProbe
import app.callback.Callback
import app.catalog.PrefsStore
import app.config.ConfigKeys
import app.session.AppManager
import app.session.UserSession
import app.ui.adapter.ImageAdapter
import com.cc.ads.widgets.AdVideoActivity
import com.cc.entity.Book
import com.cc.entity.Report
import com.cc.entity.UserInfo
import com.cc.ui.activity.DetailActivity
import com.cc.ui.activity.ImageActivity
import com.cc.ui.activity.MainActivity
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ApiServer
import java.io.File

/** Against the API stand-in on the port that the config's hosts name. */
@RunWith(RobolectricTestRunner::class)
class ServerTest : AppTest() {
    /**
     * Holds the users, reports and impressions that the server received, which the tests read back
     * to check what the app sent.
     */
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer(File("stubs/server/catalogue.json"), 18080)
        server.start()
        // Written on the probe's own thread by onResult; join() below makes that write visible
        // here before the assertion.
        var healthy = false
        val probe = HostProbe(object : HostProbe.HostCheckListener {
            override fun onProgress(total: Int, index: Int) {}
            override fun onResult(isValid: Boolean) {
                healthy = isValid
            }
        })
        probe.start()
        // Blocks until the probe thread ends, so healthy is final; a failed probe leaves it false
        // and fails the setup of every test.
        probe.join()
        assertTrue(healthy)
    }

    @After
    fun stopServer() {
        server.stop()
        // Clears the API host so that a later test does not keep the address of this stopped
        // server.
        ApiConfig.getInstance().setHost("")
    }

    private fun login() {
        var user: UserInfo? = null
        // onError is ignored, so a failed fetch shows only as waitFor's AssertionError after 8000
        // ms.
        AdReporter.fetchUserInfo(object : Callback<UserInfo> {
            override fun onSuccess(t: UserInfo?) {
                user = t
            }

            override fun onError(code: Int, msg: String) {}
        })
        waitFor { user != null }
    }

    @Test
    fun guestLoginTurnsOnTheServersContent() {
        login()
        // single() also requires the server to have seen exactly one user, so a second login would
        // fail here.
        assertEquals(server.users.single(), UserSession.getInstance().getUserId())
        assertEquals(6, UserSession.getInstance().getTotalLimit())
        assertTrue(AppManager.getInstance().isAgreed())

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { texts(main).contains("今日热门推荐") }

        // The detail screen reads the book from its "book" extra as Gson JSON; id 2 must be a book
        // with five chapters.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("book", Gson().toJson(Book(id = "2", title = "少年剑客")))).setup().get()
        waitFor { detail.chapterAdapter?.data?.size == 5 }
        val list = detail.findViewById<RecyclerView>(R.id.chapterList)
        // Position 1 can only be clicked once the list has laid it out; the click starts the
        // reader, whose intent nextStartedActivity pops.
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val reader = Robolectric.buildActivity(ImageActivity::class.java, nextStartedActivity()).setup().get()
        val images = reader.findViewById<RecyclerView>(R.id.recyclerView).adapter as ImageAdapter
        waitFor { images.data.size == 3 }
        assertEquals("file:///android_asset/img/page3.png", images.data[0].img_path)
    }

    @Test
    fun reportsClicksAndImpressionsAreCountedAndTheirRulesHold() {
        var report: Report? = null
        // Set to true first, so the assertion below shows that the server's answer turned it off
        // and not a default.
        PrefsStore.putBoolean(ConfigKeys.limitAdKey, true)
        AdReporter.reportEvent(ConfigKeys.unlockVipKey, 0.0, 3, object : Callback<Report> {
            override fun onSuccess(t: Report?) {
                report = t
            }

            override fun onError(code: Int, msg: String) {}
        })
        waitFor { report != null }
        assertEquals(ConfigKeys.unlockVipKey, server.reports.single()["event_name"])
        // the server's limit_ad "0" turns the stored ad limit off again
        assertFalse(PrefsStore.getBoolean(ConfigKeys.limitAdKey, true))
        // the ad-reward event without ad info is dropped before any request
        AdReporter.reportEvent(ConfigKeys.sixteenthKey)

        // a reward video reports its impression with the stored top ad info
        var outcome: RewardOutcome? = null
        // openVideo needs a running activity to start the video screen from; popup_cpm_num "0" is
        // saved just before the call.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        saveOnlineConfig(com.cc.entity.OnlineConfig(popup_cpm_num = "0"))
        RewardVideoManager.openVideo(main, object : RewardListener() {
            override fun onOutcome(result: RewardOutcome) {
                outcome = result
            }
        })
        // Building the started AdVideoActivity runs the stub SDK, which posts start, reward and
        // close to the main looper; waitFor turns the looper.
        Robolectric.buildActivity(AdVideoActivity::class.java, nextStartedActivity()).setup()
        waitFor { server.impressions.size == 1 }
        assertTrue(outcome!!.valid)
        val impression = server.impressions.single()
        assertEquals(RewardVideoManager.storageShowStatus(), impression["show_impression"])
        assertTrue(impression["show_impression"]!!.startsWith("1_"))
        assertTrue(impression["show_ladder"]!!.contains("\"type\":\"1\""))
        // Still one: the impression is recorded apart from the reports, and the dropped ad-reward
        // event added none.
        assertEquals(1, server.reports.size)

        // without a host nothing is sent and the error is the config's
        ApiConfig.getInstance().setHost("")
        var error: String? = null
        AdReporter.sendAdClick(null, object : Callback<Report> {
            override fun onSuccess(t: Report?) {}
            override fun onError(code: Int, msg: String) {
                error = msg
            }
        })
        // Checked without waiting, so with no host the error reaches onError before sendAdClick
        // returns.
        assertEquals("网络异常，请稍后重试", error)
    }
}
