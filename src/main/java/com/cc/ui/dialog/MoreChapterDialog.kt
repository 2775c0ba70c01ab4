/*
 * Bottom sheet of more books. initView titles it from the app JSON and attaches one adapter.
 * show(book) opens the dialog, raises that book's counter and asks ConfigLoader for books of the
 * same type, passing this dialog as the callback. onSuccess then replaces the list.
 */
package com.cc.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.Callback
import app.catalog.ConfigLoader
import app.catalog.EventBus
import app.config.ConfigKeys
import app.core.ui.adapter.TypeBookAdapter
import app.session.AppManager
import app.session.UserSession
import com.cc.base.BaseDialog
import com.cc.entity.Book
import com.pursue.suicide.roar.R

/**
 * The more page's list; each showing counts against the book's limit, and reaching it posts the
 * event that opens the configured more page.
 */
class MoreChapterDialog(activity: Activity) : BaseDialog(activity), Callback<MutableList<Book>> {
    private val adapter = TypeBookAdapter()

    override fun getLayoutId(): Int = R.layout.dialog_more_chapter

    override fun initView() {
        setGravity(Gravity.BOTTOM, 0)
        findViewById<TextView>(R.id.dialogTitle).text = AppManager.getInstance().getAppJson().moreTitle
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun show(book: Book?) {
        // show() comes first, so onCreate and initView have built the list before the count and
        // fetch.
        show()
        val count = UserSession.getInstance().incrementBookCount(book?.id)
        // With a limit of 10, the tenth showing for one id gives count 10 and posts the event.
        // Every later showing posts it again, since the test is >=.
        if (count >= UserSession.getInstance().getMaxPerBook()) {
            EventBus.post(ConfigKeys.moreLimitKey)
        }
        ConfigLoader.fetchMoreBooks(book?.type, this)
    }

    override fun onSuccess(t: MutableList<Book>?) {
        adapter.setList(t)
    }

    /**
     * Errors are ignored, and the list keeps what it had.
     */
    override fun onError(code: Int, msg: String) {}
}
