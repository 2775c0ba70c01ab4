/*
 * Keeps per-book user state in PrefsStore under keys built from the book id: the opened-books list
 * as one Gson JSON array under "books", the last read chapter under "read_", unlock flags under
 * "unlock_<book>_<chapter>", and like and collect flags. openBook and open start DetailActivity
 * with the book as JSON. They then pass the book to saveBook, which moves it to the front of the
 * stored list and hands each observer a freshly reread list. The object also fills a FlexboxLayout
 * with category tags and finds the chapter after a given one in a list.
 */
package app.catalog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import app.callback.Callback
import app.session.AppManager
import com.cc.entity.Banners
import com.cc.entity.Book
import com.cc.entity.Category
import com.cc.entity.Chapter
import com.cc.ui.activity.DetailActivity
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Books the user opened, their read progress, likes, collects and unlocked chapters, all kept in
 * PrefsStore; observers get the book list on every change.
 */
object ChapterUnlockManager {
    /**
     * Registered list listeners; addObserver skips duplicates, and entries stay until
     * removeObserver is called.
     */
    private val observers = mutableListOf<Callback<MutableList<Book>>>()

    fun openBook(context: Context?, book: Book?, coverView: View?) {
        if (context == null || book == null) return
        val intent = Intent(context, DetailActivity::class.java)
        intent.putExtra("book", Gson().toJson(book))
        // The scale-up animation starts from the cover view's bounds and needs an Activity
        // context; any other context takes the else branch.
        if (context is Activity && coverView != null) {
            val options = ActivityOptionsCompat.makeScaleUpAnimation(coverView, 0, 0, coverView.width, coverView.height)
            context.startActivity(intent, options.toBundle())
        } else {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        // The book is saved only after the detail screen has been started, and only when context
        // and book are both non-null.
        saveBook(book)
    }

    fun open(context: Context?, banner: Banners?, coverView: View?) {
        if (banner == null) return
        // The Book built from a banner carries only id, title and cover, and saveBook replaces any
        // fuller stored entry that has the same id.
        openBook(context, Book(id = banner.book_id, title = banner.title, cover = banner.img_url), coverView)
    }

    private fun getBooks(): MutableList<Book> {
        val json = PrefsStore.getString("books")
        // A missing or empty "books" value gives a new empty list rather than parsing.
        if (Checks.isEmpty(json)) return mutableListOf()
        return Gson().fromJson(json, object : TypeToken<MutableList<Book>>() {}.type)
    }

    // 最近打开的排在最前
    fun saveBook(book: Book?) {
        if (book == null) return
        val books = getBooks()
        // Entries are matched by id, so reopening moves a book to the front: with [A, B, C],
        // saving B gives [B, A, C].
        books.removeAll { it.id == book.id }
        books.add(0, book)
        PrefsStore.putString("books", Gson().toJson(books))
        // Each observer gets its own freshly parsed list, so edits by one observer never reach
        // another. The copy lets an observer unregister while it is being called.
        observers.toList().forEach { it.onSuccess(getBooks()) }
    }

    fun addObserver(observer: Callback<MutableList<Book>>) {
        if (!observers.contains(observer)) observers.add(observer)
        // The observer gets the current list at once, even when it was already registered.
        observer.onSuccess(getBooks())
    }

    fun removeObserver(observer: Callback<MutableList<Book>>) {
        observers.remove(observer)
    }

    fun saveReadProgress(bookId: String?, chapterId: String?): Boolean {
        // Returns false without writing when the chapter is the one already stored (two nulls also
        // count as equal), so callers can skip repeated work.
        if (Checks.isEqual(getLastReadChapterId(bookId), chapterId)) return false
        PrefsStore.putString("read_$bookId", chapterId)
        return true
    }

    fun getLastReadChapterId(bookId: String?): String? = PrefsStore.getString("read_$bookId")

    /**
     * The unlock state depends only on the chapter id; a null chapter puts the text "null" into
     * the key.
     */
    fun isUnlocked(bookId: String?, chapter: Chapter?): Boolean = isCurrentChapter(bookId, chapter?.chapterId)

    // 解锁时记下离线图片的序号
    fun unlockChapter(bookId: String?, chapterId: String?): Boolean {
        // Empty or null ids are rejected before anything is written.
        if (Checks.isEmpty(bookId) || Checks.isEmpty(chapterId)) return false
        PrefsStore.putBoolean("unlock_${bookId}_$chapterId", true)
        // A second key joins cartoonId and chapterId with no separator and holds the chapter id as
        // a number (0 when it is not numeric). PrefsStore.getChapterIndex reads such keys.
        PrefsStore.putInt(AppManager.getInstance().getAppJson().cartoonId + chapterId, NumberUtils.parseInt(chapterId))
        return true
    }

    // 该书的该章节已解锁
    fun isCurrentChapter(bookId: String?, chapterId: String?): Boolean = PrefsStore.getBoolean("unlock_${bookId}_$chapterId", false)

    fun isLiked(bookId: String?): Boolean = PrefsStore.getBoolean("like_$bookId", false)

    fun toggleLike(bookId: String?, defaultValue: Boolean): Boolean {
        // An unset flag is treated as defaultValue before it is flipped: unset with default true
        // stores and returns false.
        val like = !PrefsStore.getBoolean("like_$bookId", defaultValue)
        PrefsStore.putBoolean("like_$bookId", like)
        return like
    }

    fun isCollected(bookId: String?): Boolean = PrefsStore.getBoolean("collect_$bookId", false)

    /**
     * Same flip as toggleLike, on the "collect_" key.
     */
    fun toggleCollect(bookId: String?, defaultValue: Boolean): Boolean {
        val collect = !PrefsStore.getBoolean("collect_$bookId", defaultValue)
        PrefsStore.putBoolean("collect_$bookId", collect)
        return collect
    }

    fun bindTags(flexbox: FlexboxLayout, type: String?, categories: List<Category>) {
        flexbox.removeAllViews()
        // Horizontal padding, right and bottom margins, and corner radius are all 6dp; vertical
        // padding is a third of that.
        val padding = DimenUtils.dpToPx(6f)
        for (category in categories) {
            val tag = TextView(flexbox.context)
            tag.text = category.title
            tag.textSize = 11f
            tag.setTextColor(Color.WHITE)
            tag.setPadding(padding, padding / 3, padding, padding / 3)
            tag.background = GradientDrawable().apply {
                // A missing color falls back to gray; Color.parseColor throws
                // IllegalArgumentException on a string it cannot read.
                setColor(Color.parseColor(category.color ?: "#999999"))
                cornerRadius = padding.toFloat()
            }
            val lp = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT)
            lp.setMargins(0, 0, padding, padding)
            flexbox.addView(tag, lp)
        }
    }

    // 未找到时为 0
    fun findChapterIndex(chapters: List<Chapter>?, chapterId: String?): Int =
        chapters?.indexOfFirst { it.chapterId == chapterId }?.coerceAtLeast(0) ?: 0

    fun hasNextChapter(chapters: List<Chapter>?, chapterId: String?): Boolean = getNextChapter(chapters, chapterId) != null

    fun getNextChapter(chapters: List<Chapter>?, chapterId: String?): Chapter? {
        // A null list, an unknown id, or the last chapter all give null; with ids [1, 2, 3] and
        // chapterId 3 the index is 2 and getOrNull(3) is null.
        val index = chapters?.indexOfFirst { it.chapterId == chapterId } ?: return null
        return if (index >= 0) chapters.getOrNull(index + 1) else null
    }
}
