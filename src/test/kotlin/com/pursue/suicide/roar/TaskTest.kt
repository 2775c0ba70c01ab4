/*
 * Covers the task dialog that opens instead of a video ask when a locked chapter is clicked with
 * no unlocks left, and the download task page it leads to. Before each test, after the AppTest
 * reset, the saved config sets unlock_vip_num "0" and popup_cpm_num "1". One test completes a task
 * at once while ads are limited. Another walks the task page's three steps, which are read after
 * each resume: the reward video, an installed apk, and fifteen seconds away. The last checks the
 * task tip toast on a video click.
 */
package com.pursue.suicide.roar

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import app.catalog.PrefsStore
import app.config.ConfigKeys
import app.session.UserSession
import com.cc.ads.widgets.AdVideoActivity
import com.cc.entity.Book
import com.cc.entity.OnlineConfig
import com.cc.entity.TipsData
import com.cc.entity.TipsOnline
import com.cc.task.ui.activity.TaskCpmActivity
import com.cc.task.ui.dialog.TaskInterceptDialog
import com.cc.ui.activity.DetailActivity
import com.google.gson.Gson
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TaskTest : AppTest() {

    @Before
    fun quota() = saveOnlineConfig(OnlineConfig(unlock_vip_num = "0", popup_cpm_num = "1"))

    /** A locked chapter with the unlock quota used up asks for a video, which the task dialog replaces. */
    private fun openTaskDialog(): TaskInterceptDialog {
        // Book 2's chapter at position 2 is clicked with the quota at zero; idle lets the dialog
        // show before it is read.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("book", Gson().toJson(Book(id = "2", title = "少年剑客")))).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.chapterList)
        waitFor { list.findViewHolderForAdapterPosition(2) != null }
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        // The cast fails the test if the latest dialog is of any other kind.
        val dialog = ShadowDialog.getLatestDialog() as TaskInterceptDialog
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("做任务，得解锁次数", "下载任务", "试玩任务")))
        return dialog
    }

    @Test
    fun withoutAdsATaskCompletesAtOnce() {
        // With the ad limit on, the trial task needs no video and finishes on the click.
        PrefsStore.putBoolean(ConfigKeys.limitAdKey, true)
        val dialog = openTaskDialog()
        dialog.findViewById<View>(R.id.taskType2).performClick()
        assertEquals("试玩任务完成，解锁次数已增加", ShadowToast.getTextOfLatestToast())
        assertEquals(1, UserSession.getInstance().getTotalCount())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun taskPageStepsFollowTheVideoTheDownloadAndTimeAway() {
        val dialog = openTaskDialog()
        dialog.findViewById<View>(R.id.taskType1).performClick()
        val intent = nextStartedActivity()!!
        assertEquals("下载", intent.getStringExtra("type"))
        // The controller is kept so that pause and resume can be replayed; the steps are read
        // after each resume.
        val controller = Robolectric.buildActivity(TaskCpmActivity::class.java, intent).setup()
        val page = controller.get()
        assertTrue(texts(page).contains("下载任务"))
        fun steps() = listOf(R.id.status1, R.id.status2, R.id.status3).map { page.findViewById<TextView>(it).text.toString() }
        // step 1: the task's reward video
        Robolectric.buildActivity(AdVideoActivity::class.java, nextStartedActivity()).setup()
        idle()
        // The steps are read only after this pause and resume, so the page has gone through a
        // resume since the video ended.
        controller.pause().resume()
        assertEquals(listOf("已完成", "去完成", "去完成"), steps())
        // step 2: an app downloaded into an ad SDK's folder and installed (here: this app's own package)
        val apk = File(Environment.getExternalStorageDirectory(), "Download/tx/app.apk")
        apk.parentFile!!.mkdirs()
        // Copies the build's target/resources.ap_ into the Download/tx folder; copyTo throws if
        // that file already exists.
        File("target/resources.ap_").copyTo(apk)
        controller.pause().resume()
        assertEquals(listOf("已完成", "已完成", "去完成"), steps())
        // step 3: 15 seconds spent away (the app measures wall-clock time)
        controller.pause()
        // A real sleep of 15.2 s, just over the 15 s the step needs, because the app reads
        // wall-clock time and not the looper's.
        Thread.sleep(15_200)
        controller.resume()
        assertEquals("下载完成，解锁次数已增加", ShadowToast.getTextOfLatestToast())
        assertEquals(1, UserSession.getInstance().getTotalCount())
        // The page finishes itself, and after the idle that follows the dialog is closed too.
        assertTrue(page.isFinishing)
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun clickingTheTaskVideoShowsTheTaskTipOnlyWhenItIsOn() {
        val tips = TipsData().apply { unlock = TipsOnline().apply { open = "1"; txt = "点击广告可加速解锁" } }
        saveOnlineConfig(OnlineConfig(unlock_vip_num = "0", popup_cpm_num = "1", tips_data = tips))
        Robolectric.buildActivity(TaskCpmActivity::class.java, Intent().putExtra("type", "下载")).setup()
        // Only get(), not setup(): the activity is never created, and the test calls its click
        // callback directly.
        val video = Robolectric.buildActivity(AdVideoActivity::class.java, nextStartedActivity()).get()
        val shown = ShadowToast.shownToastCount()
        video.onRewardedVideoAdPlayClicked(null)
        // With only the unlock tip on and no task tip, a click shows no new toast.
        assertEquals(shown, ShadowToast.shownToastCount())
        tips.task = TipsOnline().apply { open = "1"; txt = "%s任务进行中" }
        saveOnlineConfig(OnlineConfig(unlock_vip_num = "0", popup_cpm_num = "1", tips_data = tips))
        video.onRewardedVideoAdPlayClicked(null)
        // The task tip's %s is filled with the page's type extra, 下载.
        assertEquals("下载任务进行中", ShadowToast.getTextOfLatestToast())
    }
}
