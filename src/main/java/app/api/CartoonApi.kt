/*
 * Declares the cartoon content endpoints as Retrofit POST calls. Each returns an RxJava Observable
 * of ResultData with a nullable payload, and list endpoints wrap their items in ResultDataList.
 */
package app.api

import com.cc.entity.BookDetailNet
import com.cc.entity.CartoonIndex
import com.cc.entity.CartoonItem
import com.cc.entity.ChapterData
import com.cc.net.entity.ResultData
import com.cc.net.entity.ResultDataList
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CartoonApi {

    /**
     * This call has no form encoding and no parameters, so the request sends no fields.
     */
    @POST("user/cartoon_blood_list")
    fun fetchBloodList(): Observable<ResultData<ResultDataList<CartoonItem>?>>


    @FormUrlEncoded
    @POST("user/cartoon_chapter")
    fun fetchChapter(@Field("book_id") bookId: String?, @Field("chapter_id") chapterId: String?): Observable<ResultData<ChapterData?>>

    @FormUrlEncoded
    @POST("user/cartoon_detail")
    fun fetchDetail(@Field("book_id") bookId: String?): Observable<ResultData<BookDetailNet?>>

    @POST("user/cartoon_like")
    fun fetchLikedList(): Observable<ResultData<ResultDataList<CartoonItem>?>>

    /**
     * Every entry in params is sent as a form field, so callers choose the filter keys themselves.
     */
    @FormUrlEncoded
    @POST("user/cartoon_cate")
    fun fetchCartoonCategories(@FieldMap params: Map<String, String>): Observable<ResultData<ResultDataList<CartoonItem>?>>

    @POST("user/new_index_list")
    fun fetchNewIndex(): Observable<ResultData<CartoonIndex?>>
}
