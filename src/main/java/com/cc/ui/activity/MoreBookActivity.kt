/*
 * Shows one book passed as a JSON string in the intent extra "book". initView checks the extra and
 * wires the toolbar and the "查看" button, then parses the JSON on an IO coroutine and fills title,
 * description and cover back on the main thread. Pressing the button opens MoreChapterDialog for
 * the book, unless UserSession reports the book limit reached, in which case it opens the page
 * whose path comes from the app config's more section. The activity also listens on EventBus,
 * registered in initView and unregistered in onDestroy, and opens that same page when the event
 * named ConfigKeys.moreLimitKey arrives.
 */
package com.cc.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.base.BaseActivity
import app.config.ConfigKeys
import app.session.AppManager
import app.session.UserSession
import app.catalog.Checks
import app.catalog.EventBus
import app.catalog.ImageLoader
import app.catalog.NumberUtils
import com.anythink.core.common.ui.component.RoundImageView
import com.cc.entity.Book
import com.cc.ui.dialog.MoreChapterDialog
import com.cc.ui.widgets.ToolsBar
import com.google.gson.Gson
import com.pursue.suicide.roar.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MoreBookActivity : BaseActivity(), EventBus.Listener {
    private var book: Book? = null

    override fun initView(savedInstanceState: Bundle?) {
        val strBook = intent.getStringExtra("book")
        // An empty or missing extra closes the activity before EventBus registration and any view
        // setup take place.
        if (Checks.isEmpty(strBook)) {
            finish()
            return
        }
        EventBus.register(this)
        val toolsBar = findViewById<ToolsBar>(R.id.toolsBar)
        toolsBar.setTitle("详情")
        toolsBar.showBackButton()
        toolsBar.setOnToolsBarListener(object : ToolsBar.OnToolsBarListener {
            override fun onBack() {
                finish()
            }
        })
        val btnUnlock = findViewById<TextView>(R.id.btnUnlock)
        btnUnlock.text = "查看"
        btnUnlock.setOnClickListener { v: View -> onUnlockClicked(v) }

        // Parse the book off the main thread, then show it on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // Until this assignment runs, book is null, so an early tap on the button works with a
            // null id and a null book.
            book = Gson().fromJson(strBook, Book::class.java)
            withContext(Dispatchers.Main) {
                showBookInfo()
            }
        }
    }

    private fun onUnlockClicked(v: View) {
        showChapterDialog()
    }

    override fun onEvent(eventName: String, value: Any?) {
        // Only the event named by ConfigKeys.moreLimitKey reacts here; every other event name is
        // ignored.
        if (Checks.isEqual(ConfigKeys.moreLimitKey, eventName)) openMorePage()
    }

    private fun openMorePage() {
        val config = AppManager.getInstance().getConfig()
        if (config != null) {
            if (config.more != null) {
                val path: Any? = config.more!!.path
                // path?.toString() yields null when path is null, and that result goes through
                // Checks.isNotEmpty before NumberUtils.openPage is called.
                if (Checks.isNotEmpty(path?.toString())) {
                    NumberUtils.openPage(path.toString())
                }
            }
        }
    }

    private fun showChapterDialog() {
        // The limit check comes first: once it is reached, the user goes to the config's more page
        // and never sees the chapter dialog.
        if (UserSession.getInstance().isBookLimitReached(book?.id)) {
            openMorePage()
            return
        }
        MoreChapterDialog(this).show(book)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_more
    }

    private fun showBookInfo() {
        val textView = findViewById<TextView>(R.id.title)
        textView.text = book?.title
        val describe = findViewById<TextView>(R.id.describe)
        describe.text = book?.describe
        val cover = findViewById<RoundImageView>(R.id.cover)
        // The cover is drawn with rounded corners of 6 dip.
        cover.setNeedRadiu(true)
        cover.setRadiusInDip(6)
        ImageLoader.load(cover, book?.cover)
    }
}
