/*
 * Binds a book's cover, title and optional description into each row; tapping a row opens that
 * book with its cover as the animation source.
 */
package app.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import app.catalog.ChapterUnlockManager
import app.catalog.ImageLoader
import com.cc.entity.Book
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pursue.suicide.roar.R

/**
 * Book cover and title; a tap opens the book unless the owner sets another listener.
 */
open class BookAdapter(layoutId: Int = R.layout.item_book) : BaseQuickAdapter<Book, BaseViewHolder>(layoutId) {

    init {
        // The default click listener is set in init, and an owner that calls
        // setOnItemClickListener replaces it.
        setOnItemClickListener { _, view, position ->
            ChapterUnlockManager.openBook(context, getItem(position), view.findViewById(R.id.itemCover))
        }
    }

    override fun convert(holder: BaseViewHolder, item: Book) {
        // The layout must contain itemCover, since getView throws when the view is absent, while
        // itemDescribe may be missing.
        ImageLoader.load(holder.getView<ImageView>(R.id.itemCover), item.cover)
        holder.setText(R.id.itemTitle, item.title)
        holder.getViewOrNull<TextView>(R.id.itemDescribe)?.text = item.describe
    }
}
