/*
 * Fetches cartoon data through CartoonApi services made from ApiFactory.client. Each request runs
 * on the io scheduler and delivers its result on the Android main thread. Each load method is
 * paired with one nested ResultObserver subclass, which converts the response and reports to an
 * optional Callback. Failures reach callback.onError with the response code and error text. The
 * list observers also turn a null or empty list into onError(0, "data empty"). A null callback
 * means the result is dropped.
 */
package app.api

import app.callback.Callback
import app.net.ApiFactory
import app.dialog.ResultObserver
import app.catalog.Logger
import com.cc.entity.BookDetail
import com.cc.entity.BookDetailNet
import com.cc.entity.CartoonIndex
import com.cc.entity.CartoonIndexItem
import com.cc.entity.CartoonItem
import com.cc.entity.Chapter
import com.cc.entity.ChapterData
import com.cc.entity.ChapterNet
import com.cc.net.entity.ResultData
import com.cc.net.entity.ResultDataList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object CartoonRepository {

    fun loadCategory(
        category: String,
        type: String,
        callback: Callback<MutableList<CartoonItem>>?
    ) {
        // Always asks for page 1 with six items, so this method cannot reach later pages of a
        // category.
        val params = HashMap<String, String>()
        params["data_type"] = type
        params["page_size"] = "6"
        params["page"] = "1"
        params["category"] = category
        ApiFactory.client.create(CartoonApi::class.java).fetchCartoonCategories(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CategoryListObserver(callback))
    }

    fun loadHome(callback: Callback<MutableList<CartoonItem>>?) {
        ApiFactory.client.create(CartoonApi::class.java).fetchLikedList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HomeListObserver(callback))
    }

    fun loadChapter(
        bookId: String?,
        chapterId: String?,
        callback: Callback<ChapterData>?
    ) {
        Logger.info("chapter-->bookId：" + bookId + "，chapterId：" + chapterId)
        ApiFactory.client.create(CartoonApi::class.java).fetchChapter(bookId, chapterId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChapterObserver(callback))
    }

    fun loadBookDetail(
        bookId: String,
        callback: Callback<BookDetail>?
    ) {
        ApiFactory.client.create(CartoonApi::class.java).fetchDetail(bookId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BookDetailObserver(callback))
    }

    fun loadIndex(callback: Callback<MutableList<CartoonIndexItem>>?) {
        ApiFactory.client.create(CartoonApi::class.java).fetchNewIndex()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(IndexObserver(callback))
    }

    fun loadCartoonList(callback: Callback<MutableList<CartoonItem>>?) {
        ApiFactory.client.create(CartoonApi::class.java).fetchBloodList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CartoonListObserver(callback))
    }

    /**
     * Flattens a CartoonIndex into one list: an optional built banner row first, then the books.
     */
    class IndexObserver(private val callback: Callback<MutableList<CartoonIndexItem>>?) :
        ResultObserver<CartoonIndex?>() {
        /**
         * Unlike the other observers, this one does not call super.showError first.
         */
        override fun showError(response: ResultData<CartoonIndex?>) {
            callback?.onError(response.code, response.error())
        }

        override fun onSuccess(response: ResultData<CartoonIndex?>) {
            val index = response.data
            // A missing or empty book_list fails the whole load, even when banners are present.
            if (index?.book_list == null || index.book_list!!.isEmpty()) {
                callback?.onError(0, "data empty")
                return
            }
            val items: MutableList<CartoonIndexItem> = mutableListOf()
            if (index.banners?.banners?.isNotEmpty() == true) {
                val indexItem = CartoonIndexItem()
                // Item category "4" marks the banner row, so three books plus banners give four
                // items, with the banners at index 0.
                indexItem.item_category = "4"
                indexItem.banners = index.banners?.banners
                items.add(0, indexItem)
            }
            items.addAll(index.book_list!!)
            callback?.onSuccess(items)
        }
    }

    /**
     * Forwards response.data without checking it for null or empty, unlike the list observers.
     */
    class ChapterObserver(private val callback: Callback<ChapterData>?) :
        ResultObserver<ChapterData?>() {
        override fun showError(response: ResultData<ChapterData?>) {
            super.showError(response)
            callback?.onError(response.code, response.error())
        }

        override fun onSuccess(response: ResultData<ChapterData?>) {
            callback?.onSuccess(response.data)
        }
    }

    /**
     * Handles responses the same way HomeListObserver and CategoryListObserver do: a null or empty
     * list becomes an error, otherwise the list is passed on as is.
     */
    class CartoonListObserver(private val callback: Callback<MutableList<CartoonItem>>?) :
        ResultObserver<ResultDataList<CartoonItem>?>() {
        override fun showError(response: ResultData<ResultDataList<CartoonItem>?>) {
            super.showError(response)
            callback?.onError(response.code, response.error())
        }

        override fun onSuccess(response: ResultData<ResultDataList<CartoonItem>?>) {
            val list = response.data?.list
            if (list == null || list.isEmpty()) {
                callback?.onError(0, "data empty")
                return
            }
            callback?.onSuccess(list)
        }
    }

    /**
     * Maps a BookDetailNet onto a BookDetail, copying intro into describe and converting each
     * ChapterNet with build().
     */
    class BookDetailObserver(private val callback: Callback<BookDetail>?) :
        ResultObserver<BookDetailNet?>() {
        override fun showError(response: ResultData<BookDetailNet?>) {
            super.showError(response)
            callback?.onError(response.code, response.error())
        }

        override fun onSuccess(response: ResultData<BookDetailNet?>) {
            val detail = BookDetail()
            // When data is null, the callback still gets onSuccess with an empty BookDetail rather
            // than an error.
            response.data?.let {
                detail.bookId = it.id
                detail.title = it.title
                detail.cover = it.cover
                detail.describe = it.intro
                detail.comment = it.comment
                // With no chapters in the response, detail.chapters is left at its default instead
                // of being set to an empty list.
                if (it.chapters != null) {
                    val chapters: MutableList<Chapter> = mutableListOf()
                    for (chapter: ChapterNet in it.chapters!!) {
                        chapters.add(chapter.build())
                    }
                    detail.chapters = chapters
                }
            }
            callback?.onSuccess(detail)
        }
    }

    /**
     * Reports a null or empty liked list as an error, the same way as the other list observers.
     */
    class HomeListObserver(private val callback: Callback<MutableList<CartoonItem>>?) :
        ResultObserver<ResultDataList<CartoonItem>?>() {
        override fun showError(response: ResultData<ResultDataList<CartoonItem>?>) {
            super.showError(response)
            callback?.onError(response.code, response.error())
        }

        override fun onSuccess(response: ResultData<ResultDataList<CartoonItem>?>) {
            val list = response.data?.list
            if (list == null || list.isEmpty()) {
                callback?.onError(0, "data empty")
                return
            }
            callback?.onSuccess(list)
        }
    }

    /**
     * Receives only the single six-item first page requested by loadCategory.
     */
    class CategoryListObserver(private val callback: Callback<MutableList<CartoonItem>>?) :
        ResultObserver<ResultDataList<CartoonItem>?>() {
        override fun showError(response: ResultData<ResultDataList<CartoonItem>?>) {
            super.showError(response)
            callback?.onError(response.code, response.error())
        }

        override fun onSuccess(response: ResultData<ResultDataList<CartoonItem>?>) {
            val list = response.data?.list
            if (list == null || list.isEmpty()) {
                callback?.onError(0, "data empty")
                return
            }
            callback?.onSuccess(list)
        }
    }
}
