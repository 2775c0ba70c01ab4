/*
 * Shows the books of one category. The category name arrives as the intent extra "type" and serves
 * both as the toolbar title and as the key passed to ConfigLoader.fetchCategoryBooks. The activity
 * receives the result as its own Callback and hands the list to a TypeBookAdapter in a vertical
 * RecyclerView. Tapping a row opens that Book through ChapterUnlockManager, together with its
 * cover view.
 */
package com.cc.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.Callback
import app.ui.base.BaseActivity
import app.core.ui.adapter.TypeBookAdapter
import app.catalog.ChapterUnlockManager
import app.catalog.ConfigLoader
import com.cc.entity.Book
import com.cc.ui.widgets.ToolsBar
import com.pursue.suicide.roar.R
import com.chad.library.adapter.base.BaseQuickAdapter

class TypeBookActivity : BaseActivity(), Callback<List<Book>> {
    private var adapter: TypeBookAdapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        restoreStatusBar()
        val toolsBar = findViewById<ToolsBar>(R.id.toolsBar)
        // type is null when the extra is absent, and that null flows unchanged into both the title
        // and the fetch.
        val type = intent.getStringExtra("type")
        toolsBar.setTitle(type)
        toolsBar.setOnToolsBarListener(object : ToolsBar.OnToolsBarListener {
            override fun onBack() {
                finish()
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = TypeBookAdapter()
        adapter?.setOnItemClickListener { adapter, view, position ->
            this.onItemClick(
                adapter,
                view,
                position
            )
        }
        recyclerView.adapter = adapter
        ConfigLoader.fetchCategoryBooks(type, this)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ChapterUnlockManager.openBook(
            context,
            adapter.getItem(position) as Book,
            view.findViewById<ImageView>(R.id.itemCover)
        )
    }

    override fun onSuccess(list: List<Book>?) {
        adapter?.setList(list)
    }

    /**
     * Errors are ignored, so a failed fetch leaves the list as it was, which is empty on the first
     * load.
     */
    override fun onError(code: Int, error: String) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_type
    }
}
