/*
 * BaseQuickAdapter for Chapter rows. For each row, convert asks ChapterUnlockManager, with the
 * book id given at construction, which chapter was read last and whether this chapter is unlocked.
 */
package core.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import app.catalog.ChapterUnlockManager
import app.catalog.ImageLoader
import com.cc.entity.Chapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pursue.suicide.roar.R

/**
 * Chapters of one book; the lock shows on chapters neither free nor unlocked, and the last-read
 * chapter is marked in the style colour.
 */
class ChapterAdapter(private val bookId: String?) : BaseQuickAdapter<Chapter, BaseViewHolder>(R.layout.item_chapter) {
    /**
     * Off by default. No lock shows until setShowLock(true), which ChapterDialog calls.
     */
    private var showLock = false

    fun setShowLock(showLock: Boolean) {
        this.showLock = showLock
    }

    override fun convert(holder: BaseViewHolder, item: Chapter) {
        ImageLoader.load(holder.getView<ImageView>(R.id.itemCover), item.cover)
        val name = holder.getView<TextView>(R.id.itemName)
        name.text = item.name
        // Two null ids count as equal here, so a chapter with no id matches a book with no
        // last-read chapter.
        val current = item.chapterId == ChapterUnlockManager.getLastReadChapterId(bookId)
        name.setTextColor(if (current) Color.parseColor("#FF5C8A") else Color.parseColor("#333333"))
        // Example: with showLock on, a paid chapter that is not unlocked gives true and shows the
        // lock. A free chapter gives false and hides it.
        val locked = showLock && !item.isFree && !ChapterUnlockManager.isUnlocked(bookId, item)
        holder.setGone(R.id.itemLock, !locked)
    }
}
