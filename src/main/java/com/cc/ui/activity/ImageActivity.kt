/*
 * Shows one chapter's images in a vertical list and moves on to the next chapter. initView reads
 * bookId, chapterId and a JSON chapter list from the intent, then wires the list, the buttons and
 * the BookNext bar. After 200 ms, loadBook asks ConfigLoader for the images, with this activity as
 * the Callback. onSuccess fills ImageAdapter with the images plus one trailing item, while onError
 * and onRefresh drive the LoadingView. When the current chapter is unlocked, its images are
 * reloaded and scrollToTopOnLoad brings the reader back to the top.
 */
package com.cc.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.Callback
import app.config.ConfigKeys
import app.config.ItemLongClickListener
import app.session.AppManager
import app.ui.adapter.ImageAdapter
import app.ui.base.BaseActivity
import app.catalog.ChapterUnlockManager
import app.catalog.Checks
import app.catalog.ConfigLoader
import app.catalog.DelayRunner
import app.catalog.DimenUtils
import app.catalog.EventBus
import com.cc.entity.Book
import com.cc.entity.Chapter
import com.cc.entity.Image
import com.cc.ui.widgets.BookNext
import com.cc.ui.widgets.ListLayoutManager
import com.cc.ui.widgets.LoadingView
import com.google.gson.Gson
import com.pursue.suicide.roar.R

/**
 * Acts as its own click listener, BookNext long-click listener, image-load Callback and
 * LoadingView refresh listener, so every request and button on the screen reports back here.
 */
class ImageActivity : BaseActivity(), ItemLongClickListener<Boolean>, View.OnClickListener,
    Callback<MutableList<Image>>, LoadingView.OnRefreshListener {
    private var adapter: ImageAdapter? = null
    private var layoutManager: ListLayoutManager? = null
    private var upwardButton: ImageView? = null
    private var bookNext: BookNext? = null
    private var book: Book? = null
    private var bookId: String? = null
    private var chapterId: String? = null
    private var chapters: List<Chapter>? = null
    /**
     * Set only by onChapterUnlocked and cleared in onDestroy; onSuccess reads it to decide whether
     * to jump to the top.
     */
    private var scrollToTopOnLoad = false

    override fun getLayoutId(): Int {
        return R.layout.activity_image
    }

    override fun initView(savedInstanceState: Bundle?) {
        bookId = intent.getStringExtra("bookId")
        // Without a book id no image request can be made, so the screen closes before any view is
        // wired.
        if (Checks.isEmpty(bookId)) {
            finish()
            return
        }
        chapterId = intent.getStringExtra("chapterId")
        // ChapterListToken supplies the full List<Chapter> type, which a plain class literal could
        // not express for Gson.
        chapters = Gson().fromJson(
            intent.getStringExtra("chapters"),
            ChapterListToken().type
        )
        upwardButton = findViewById(R.id.btnUpward)
        val statusBar: View = findViewById(R.id.statusBar)
        statusBar.getLayoutParams().height = DimenUtils.getStatusBarHeight(this)
        bookNext = findViewById<BookNext?>(R.id.bookNext)
        if (bookNext != null) {
            // The label is the literal next-chapter text when a chapter follows chapterId in
            // chapters. Otherwise it is the configured bookMore text, or an empty string when that
            // text is null.
            bookNext!!.setNextTitle(
                if (ChapterUnlockManager.hasNextChapter(
                        chapters,
                        chapterId
                    )
                ) "下一章" else AppManager.getInstance().getAppJson()?.bookMore ?: ""
            )
        }
        if (bookNext != null) {
            bookNext!!.setItemClickListener(this)
        }
        findViewById<ImageView>(R.id.btnClose).setOnClickListener(this)
        if (upwardButton != null) {
            upwardButton!!.setOnClickListener(this)
        }
        val rv: RecyclerView = findViewById(R.id.recyclerView)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Visibility is updated only once scrolling stops, so it changes once per gesture
                // rather than on every frame.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    val firstVisibleItemPosition: Int? = layoutManager?.findFirstVisibleItemPosition()
                    if (upwardButton != null) {
                        upwardButton!!.setVisibility(if (firstVisibleItemPosition != null && firstVisibleItemPosition == 0) View.INVISIBLE else View.VISIBLE)
                    }
                    val lastVisibleItemPosition: Int? = layoutManager?.findLastVisibleItemPosition()
                    // The last position is the trailing item added in onSuccess, so the bar
                    // reappears at the end; for example, 12 images give 13 items and the check
                    // fires when position 12 is visible.
                    if (lastVisibleItemPosition == adapter?.getItemCount()?.minus(1)) {
                        if (bookNext != null) {
                            bookNext!!.showBar(true)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The bar reacts only to finger drags, not to flings or programmatic scrolls.
                if (RecyclerView.SCROLL_STATE_DRAGGING == recyclerView.getScrollState()) {
                    // A negative dy moves the content back toward the start and shows the bar, a
                    // positive dy hides it, and zero leaves it unchanged.
                    if (dy < 0) {
                        if (bookNext != null) {
                            bookNext!!.showBar(true)
                        }
                    } else if (dy > 0) {
                        if (bookNext != null) {
                            bookNext!!.showBar(false)
                        }
                    }
                }
            }
        })
        layoutManager = ListLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.setLayoutManager(layoutManager)
        adapter = ImageAdapter(this)
        loadingView = LoadingView(this)
        loadingView!!.setOnRefreshListener(this)
        if (adapter != null) {
            // Because LoadingView is the adapter's empty view, loading and error states appear in
            // place of the list while it has no items.
            adapter!!.setEmptyView(loadingView!!)
        }
        rv.setAdapter(adapter)
        // 延时查找书本信息
        DelayRunner.postDelayed({ this.loadBook() }, 200L)
    }

    /**
     * Unlocks for any other book or chapter are ignored. Otherwise this adopts the new chapterId,
     * recomputes the bar label, clears the list and requests the new chapter's images.
     */
    override fun onChapterUnlocked(bookId: String?, chapterId: String?) {
        if (!ChapterUnlockManager.isCurrentChapter(bookId, chapterId)) {
            return
        }

        this.chapterId = chapterId
        val bookNext = findViewById<BookNext>(R.id.bookNext)
        bookNext.setNextTitle(
            if (ChapterUnlockManager.hasNextChapter(
                    chapters,
                    this.chapterId
                )
            ) "下一章" else AppManager.getInstance().getAppJson()?.bookMore ?: ""
        )
        // The flag makes the next onSuccess jump to the top and broadcast readChapterKey, so the
        // new chapter starts at its first image.
        scrollToTopOnLoad = true
        loadingView?.showLoading()
        // Clearing the list keeps the previous images off screen while the new ones load.
        adapter?.setList(null)
        ConfigLoader.fetchChapterImages(bookId, this.chapterId, this)
    }

    /**
     * Jumps without animation to item 0 at offset 0 and sets the button and bar to their
     * top-of-list state at once, without waiting for the idle callback.
     */
    fun scrollToTop() {
        if (layoutManager != null) {
            layoutManager?.scrollToPositionWithOffset(0, 0)
        }
        if (upwardButton != null) {
            upwardButton!!.setVisibility(View.INVISIBLE)
        }
        if (bookNext != null) {
            bookNext!!.showBar(true)
        }
    }

    override fun onClick(view: View?) {
        val id: Int? = view?.getId()
        if (id == R.id.btnClose) {
            finish()
        } else if (id == R.id.btnUpward) {
            scrollToTop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scrollToTopOnLoad = false
    }

    /**
     * The Boolean comes from BookNext. True opens the chapter after chapterId with book, which is
     * still null if loadBook has not parsed it; false or null closes the screen.
     */
    override fun onItemLongClick(item: Boolean?, view: View?, position: Int) {
        if (item == true) {
            val nextChapter = ChapterUnlockManager.getNextChapter(chapters, chapterId)
            openChapter(bookId, nextChapter, book)
        } else {
            finish()
        }
    }

    override fun onError(code: Int, error: String) {
        if (loadingView != null) {
            loadingView!!.showError(error)
        }
    }

    override fun onSuccess(list: MutableList<Image>?) {
        if (loadingView != null) {
            loadingView!!.hide()
        }
        if (list != null) {
            // Extra item of category 1 after the images
            val image = Image()
            // Category 1 marks the non-image item after the last picture, which the scroll
            // listener treats as the end of the list. A null list gets no such item.
            image.itemCategory = 1
            list.add(image)
        }
        if (adapter != null) {
            adapter!!.setList(list)
        }
        if (scrollToTopOnLoad) {
            scrollToTop()
            EventBus.post(ConfigKeys.readChapterKey, chapterId)
        }
    }

    /**
     * Retries with the current bookId and chapterId, so after an unlock it reloads the unlocked
     * chapter.
     */
    override fun onRefresh() {
        if (loadingView != null) {
            loadingView!!.showLoading()
        }
        ConfigLoader.fetchChapterImages(bookId, chapterId, this)
    }

    /**
     * The book extra is optional: when it is empty, book stays null and the images are still
     * requested.
     */
    private fun loadBook() {
        val book: String? = intent.getStringExtra("book")
        if (!Checks.isEmpty(book)) {
            this.book = Gson().fromJson<Book?>(book, Book::class.java)
        }
        if (loadingView != null) {
            loadingView!!.showLoading()
        }
        ConfigLoader.fetchChapterImages(bookId, chapterId, this)
    }

    private var loadingView: LoadingView? = null
}
