/*
 * Robolectric walk-through of the book screens for one fixture book with id 3: the detail page,
 * the reader, the unlock and reward-video path, the more page and its limit, the all-chapters
 * dialog, and the private and typed lists. Each test opens DetailActivity with the book as JSON
 * and waits for its six chapters. It then clicks through and checks each navigation with started.
 */
package com.pursue.suicide.roar

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ChapterUnlockManager
import app.catalog.PrefsStore
import app.ui.adapter.ImageAdapter
import com.cc.ads.widgets.AdVideoActivity
import com.cc.entity.Book
import com.cc.entity.Category
import com.cc.entity.Chapter
import com.cc.entity.OnlineConfig
import com.cc.ui.activity.DetailActivity
import com.cc.ui.activity.ImageActivity
import com.cc.ui.activity.MoreBookActivity
import com.cc.ui.activity.PrivateBookActivity
import com.cc.ui.activity.TypeBookActivity
import com.cc.ui.activity.UnlockActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookScreensTest : AppTest() {
    /**
     * Positional fields: id, title, cover from assets, description, type, one category and a read
     * count of 39456.
     */
    private val book = Book("3", "午夜侦探", "file:///android_asset/img/cover3.png", "城市午夜接连发生怪事", "悬疑",
        mutableListOf(Category("悬疑", "#7E57C2")), 39456)

    private fun openDetail(): DetailActivity {
        val intent = Intent().putExtra("book", Gson().toJson(book))
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        // Six chapters load. The tests use index 0 as a free chapter, index 2 as a locked one and
        // index 5 as the more item.
        waitFor { detail.chapterAdapter?.data?.size == 6 }
        return detail
    }

    private fun clickChapter(detail: DetailActivity, index: Int) {
        val list = detail.findViewById<RecyclerView>(R.id.chapterList)
        // A holder exists only for a laid-out row, so the list scrolls first and then waits for
        // the bind.
        list.scrollToPosition(index)
        waitFor { list.findViewHolderForAdapterPosition(index) != null }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    private fun <T : android.app.Activity> started(type: Class<T>): Intent {
        // Consumes the next started intent and asserts its class, so each call checks a later
        // navigation.
        val intent = nextStartedActivity()!!
        assertEquals(type.name, intent.component!!.className)
        return intent
    }

    @Test
    fun detailShowsTheBookAndKeepsLikeAndCollect() {
        val detail = openDetail()
        assertEquals(listOf("悬疑", "悬疑"), (0 until 2).map { (detail.findViewById<FlexboxLayout>(R.id.flexbox).getChildAt(it) as TextView).text.toString() })
        assertEquals(2, detail.chatAdapter!!.data.size)
        val shown = texts(detail)
        // 3.9w is 39456 read as tens of thousands, to one decimal.
        assertTrue(shown.containsAll(listOf("午夜侦探", "开始阅读", "章节目录", "精彩评论", "3.9w观看", "广告位")))
        assertFalse(ChapterUnlockManager.isLiked("3"))
        // Like and collect are toggles. One click sets each, and a second click on like clears it.
        detail.findViewById<View>(R.id.bookLike).performClick()
        detail.findViewById<View>(R.id.bookCollect).performClick()
        assertTrue(ChapterUnlockManager.isLiked("3") && ChapterUnlockManager.isCollected("3"))
        detail.findViewById<View>(R.id.bookLike).performClick()
        assertFalse(ChapterUnlockManager.isLiked("3"))
    }

    @Test
    fun freeChapterOpensTheReaderWhoseNextBarGoesOn() {
        val detail = openDetail()
        clickChapter(detail, 0)
        val intent = started(ImageActivity::class.java)
        // Chapter ids start at 1, so adapter index 0 carries chapterId 1.
        assertEquals("1", intent.getStringExtra("chapterId"))
        // The detail page shows the last-read chapter as soon as the reader is started, before the
        // reader activity is built.
        waitFor { texts(detail).contains("上次看到第1话") }
        val reader = Robolectric.buildActivity(ImageActivity::class.java, intent).setup().get()
        val images = reader.findViewById<RecyclerView>(R.id.recyclerView)
        // Three rows: the chapter's images plus the end-of-chapter row.
        waitFor { (images.adapter as ImageAdapter).data.size == 3 }
        assertEquals(1, (images.adapter as ImageAdapter).data.last().itemCategory)
        reader.findViewById<TextView>(R.id.nextChapter).let {
            assertEquals("下一章", it.text.toString())
            // Tapping next unlocks chapter 2 and loads it into the same reader, which again has
            // three rows.
            it.performClick()
        }
        assertTrue(ChapterUnlockManager.isUnlocked("3", Chapter(chapterId = "2")))
        waitFor { (images.adapter as ImageAdapter).data.size == 3 }
        // the detail screen hears which chapter the reader moved to
        waitFor { texts(detail).contains("上次看到第2话") }
    }

    @Test
    fun lockedChapterGoesToTheUnlockScreenThenToTheRewardVideo() {
        val detail = openDetail()
        clickChapter(detail, 2)
        started(UnlockActivity::class.java)
        assertFalse(ChapterUnlockManager.isUnlocked("3", Chapter(chapterId = "3")))
        // with the unlock quota used up, a reward video unlocks the chapter and opens it
        saveOnlineConfig(OnlineConfig(unlock_vip_num = "0", popup_cpm_num = "0"))
        // The same locked chapter now goes to AdVideoActivity instead of UnlockActivity.
        clickChapter(detail, 2)
        val video = started(AdVideoActivity::class.java)
        // Building the video activity grants the reward. The test waits for the unlock, then
        // expects the reader for chapter 3.
        Robolectric.buildActivity(AdVideoActivity::class.java, video).setup()
        waitFor { ChapterUnlockManager.isUnlocked("3", Chapter(chapterId = "3")) }
        assertEquals("3", started(ImageActivity::class.java).getStringExtra("chapterId"))
    }

    @Test
    fun moreItemOpensTheMorePageWhoseLimitOpensTheConfiguredPage() {
        val detail = openDetail()
        clickChapter(detail, 5)
        // The more item starts MoreBookActivity, and its intent is fed straight to a built
        // activity.
        val more = Robolectric.buildActivity(MoreBookActivity::class.java, started(MoreBookActivity::class.java)).setup().get()
        waitFor { texts(more).contains("午夜侦探") }
        more.findViewById<View>(R.id.btnUnlock).performClick()
        // The unlock button shows the more dialog, and its list fills with four books.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("更多推荐") }
        waitFor { (ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data.size == 4 }
        // One showing stores a count of 1 under more_book_3.
        assertEquals(1, PrefsStore.getInt("more_book_3", 0))
        // Setting the count to 9 makes the next showing the tenth. That reaches the limit, posts
        // the event and opens the configured more address.
        PrefsStore.putInt("more_book_3", 9)
        more.findViewById<View>(R.id.btnUnlock).performClick()
        idle()
        assertEquals("http://localhost:18080/more", nextStartedActivity()!!.dataString)
    }

    @Test
    fun allChaptersDialogOpensTheChosenChapter() {
        val detail = openDetail()
        // chapterAll opens ChapterDialog. Tapping its second row closes the dialog, and the
        // listener starts the reader for chapter 2.
        detail.findViewById<View>(R.id.chapterAll).performClick()
        idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("2", started(ImageActivity::class.java).getStringExtra("chapterId"))
    }

    @Test
    fun privateAndTypeBooksListAndOpenBooks() {
        val detail = openDetail()
        // btnBx starts PrivateBookActivity, which lists five books. Its first row opens the detail
        // page for book 3 again.
        detail.findViewById<View>(R.id.btnBx).performClick()
        val private = Robolectric.buildActivity(PrivateBookActivity::class.java, started(PrivateBookActivity::class.java)).setup().get()
        val privateList = private.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (privateList.adapter as BaseQuickAdapter<*, *>).data.size == 5 }
        waitFor { privateList.findViewHolderForAdapterPosition(0) != null }
        privateList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("3", Gson().fromJson(started(DetailActivity::class.java).getStringExtra("book"), Book::class.java).id)

        // TypeBookActivity gets its type as a plain string extra.
        val type = Robolectric.buildActivity(TypeBookActivity::class.java, Intent().putExtra("type", "热门推荐")).setup().get()
        val typeList = type.findViewById<RecyclerView>(R.id.recyclerView)
        // The wait ends when the eighth row is bound or when all eight items have loaded.
        waitFor { typeList.findViewHolderForAdapterPosition(7) != null || (typeList.adapter as BaseQuickAdapter<*, *>).data.size == 8 }
        // The ids must run 1 to 8 in order.
        assertEquals((1..8).map { "$it" }, (typeList.adapter as BaseQuickAdapter<*, *>).data.map { (it as Book).id })
        assertTrue(texts(type).contains("热门推荐"))
    }
}
