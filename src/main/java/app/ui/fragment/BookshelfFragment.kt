/*
 * Shows the user's books in a three-column grid, and a tap opens the tapped book through
 * ChapterUnlockManager using the cover view. The fragment registers itself with
 * ChapterUnlockManager as a callback, and each onSuccess replaces the adapter's list. Loading
 * waits until tab index 2 is first shown, which also asks the recommendation widget for data; the
 * observer is removed in onDestroy.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.callback.Callback
import app.session.AppManager
import app.ui.adapter.BookshelfAdapter
import app.ui.base.BaseFragment
import app.catalog.ChapterUnlockManager
import com.cc.entity.Book
import com.cc.ui.widgets.BookRecommend
import com.cc.ui.widgets.ToolsBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursue.suicide.roar.R

class BookshelfFragment : BaseFragment(), Callback<MutableList<Book>> {
    @JvmField
    var adapter: BookshelfAdapter? = null
    @JvmField
    var hasLoaded = false

    override fun onRefreshEvent() {
        super.onRefreshEvent()
        // Registers on every onRefreshEvent as well as on first show; whether repeat registration
        // duplicates callbacks depends on ChapterUnlockManager.
        ChapterUnlockManager.addObserver(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bookshelf
    }

    override fun initView(savedInstanceState: Bundle?) {
        val toolsBar = findView<ToolsBar>(R.id.toolsBar)
        toolsBar.applyDefaultStyle()
        toolsBar.showBackButton(false)
        toolsBar.setTitle("书架")

        val recyclerView = findView<RecyclerView>(R.id.recyclerView)
        // If the fragment has no context, a null layout manager is passed.
        recyclerView.setLayoutManager(context?.let { GridLayoutManager(it, 3, OrientationHelper.VERTICAL, false) })

        adapter = BookshelfAdapter()
        recyclerView.setAdapter(adapter)
        adapter?.setEmptyView(R.layout.widget_book_helf_empty)
        adapter?.setOnItemClickListener { quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            ChapterUnlockManager.openBook(
                getContext(),
                quickAdapter.getItem(position) as Book?,
                view.findViewById<ImageView?>(R.id.itemCover)
            )
        }
        val tv = adapter?.emptyLayout?.findViewById<TextView?>(R.id.statusText)
        // If the app JSON or its text is missing, null is passed to setText.
        tv?.setText(AppManager.getInstance()?.getAppJson()?.bookEmpty)
    }

    override fun onIndexChanged(index: Int) {
        super.onIndexChanged(index)
        if (2 == index) {
            // `hasLoaded` makes the first switch to index 2 the only one that registers and
            // requests recommendations.
            if (!hasLoaded) {
                hasLoaded = true
                ChapterUnlockManager.addObserver(this)
                findView<BookRecommend>(R.id.recommend).requestRecommend()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addObserver calls in onRefreshEvent and onIndexChanged.
        ChapterUnlockManager.removeObserver(this)
    }

    override fun onSuccess(list: MutableList<Book>?) {
        // The whole list is replaced with each result.
        adapter?.setNewData(list)
    }

    /**
     * Errors are ignored, so the grid keeps whatever it showed before.
     */
    override fun onError(code: Int, error: String) {
    }
}
