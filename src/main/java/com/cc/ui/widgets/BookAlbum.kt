/*
 * Card for one book. The init block inflates the layout into the card itself. bind fills the
 * cover, title and description and sets the tap handler, so calling bind again reuses the card for
 * another book.
 */
package com.cc.ui.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.catalog.ChapterUnlockManager
import app.catalog.ImageLoader
import com.cc.entity.Book
import com.pursue.suicide.roar.R

/**
 * A recommended book; showDescribe adds its description under the title. A tap opens the book.
 */
class BookAlbum(context: Context, private val showDescribe: Boolean) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_book_album, this)
    }

    fun bind(book: Book) {
        val cover = findViewById<ImageView>(R.id.itemCover)
        ImageLoader.load(cover, book.cover)
        findViewById<TextView>(R.id.itemTitle).text = book.title
        val describe = findViewById<TextView>(R.id.itemDescribe)
        describe.text = book.describe
        // GONE, not INVISIBLE, so a hidden description takes no room.
        describe.visibility = if (showDescribe) View.VISIBLE else View.GONE
        // The cover view is passed to openBook along with the book.
        setOnClickListener { ChapterUnlockManager.openBook(context, book, cover) }
    }
}
