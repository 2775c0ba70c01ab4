/*
 * Shows a grid of recommended books. requestRecommend passes this view to ConfigLoader as the
 * callback, and onSuccess or a direct setData call rebuilds the FlexboxLayout with one BookAlbum
 * per book. The dataLoaded flag is shared state: only setData turns it on, and every later rebuild
 * passes it to each new BookAlbum.
 */
package com.cc.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.catalog.ConfigLoader
import app.catalog.DimenUtils
import app.callback.Callback
import com.cc.entity.Book
import com.google.android.flexbox.FlexboxLayout
import com.pursue.suicide.roar.R

class BookRecommend : ConstraintLayout, Callback<List<Book>> {

    private var dataLoaded = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.widget_book_recommend, this)
        findViewById<TextView>(R.id.bookTitle).text = "猜你喜欢"
    }

    fun requestRecommend(delayMillis: Long = 0L) {
        ConfigLoader.fetchBookPage(this, delayMillis)
    }

    fun setData(data: List<Book>?){
        dataLoaded = true
        showBooks(data)
    }
    /**
     * Clears the grid before adding, so a null list leaves it empty. Each item is a third of the
     * screen width minus 44 dp; for example, a 1080 px screen where 44 dp is 132 px gives (1080 -
     * 132) / 3 = 316 px.
     */
    fun showBooks(books: List<Book>?) {
        val flexBox = findViewById<FlexboxLayout>(R.id.viewFlexBox)
        flexBox.removeAllViews()
        if (books != null) {
            val padding = DimenUtils.dpToPx(3f)
            val padding2 = DimenUtils.dpToPx(14f)
            val itemWidth = (DimenUtils.screenWidth() - DimenUtils.dpToPx(44f)) / 3
            for (book in books) {
                val recommendView = BookAlbum(flexBox.context, dataLoaded)
                val lp = LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.setMargins(padding, 0, padding, padding2)
                flexBox.addView(recommendView, lp)
                recommendView.bind(book)
            }
        }
    }

    override fun onSuccess(books: List<Book>?) {
        showBooks(books)
    }

    /**
     * Errors are ignored, so the books already shown stay in place.
     */
    override fun onError(code: Int, error: String) = Unit
}
