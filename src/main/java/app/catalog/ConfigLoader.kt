package app.catalog

import android.content.Context
import android.util.Base64

import com.cc.entity.AppJson
import com.cc.entity.Book
import com.cc.entity.BookDetail
import com.cc.entity.CartoonIndexItem
import com.cc.entity.CartoonItem
import com.cc.entity.Chapter
import com.cc.entity.ChapterData
import com.cc.entity.Config
import com.cc.entity.Image
import com.cc.entity.TaskConfig
import com.cc.net.entity.ResultData
import com.cc.net.entity.ResultDataList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlin.Core

import app.api.CartoonRepository
import app.callback.Callback
import app.session.AppManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared loader whose fetch methods mostly branch on AppManager.isAgreed(): when true the request
 * goes to CartoonRepository, otherwise bundled assets are decoded and parsed on Dispatchers.IO and
 * the result is handed back on Dispatchers.Main. fetchMoreBooks and fetchCategoryBooks have no
 * network branch and always read assets.
 */
object ConfigLoader {
    /**
     * Only fetchBooksByCategory sets this flag and checks it. It is cleared in that method's
     * callbacks and after its asset result is delivered. fetchBookPage and fetchPrivateBooks also
     * clear it on their network path.
     */
    private var isLoading = false

    /**
     * 拉取详情信息
     */
    fun fetchBookDetail(delayMillis: Long, key: String?, back: Callback<BookDetail?>?) {
        // On the network path delayMillis is ignored and the repository callback goes straight to
        // the caller.
        if (AppManager.getInstance().isAgreed()) {
            // key!! throws if key is null, but only on this branch; the asset branch passes a null
            // key on to decodeChapters.
            CartoonRepository.loadBookDetail(key!!, back)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            delay(delayMillis)
            // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
            // build ResultData<BookDetail?> instead of raw maps.
            val type = object : TypeToken<ResultData<BookDetail?>?>() {
            }.type
            val resultData = Gson().fromJson<ResultData<BookDetail?>>(readAsset("detail"), type)

            // The chapter list comes from decodeChapters(key) and replaces any chapters the detail
            // asset held. If data is null the assignment is skipped and the callback receives
            // null.
            val chapters = decodeChapters(key)
            resultData.data?.chapters = chapters

            // Switching to Main means callers can touch views directly inside onSuccess.
            withContext(Dispatchers.Main) {
                back?.onSuccess(resultData.data)
            }
        }
    }

    /**
     * There is no caching: each access reads, decodes and parses the asset again on the calling
     * thread.
     */
    val appJson: AppJson
        get() = Gson().fromJson(readAsset("json"), AppJson::class.java)

    /**
     * 分类内容
     */
    fun fetchBooksByCategory(category: String, categoryType: String, back: Callback<MutableList<Book>>?) {
        // A call made while a previous one is still in flight returns silently, and its callback
        // is never invoked.
        if (isLoading) return
        isLoading = true
        if (AppManager.getInstance().isAgreed()) {
            CartoonRepository.loadCategory(category, categoryType, object : Callback<MutableList<CartoonItem>?> {
                override fun onSuccess(list: MutableList<CartoonItem>?) {
                    isLoading = false
                    // Each CartoonItem is converted through Book().build. A null list gives an
                    // empty list, not null.
                    val books: MutableList<Book> = ArrayList<Book>()
                    if (list != null) {
                        for (item in list) {
                            books.add(Book().build(item))
                        }
                    }
                    if (back != null) back.onSuccess(books)
                }

                override fun onError(code: Int, errMsg: String) {
                    isLoading = false
                    if (back != null) back.onError(code, errMsg)
                }
            })
            return
        }


        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<Book>?>() {
            }.type
            val resultData = Gson().fromJson<ResultDataList<Book>>(readAsset("all"), type)
            // Asset order is kept only for the exact pair category "全部" with categoryType "最新".
            // For example, "全部" with "热门" fails the second test, so the list is shuffled.
            if ("全部" != category || "最新" != categoryType) {
                resultData.list = resultData.list?.shuffled() as MutableList<Book>?
            }
            withContext(Dispatchers.Main) {
                // The flag is cleared on Main before the callback runs, so the callback itself can
                // start a new load.
                isLoading = false
                back?.onSuccess(resultData.list)
            }
        }
    }

    /**
     * The key goes through NumberUtils.parseInt to Core.cartoon. The returned text is
     * Base64-decoded and parsed as a chapter list. The work runs on the caller's thread; in
     * fetchBookDetail that is the IO coroutine.
     */
    fun decodeChapters(key: String?): MutableList<Chapter> {
        val type = object : TypeToken<MutableList<Chapter>?>() {
        }.type
        val core = Core.cartoon(AppManager.getInstance().getContext(), NumberUtils.parseInt(key))
        return Gson().fromJson<MutableList<Chapter>>(String(Base64.decode(core, Base64.DEFAULT)), type)
    }

    fun fetchChapterImages(cartoonId: String?, chapterId: String?, back: Callback<MutableList<Image>>?) {
        if (AppManager.getInstance().isAgreed()) {
            // A null image list produces onError(0, "empty"). A non-null but empty list still
            // produces onSuccess with an empty list.
            CartoonRepository.loadChapter(cartoonId, chapterId, object : Callback<ChapterData?> {
                override fun onSuccess(data: ChapterData?) {
                    val images: MutableList<Image> = mutableListOf()
                    data?.list?.let {
                        it.forEach { item ->
                            images.add(Image().build(item))
                        }
                        back?.onSuccess(images)
                    } ?: run {
                        back?.onError(0, "empty")
                    }
                }

                override fun onError(code: Int, errMsg: String) {
                    back?.onError(code, errMsg)
                }
            })
            return
        }
        // The asset path takes cartoonId from appJson, shadowing the parameter. The saved index is
        // looked up under the plain string concatenation of cartoonId and chapterId.
        val cartoonId = AppManager.getInstance().getAppJson().cartoonId!!
        val saved = PrefsStore.getChapterIndex(cartoonId + chapterId)
        val id: String
        // Chapter ids above 2 take content chosen by NumberUtils.randomInt(1, 2). Lower ids
        // need a stored index, and saved!! throws if none exists.
        if (NumberUtils.parseInt(chapterId) > 2) {
            // Core.chapter runs on the calling thread before the coroutine starts. Only the Base64
            // decode and the Gson parse move to IO.
            id = Core.chapter(AppManager.getInstance().getContext(), NumberUtils.randomInt(1, 2))
        } else {
            id = Core.chapter(AppManager.getInstance().getContext(), saved!!)
        }

        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<MutableList<Image>?>() {
            }.type
            val resultData =
                Gson().fromJson<MutableList<Image>?>(String(Base64.decode(id, Base64.DEFAULT)), type)
            withContext(Dispatchers.Main) {
                back?.onSuccess(resultData)
            }
        }
    }

    /**
     * 更多首页
     */
    fun fetchMoreBooks(type: String?, back: Callback<MutableList<Book>>?) {
        // There is no agreement check here. The "more" asset is always used and is reshuffled on
        // every call.
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<Book>?>() {
            }.type
            val resultData = Gson().fromJson<ResultDataList<Book>>(readAsset("more"), type)

            resultData.list = resultData.list?.shuffled() as MutableList<Book>?

            withContext(Dispatchers.Main) {
                back?.onSuccess(resultData.list)
            }
        }
    }


    val config: Config?
        /**
         * 获取模拟配置
         */
        get() {
            // The getter parses a fresh Config from the "config" asset on each access, on the
            // calling thread.
            return Gson().fromJson(readAsset("config"), Config::class.java)
        }

    fun fetchCartoonItems(category: String, back: Callback<MutableList<CartoonItem>>?) {
        if (AppManager.getInstance().isAgreed()) {
            // The category type is fixed to "1", and back is passed through unchanged, so the
            // caller receives the repository's CartoonItems without any mapping.
            CartoonRepository.loadCategory(category, "1", back)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<CartoonItem>?>() {
            }.type
            // The explicit true matches the default, so the asset goes through decodeAsset like
            // the others.
            val resultData = Gson().fromJson<ResultDataList<CartoonItem>>(readAsset("categoryIndex", true), type)

            withContext(Dispatchers.Main) {
                back?.onSuccess(resultData.list)
            }
        }
    }

    /**
     * This method is asset-only. The list stays in asset order only when key equals
     * appJson.categoryLike according to Checks.isEqual; any other key gets a shuffled list.
     */
    fun fetchCategoryBooks(key: String?, back: Callback<MutableList<Book>>?) {
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<Book>?>() {
            }.type
            val resultData = Gson().fromJson<ResultDataList<Book>>(readAsset("category"), type)

            if (!Checks.isEqual(AppManager.getInstance().getAppJson().categoryLike, key)) {
                resultData.list = resultData.list?.shuffled() as MutableList<Book>?
            }
            withContext(Dispatchers.Main) {
                back?.onSuccess(resultData.list)
            }
        }
    }

    /**
     * 最新更新
     */
    fun fetchChangedCartoons(back: Callback<MutableList<CartoonItem>>?) {
        if (AppManager.getInstance().isAgreed()) {
            // The home feed is delivered as CartoonItems with no conversion, unlike fetchBookPage,
            // which maps the same call to Books.
            CartoonRepository.loadHome(back)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<CartoonItem>?>() {
            }.type
            val resultData = Gson().fromJson<ResultDataList<CartoonItem>>(readAsset("changed", true), type)

            withContext(Dispatchers.Main) {
                back?.onSuccess(resultData.list)
            }
        }
    }

    fun fetchCartoonIndex(back: Callback<MutableList<CartoonIndexItem>>?) {
        if (AppManager.getInstance().isAgreed()) {
            CartoonRepository.loadIndex(back)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<CartoonIndexItem>?>() {
            }.type
            // The fallback index comes from the "indexOld" asset, parsed as a list of
            // CartoonIndexItem.
            val resultData = Gson().fromJson<ResultDataList<CartoonIndexItem>>(readAsset("indexOld", true), type)

            withContext(Dispatchers.Main) {
                back?.onSuccess(resultData.list)
            }
        }
    }

    /**
     * 加载更多书籍
     */
    fun fetchBookPage(back: Callback<MutableList<Book>>?, delayMillis: Long) {
        // The network path maps home-feed CartoonItems to Books the same way fetchBooksByCategory
        // does.
        if (AppManager.getInstance().isAgreed()) {
            CartoonRepository.loadHome(object : Callback<MutableList<CartoonItem>?> {
                override fun onSuccess(list: MutableList<CartoonItem>?) {
                    isLoading = false
                    val books = mutableListOf<Book>()
                    list?.forEach { items ->
                        books.add(Book().build(items))
                    }
                    back?.onSuccess(books)
                }

                override fun onError(code: Int, errMsg: String) {
                    isLoading = false
                    back?.onError(code, errMsg)
                }
            })
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            // Only the asset path is delayed, by delayMillis.
            delay(delayMillis)
            val type = object : TypeToken<ResultDataList<Book>?>() {
            }.type
            val resultData = Gson().fromJson<ResultDataList<Book>>(readAsset("other"), type)

            resultData.list = resultData.list?.shuffled() as MutableList<Book>?

            withContext(Dispatchers.Main) {
                back?.onSuccess(resultData.list)
            }
        }
    }


    /**
     * 获取其他书籍
     */
    fun loadOtherBooks(shuffle: Boolean = true): MutableList<Book>? {
        // Synchronous: the asset is read and parsed on the calling thread. With shuffle false the
        // asset order is kept.
        val type = object : TypeToken<ResultDataList<Book>?>() {
        }.type

        // This reads the same "other" asset that fetchBookPage uses, but returns the list directly
        // instead of through a callback.
        val resultData = Gson().fromJson<ResultDataList<Book>>(readAsset("other"), type)

        if (shuffle) resultData.list = resultData.list?.shuffled() as MutableList<Book>?

        return resultData.list
    }


    /**
     * decode true yields Core-decoded text; false reads the raw asset file bytes as a String in
     * the platform default charset.
     */
    fun readAsset(fileName: String, decode: Boolean = true, context: Context = AppManager.getInstance().getContext()): String? {
        // The default context is resolved from AppManager at each call, so it must be initialised
        // before the first read.
        return if (decode) {
            decodeAsset(fileName, context)
        } else {
            context.assets.open(fileName).use { inputStream ->
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                String(buffer)
            }
        }
    }

    // 经 Core 取出的内容为 Base64 编码
    fun decodeAsset(fileName: String, context: Context): String {
        // Core.typeJson is expected to return Base64 text for the given name. The decoded bytes
        // become a String in the platform default charset.
        val input = Core.typeJson(context, fileName)
        return String(Base64.decode(input, Base64.DEFAULT))
    }

    /**
     * 私藏
     */
    fun fetchPrivateBooks(shuffle: Boolean, back: Callback<MutableList<Book>>?) {
        if (AppManager.getInstance().isAgreed()) {
            // On the network path the shuffle argument has no effect; the repository order is kept
            // after mapping to Books.
            CartoonRepository.loadCartoonList(object : Callback<MutableList<CartoonItem>?> {
                override fun onSuccess(list: MutableList<CartoonItem>?) {
                    isLoading = false
                    val books = mutableListOf<Book>()
                    list?.forEach { items ->
                        books.add(Book().build(items))
                    }
                    back?.onSuccess(books)
                }

                override fun onError(code: Int, errMsg: String) {
                    isLoading = false
                    back?.onError(code, errMsg)
                }
            })

            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val type = object : TypeToken<ResultDataList<Book>?>() {
            }.type
            val resultData = Gson().fromJson<ResultDataList<Book>>(readAsset("private"), type)

            // shuffle true returns a shuffled list; false keeps asset order.
            if (shuffle) resultData.list = resultData.list?.shuffled() as MutableList<Book>?

            withContext(Dispatchers.Main) {
                back?.onSuccess(resultData.list)
            }
        }
    }

    fun getTaskConfig(): TaskConfig? {
        // The task config is parsed on the calling thread from the "task" asset on each call.
        return Gson().fromJson(readAsset("task"), TaskConfig::class.java)
    }
}
