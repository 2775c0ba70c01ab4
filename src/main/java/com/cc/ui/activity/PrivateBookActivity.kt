/*
 * Lists the books returned by ConfigLoader.fetchPrivateBooks in a vertical RecyclerView, with a
 * LoadingView set as the adapter's empty view to show the loading and error states. The activity
 * is its own Callback. onSuccess hides the loader, fills the adapter and tracks an "enter" event
 * under ConfigKeys.privateBooksKey, while onError puts the error message on the loader. A refresh
 * from the loader shows loading again and repeats the same fetch. Tapping a row passes the tapped
 * Book and its cover image to ChapterUnlockManager.openBook.
 */
package com.cc.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.Callback
import app.ui.base.BaseActivity
import app.config.ConfigKeys
import app.session.AppManager
import app.core.ui.adapter.PrivateBookAdapter
import app.catalog.ChapterUnlockManager
import app.catalog.ConfigLoader
import app.catalog.DimenUtils
import com.cc.entity.Book
import com.cc.ui.widgets.LoadingView
import com.pursue.suicide.roar.R
import com.chad.library.adapter.base.BaseQuickAdapter

class PrivateBookActivity : BaseActivity(), Callback<List<Book>>, LoadingView.OnRefreshListener {
    private var adapter: PrivateBookAdapter? = null
    private var loadingView: LoadingView? = null
    override fun initView(savedInstanceState: Bundle?) {
        restoreStatusBar()
        val statusBarHeight = DimenUtils.getStatusBarHeight()
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { view -> onBackClick(view) }
        // The statusBar placeholder view takes the status bar height, so the content below it
        // starts under the system bar.
        findViewById<View>(R.id.statusBar).layoutParams.height = statusBarHeight
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = PrivateBookAdapter()
        adapter?.setOnItemClickListener { adapter, view, position ->
            this.onItemClick(
                adapter,
                view,
                position
            )
        }
        loadingView = LoadingView(this)
        loadingView?.setOnRefreshListener(this)
        // As the adapter's empty view, the LoadingView is shown only while the list has no items.
        // The !! relies on the assignment just above.
        adapter?.setEmptyView(loadingView!!)
        list.adapter = adapter
        loadingView?.showLoading()
        ConfigLoader.fetchPrivateBooks(false, this)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ChapterUnlockManager.openBook(
            context,
            adapter.getItem(position) as Book,
            view.findViewById<ImageView>(R.id.itemCover)
        )
    }

    override fun onSuccess(list: List<Book>?) {
        loadingView?.hide()
        adapter?.setList(list)
        // The event is tracked on every successful load, including loads started by a refresh.
        AppManager.getInstance().trackEventWithValue(ConfigKeys.privateBooksKey, "enter")
    }

    override fun onError(code: Int, error: String) {
        loadingView?.showError(error)
    }

    override fun onRefresh() {
        loadingView?.showLoading()
        ConfigLoader.fetchPrivateBooks(false, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_private
    }
}
