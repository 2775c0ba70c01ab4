/*
 * Checks the bottom tabs of MainActivity: the home section's tabs and its change and more buttons,
 * the category filters, the bookshelf with its recommendations, a detached tab receiving events,
 * and the mine page's user texts. Each test gets its own activity through the lazy property,
 * created on first use after the AppTest reset. select() switches tabs by setting the bar's
 * selected item. The counts such as 6, 4 and 8 are the list sizes each step expects.
 */
package com.pursue.suicide.roar

import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.EventBus
import app.config.ConfigKeys
import app.session.UserSession
import app.ui.adapter.BookAdapter
import app.ui.adapter.HomeTabAdapter
import app.ui.fragment.BookshelfFragment
import com.cc.entity.Book
import com.cc.ui.activity.DetailActivity
import com.cc.ui.activity.MainActivity
import com.cc.ui.activity.TypeBookActivity
import com.cc.ui.widgets.CartoonContainerView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TabsTest : AppTest() {
    /**
     * JUnit makes a new instance for each test, so each test builds and sets up its own
     * MainActivity here the first time it is used.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun select(tab: Int) {
        activity.findViewById<BottomNavigationView>(R.id.tabBar).selectedItemId = tab
    }

    /**
     * The home list's item at position 1 holds the CartoonContainerView section; waitFor turns the
     * looper until that item is laid out.
     */
    private fun section(): CartoonContainerView {
        val home = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { home.findViewHolderForAdapterPosition(1) != null }
        return home.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.cartoons)
    }

    @Test
    fun homeSectionTabsChangeAndMoreOpenTheType() {
        val section = section()
        val list = section.findViewById<FlexboxLayout>(R.id.view_item_list)
        assertEquals(6, list.childCount)
        // a tab of the section loads that category's items
        val tabs = section.findViewById<RecyclerView>(R.id.view_item_tab)
        (tabs.adapter as HomeTabAdapter).selectItem(null, 1)
        // selectItem with index 1 is called straight on the adapter, with no view, and must load
        // that tab's four items.
        waitFor { list.childCount == 4 }
        // "换一换" loads the changed list
        section.findViewById<android.view.View>(R.id.view_item_change).performClick()
        waitFor { list.childCount == 6 }
        section.findViewById<android.view.View>(R.id.view_item_more).performClick()
        // The more button starts TypeBookActivity with the section's title as the "type" extra.
        val intent = nextStartedActivity()!!
        assertEquals(TypeBookActivity::class.java.name, intent.component!!.className)
        assertEquals("热门推荐", intent.getStringExtra("type"))
        // a book of the section opens its detail
        list.getChildAt(0).performClick()
        assertEquals(DetailActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    @Test
    fun categoryFiltersChangeTheGrid() {
        select(R.id.tab_category)
        val group = activity.findViewById<RadioGroup>(R.id.radioGroup)
        assertEquals(5, group.childCount)
        waitFor { texts(activity).contains("星河恋人") && texts(activity).contains("全部") }
        val adapters = mutableListOf<BookAdapter>()
        fun find(v: android.view.View) {
            // Collects every RecyclerView whose adapter is a BookAdapter but not a
            // BookshelfAdapter; single() below then needs exactly one such grid on the category
            // tab.
            if (v is RecyclerView && v.adapter is BookAdapter && v.adapter !is app.ui.adapter.BookshelfAdapter) adapters.add(v.adapter as BookAdapter)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        find(activity.window.decorView)
        val books = adapters.single()
        waitFor { books.data.size == 8 }
        val first = books.data.map { it.id }
        // The unfiltered grid holds ids 1 through 8 in order; clicking the third radio button must
        // change the ids but keep eight books.
        assertEquals((1..8).map { "$it" }, first)
        group.getChildAt(2).performClick()
        waitFor { books.data.map { it.id } != first }
        assertEquals(8, books.data.size)
    }

    @Test
    fun bookshelfShowsOpenedBooksAndRecommends() {
        select(R.id.tab_book)
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookshelfFragment>().single()
        // The empty shelf shows its hint, and the recommendation box under it fills with six
        // books.
        waitFor { texts(activity).contains("书架空空，去首页看看吧") }
        waitFor { shelf.requireView().findViewById<FlexboxLayout>(R.id.viewFlexBox).childCount == 6 }
        select(R.id.tab_home)
        // Opening the third book of the home section puts it on the shelf, which then shows it as
        // its only entry.
        section().findViewById<FlexboxLayout>(R.id.view_item_list).getChildAt(2).performClick()
        waitFor { shelf.adapter!!.data.size == 1 }
        assertEquals("午夜侦探", (shelf.adapter!!.data[0] as Book).title)
    }

    @Test
    fun aTabWithoutItsViewTakesNoEventsUntilItsViewIsBack() {
        waitFor { activity.supportFragmentManager.fragments.any { it is BookshelfFragment } }
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookshelfFragment>().single()
        // Detaches the shelf so that its view is gone when the tab event arrives; that post must
        // throw nothing, and only the post after attach fills the six recommendations.
        activity.supportFragmentManager.beginTransaction().detach(shelf).commitNow()
        EventBus.post(ConfigKeys.currentTabKey, 2)
        activity.supportFragmentManager.beginTransaction().attach(shelf).commitNow()
        EventBus.post(ConfigKeys.currentTabKey, 2)
        waitFor { shelf.requireView().findViewById<FlexboxLayout>(R.id.viewFlexBox).childCount == 6 }
    }

    @Test
    fun mineShowsTheUserAndConfigEntries() {
        select(R.id.tab_my)
        // Only one idle runs before reading; the nick and uid are compared with what UserSession
        // holds.
        idle()
        val shown = texts(activity)
        assertTrue(shown.contains(UserSession.getInstance().getNick()))
        assertTrue(shown.contains("uid：" + UserSession.getInstance().getUid()))
        assertTrue(shown.containsAll(listOf("我的收藏", "阅读历史", "意见反馈", "关于我们")))
    }
}
