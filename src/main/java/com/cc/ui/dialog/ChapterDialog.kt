/*
 * Bottom sheet of a book's chapters. initView pins the dialog to the bottom edge and gives the
 * list a vertical layout manager. setData looks up views that onCreate set, so it must run after
 * the dialog has been shown. It then loads the cover, builds a ChapterAdapter with locks shown and
 * passes the tapped chapter on.
 */
package com.cc.ui.dialog

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ImageLoader
import app.config.ItemLongClickListener
import com.cc.base.BaseDialog
import com.cc.entity.Chapter
import com.pursue.suicide.roar.R
import core.app.ui.adapter.ChapterAdapter

/**
 * All chapters of a book under its cover; choosing one closes the dialog and calls the listener.
 */
class ChapterDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_chapter

    override fun initView() {
        setGravity(Gravity.BOTTOM, 0)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
    }

    /**
     * Each call makes a new adapter, so calling it again replaces the whole list.
     */
    fun setData(chapters: List<Chapter>?, bookId: String?, cover: String?, listener: ItemLongClickListener<Chapter>) {
        ImageLoader.load(findViewById<ImageView>(R.id.dialogCover), cover)
        val adapter = ChapterAdapter(bookId)
        adapter.setShowLock(true)
        adapter.setOnItemClickListener { _, view, position ->
            dismiss()
            // dismiss runs first, so the listener's navigation starts with the sheet already
            // closing.
            listener.onItemLongClick(adapter.getItem(position), view, position)
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setList(chapters)
    }
}
