/*
 * Shows the detail screen for one book: cover, title, description, tags, like and collect toggles,
 * a horizontal chapter strip, comments and recommendations. The book arrives as JSON in the "book"
 * extra. bindBook fills the header at once and starts fetchBookDetail with this activity as the
 * callback; onSuccess or onError then replaces the loading view. Reading progress is shared
 * through ChapterUnlockManager: onChapterUnlocked opens ImageActivity and saves progress, and
 * readChapterKey events update the last-chapter label and scroll the strip. chapterAdapter and
 * layoutManager stay null until the detail fetch succeeds, so any earlier event updates only the
 * label.
 */
package com.cc.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.anythink.core.common.ui.component.RoundImageView
import com.cc.ads.widgets.AdExpress
import com.cc.entity.Book
import com.cc.entity.BookDetail
import com.cc.entity.Category
import com.cc.entity.Chapter
import com.cc.entity.Chat
import com.cc.ui.dialog.ChapterDialog
import com.cc.ui.widgets.BookRecommend
import com.cc.ui.widgets.ListLayoutManager
import com.cc.ui.widgets.LoadingView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.bumptech.glide.Glide
import jp.wasabeef.glide.transformations.BlurTransformation
import com.pursue.suicide.roar.R
import ads.reward.RewardVideoManager
import app.ui.base.BaseActivity
import app.config.ConfigKeys
import app.config.ItemLongClickListener
import app.callback.Callback
import app.session.AppManager
import core.app.ui.adapter.ChapterAdapter
import core.app.ui.adapter.ChatAdapter
import app.catalog.Checks
import app.catalog.ChapterUnlockManager
import app.catalog.ConfigLoader
import app.catalog.DelayRunner
import app.catalog.DimenUtils
import app.catalog.EventBus
import app.catalog.ImageLoader
import app.catalog.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class DetailActivity : BaseActivity(), View.OnClickListener, EventBus.Listener,
    Callback<BookDetail?>, LoadingView.OnRefreshListener {
    /**
     * Parsed from the "book" extra in initView. If parsing gives null, bindBook returns early and
     * nothing is fetched.
     */
    var book: Book? = null

    //目录
    var chapterAdapter: ChapterAdapter? = null

    //评论
    var chatAdapter: ChatAdapter? = null
    /**
     * Horizontal manager for the chapter strip. It is replaced on each setupChapterList call and
     * is used by onEvent and scrollToCurrentChapter to position the strip.
     */
    var layoutManager: ListLayoutManager? = null
    override fun initView(state: Bundle?) {
        val str = intent.getStringExtra("book")
        // An empty or missing "book" extra closes the screen before anything is registered or
        // bound.
        if (Checks.isEmpty(str)) {
            finish()
            return
        }
        restoreStatusBar()
        EventBus.register(this)
        // The spacer takes the device status bar height, so the content starts below the bar.
        var lp = findViewById<View>(R.id.statusBar).layoutParams
        lp.height = DimenUtils.getStatusBarHeight()
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.chapterAll).setOnClickListener(this)
        findViewById<View>(R.id.bookLastChapter).setOnClickListener(this)
        findViewById<View>(R.id.btnChat).setOnClickListener(this)
        findViewById<View>(R.id.bookLike).setOnClickListener(this)
        findViewById<View>(R.id.bookCollect).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnBx).setImageResource(R.mipmap.img_1766377694570_29)

        book = Gson().fromJson(str, Book::class.java)
        // The grid flag is a boolean extra whose key is the first entry of the app JSON details
        // list. Its only effect is to choose the first argument of fetchBookDetail.
        bindBook(book, intent.getBooleanExtra(AppManager.getInstance().getAppJson().details!![0]!!, false))
    }

    /**
     * Also reached from the last-chapter button, so the reader opens for whatever chapter id
     * arrives here. The chapter list is sent as JSON from the adapter's data.
     */
    override fun onChapterUnlocked(bookId: String?, chapterId: String?) {
        var intent = Intent(context, ImageActivity::class.java)
        intent.putExtra("book", Gson().toJson(book))
        intent.putExtra("bookId", bookId)
        intent.putExtra("chapterId", chapterId)
        intent.putExtra(
            "chapters", Gson().toJson(chapterAdapter?.data)
        )
        startActivity(intent)

        // The label and the strip refresh only when saveReadProgress returns true, but the book is
        // saved in every case.
        if (ChapterUnlockManager.saveReadProgress(bookId, chapterId)) {
            val tv = findViewById<TextView>(R.id.bookLastChapter)
            tv.text = NumberUtils.highlight(
                String.format(
                    AppManager.getInstance().getAppJson()?.bookRead ?: "", chapterId
                )
            )
            chapterAdapter?.notifyDataSetChanged()
        }
        ChapterUnlockManager.saveBook(book)
    }

    fun readChapter(chapter: Chapter?) {
        openChapter(book?.id, chapter, book)
    }

    override fun onSuccess(t: BookDetail?) {
        findViewById<LoadingView>(R.id.loading).hide()
        // The local recommendation list is loaded in every case but is used only when the user has
        // not agreed; after agreement the widget requests its own recommendations.
        val recommendList = ConfigLoader.loadOtherBooks()
        //目录
        setupChapterList(t?.chapters, t?.cover)
        //评论
        setupChat(t?.comment)
        if (AppManager.getInstance().isAgreed()) {
            findViewById<BookRecommend>(R.id.recommend).requestRecommend()
        } else {
            findViewById<BookRecommend>(R.id.recommend).setData(recommendList)
        }
        // The inline ad and the reward video start only after the detail data arrives, not in
        // initView.
        findViewById<AdExpress>(R.id.adExpress).loadAd()
        RewardVideoManager.startAd(this)
    }

    /**
     * Called once from initView. It fills everything the passed book already holds, then shows the
     * loading view and requests the full detail with this activity as the callback.
     */
    fun bindBook(book: Book?, grid: Boolean?) {
        //位图
        if (book == null) {
            return
        }
        val view = findViewById<RoundImageView>(R.id.bookCover)
        view.setNeedRadiu(true)
        view.setRadiusInDip(6)
        ImageLoader.load(view, book.cover)
        //书名
        findViewById<TextView>(R.id.bookTitle).text = book.title
        //最后一章
        val lastChapterId = ChapterUnlockManager.getLastReadChapterId(book.id)
        // With a saved last-read chapter, the bookRead template is formatted with that id and
        // highlighted; otherwise the plain bookReadDef text is shown.
        if (Checks.isNotEmpty(lastChapterId)) {
            val text = NumberUtils.highlight(
                String.format(
                    AppManager.getInstance().getAppJson()?.bookRead ?: "",
                    lastChapterId
                )
            )
            findViewById<TextView>(R.id.bookLastChapter).text = text
        } else {
            findViewById<TextView>(R.id.bookLastChapter).text =
                AppManager.getInstance().getAppJson()?.bookReadDef
        }
        findViewById<TextView>(R.id.bookDescribe).text = book.describe
        // details is read at indexes 0 through 5 across initView and this method, and each entry
        // is force-unwrapped. The list must therefore hold at least six non-null strings.
        val details = AppManager.getInstance().getAppJson().details!!
        //章节目录
        findViewById<TextView>(R.id.chapterTitle).text = details[1]!!
        findViewById<TextView>(R.id.chapterAll).text = details[2]!!
        //评论
        findViewById<TextView>(R.id.chatAll).text = details[3]!!
        findViewById<TextView>(R.id.chatTitle).text = details[4]!!
        //浏览
        findViewById<TextView>(R.id.bookLook).text = NumberUtils.formatNumber(book.readBum) + "w观看"
        //喜欢
        updateLikeState(ChapterUnlockManager.isLiked(this.book?.id), true)
        updateCollectState(ChapterUnlockManager.isCollected(this.book?.id), true)
        var privateButton = findViewById<RoundImageView>(R.id.btnBx)
        privateButton.setOnClickListener(this)
        privateButton.setNeedRadiu(true)
        privateButton.setRadiusInDip(6)
        //类型和标签
        if (Checks.isNotEmpty(book.type) && null != book.category) {
            val category = Category()
            category.title = book.type
            category.color = details[5]!!
            book.category?.add(0, category)
        }
        ChapterUnlockManager.bindTags(
            findViewById<FlexboxLayout>(R.id.flexbox),
            book.type,
            book.category ?: ArrayList()
        )
        //背景
        ImageLoader.loadBitmap(context, book.cover, object : Callback<Bitmap> {
            // Receives the cover bitmap and passes it through Glide with a blur transformation
            // into the background view. Load errors are ignored.
            override fun onSuccess(bitmap: Bitmap?) {
                Glide.with(context).load(bitmap).transform(BlurTransformation(25, 24)).into(findViewById(R.id.blurView))
            }

            override fun onError(code: Int, msg: String) {}
        })
        //加载数据
        findViewById<LoadingView>(R.id.loading).setOnRefreshListener(this)
        findViewById<LoadingView>(R.id.loading).showLoading()
        // A grid value of true passes 400; false or null passes 100.
        ConfigLoader.fetchBookDetail(if (grid == true) 400 else 100, book.id, this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btnBack) {
            onBackPressed()
        } else if (v?.id == R.id.chapterAll) {
            // The dialog is filled only when it is shown, using the adapter data as it stands at
            // that moment.
            var dialog = ChapterDialog(context)
            dialog.setOnShowListener { di -> onChapterDialogShow(dialog, this, di) }
            dialog.show()
        } else if (v?.id == R.id.bookLastChapter) {
            //最后阅读的章节
            var lastChapterId = ChapterUnlockManager.getLastReadChapterId(book?.id)
            // Acts only when a chapter id is saved. It then opens that chapter through
            // onChapterUnlocked, the same path used for a chapter that has just been unlocked.
            if (Checks.isNotEmpty(lastChapterId)) {
                onChapterUnlocked(book?.id, lastChapterId)
            }
        } else if (v?.id == R.id.btnBx) {
            startActivity(Intent(context, PrivateBookActivity::class.java))
        } else if (v?.id == R.id.btnChat) {
            RewardVideoManager.openVideo(context, null)
        } else if (v?.id == R.id.bookLike) {
            // Toggles pass false, and because initialBind defaults to false, only the icon is
            // redrawn.
            var like = ChapterUnlockManager.toggleLike(book?.id, false)
            updateLikeState(like)
        } else if (v?.id == R.id.bookCollect) {
            var collect = ChapterUnlockManager.toggleCollect(book?.id, false)
            updateCollectState(collect)
        }
    }

    override fun onError(code: Int, msg: String) {
        findViewById<LoadingView>(R.id.loading).showError(msg)
    }

    /**
     * Retries pass 0 as the first argument instead of the 400 or 100 chosen in bindBook.
     */
    override fun onRefresh() {
        //重试加载
        ConfigLoader.fetchBookDetail(0, book?.id, this)
    }

    /**
     * Builds a new manager and adapter on every call. It also writes the detail cover into each
     * Chapter object in place, so later JSON of the adapter data carries that cover.
     */
    fun setupChapterList(list: List<Chapter>?, cover: String?) {
        //目录
        val view = findViewById<RecyclerView>(R.id.chapterList)
        view.setNestedScrollingEnabled(false)
        layoutManager = ListLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view.setLayoutManager(layoutManager)
        chapterAdapter = ChapterAdapter(book?.id)
        chapterAdapter?.setShowLock(true)
        chapterAdapter?.setOnItemClickListener { adapter, view, position ->
            onChapterItemClick(
                this@DetailActivity,
                adapter,
                view,
                position
            )
        }
        view.setAdapter(chapterAdapter)
        list?.forEach {
            it.cover = cover
        }
        chapterAdapter?.setList(list)
        //跳转到最后一章
        DelayRunner.postDelayed({
            scrollToCurrentChapter(list, this@DetailActivity, view)
        }, 200)
    }

    /**
     * Unlike setupChapterList, the view and the adapter are set up only on the first call; later
     * calls just replace the comment list.
     */
    fun setupChat(list: List<Chat>?) {
        //评论
        if (null == chatAdapter) {
            val view = findViewById<RecyclerView>(R.id.chatList)
            view.setNestedScrollingEnabled(false)
            view.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
            chatAdapter = ChatAdapter()
            chatAdapter?.setOnItemClickListener { adapter, view, position -> onChatItemClick(adapter, view, position)
            }
            view.setAdapter(chatAdapter)
        }
        chatAdapter?.setList(list)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_detail
    }

    /**
     * Unregisters first, then clears the blur view and recycles its bitmap. Any exception from
     * this cleanup is swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
        try {
            val view = findViewById<ImageView>(R.id.blurView)
            val origin = view?.drawable
            view?.setImageDrawable(null)
            view?.setImageBitmap(null)
            if (origin is BitmapDrawable) {
                val bitmap = origin.bitmap
                bitmap?.recycle()
            }
        } catch (e: Exception) {
        }
    }

    fun updateCollectState(collect: Boolean?, initialBind: Boolean = false) {
        val collectView = findViewById<TextView>(R.id.bookCollect)
        // A true collect value shows one icon; false and null both show the other.
        collectView.setCompoundDrawablesWithIntrinsicBounds(
            if (collect == true) R.mipmap.img_1766377694566_12 else R.mipmap.img_1766377694566_13,
            0, 0, 0
        )
        // initialBind is true only on the first bind, so toggling changes the icon and keeps the label.
        if (initialBind) {
            collectView.text = "收藏"
        }
    }

    fun updateLikeState(like: Boolean?, initialBind: Boolean = false) {
        val likeView = findViewById<TextView>(R.id.bookLike)
        likeView.setCompoundDrawablesWithIntrinsicBounds(
            if (like == true) R.mipmap.img_1766377694572_34 else R.mipmap.img_1766377694572_35,
            0, 0, 0
        )
        // Only on the first bind does the label get a number from randomInt(10000, 30000), passed
        // through formatNumber with a "w喜欢" suffix. Later toggles leave the label unchanged.
        if (initialBind) {
            likeView.text = NumberUtils.formatNumber(NumberUtils.randomInt(10000, 30000)) + "w喜欢"
        }
    }

    /**
     * obj carries the chapter id. It fills the bookRead template, and the strip jumps straight to
     * that chapter's index, offset by 123 dp; the other scroll is the smooth one in
     * scrollToCurrentChapter.
     */
    override fun onEvent(key: String, obj: Any?) {
        if (ConfigKeys.readChapterKey == key) {
            val tv = findViewById<TextView>(R.id.bookLastChapter)
            tv.text =
                NumberUtils.highlight(String.format(AppManager.getInstance().getAppJson()?.bookRead ?: "", obj))
            chapterAdapter?.notifyDataSetChanged()
            //定位
            layoutManager?.scrollToPositionWithOffset(
                ChapterUnlockManager.findChapterIndex(
                    chapterAdapter?.data, obj?.toString()
                ), DimenUtils.dpToPx(123f)
            )
        }
    }

    /**
     * Reads the last-read chapter id when it runs, not when it was scheduled, and smoothly scrolls
     * to that chapter's index in list. It does nothing while layoutManager is null.
     */
    private fun scrollToCurrentChapter(
        list: List<Chapter>?,
        activity: DetailActivity,
        view: RecyclerView
    ) {
        val last = ChapterUnlockManager.getLastReadChapterId(activity.book?.id)
        activity.layoutManager
            ?.smoothScrollToPosition(
                view,
                null,
                ChapterUnlockManager.findChapterIndex(list, last)
            )
    }

    /**
     * Gives the dialog the current chapters, book id and cover. A long press on an item opens that
     * chapter through readChapter.
     */
    private fun onChapterDialogShow(
        dialog: ChapterDialog,
        activity: DetailActivity,
        it: DialogInterface
    ) {
        dialog.setData(
            activity.chapterAdapter?.data,
            activity.book?.id,
            activity.book?.cover,
            object : ItemLongClickListener<Chapter> {
                override fun onItemLongClick(item: Chapter?, v: View?, position: Int) {
                    selectChapter(activity, item)
                }
            })
    }

    /**
     * Takes the chapter by position from the activity's own adapter and ignores the adapter
     * argument.
     */
    private fun onChapterItemClick(
        activity: DetailActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val chapter = activity.chapterAdapter?.getItem(position)
        activity.readChapter(chapter)
    }

    private fun onChatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    private fun selectChapter(activity: DetailActivity, item: Chapter?) {
        activity.readChapter(item)
    }
}
