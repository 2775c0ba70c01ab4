/*
 * Inflates one book tile of a home section. bind sizes the cover from the given width, loads it,
 * sets the title and the colored type text, and makes a tap open the book.
 */
package app.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.catalog.ChapterUnlockManager
import app.catalog.ImageLoader
import com.cc.entity.Book
import com.cc.entity.CartoonItem
import com.pursue.suicide.roar.R

/**
 * One book of a home section; display mode 0 shows a tall cover, any other a wide one.
 */
class CartoonItemView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_cartoon_item, this)
    }

    fun bind(item: CartoonItem, width: Int, displayMode: Int, textColor: Int) {
        val cover = findViewById<ImageView>(R.id.itemCover)
        // Mode 0 gives a 3:4 portrait cover, so width 300 gives height 400; any other mode gives
        // 16:9, so 300 gives 168 after integer division.
        cover.layoutParams.height = if (displayMode == 0) width * 4 / 3 else width * 9 / 16
        ImageLoader.load(cover, item.cover)
        findViewById<TextView>(R.id.itemTitle).text = item.title
        val type = findViewById<TextView>(R.id.itemType)
        type.text = item.type
        type.setTextColor(textColor)
        // Each bind replaces the click listener; the CartoonItem becomes a Book through build, and
        // the cover is the animation source.
        setOnClickListener { ChapterUnlockManager.openBook(context, Book().build(item), cover) }
    }
}
