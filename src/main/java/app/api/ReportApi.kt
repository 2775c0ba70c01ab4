/*
 * Declares the form-encoded POST endpoints that AdReporter calls. Each returns an Observable of
 * ResultData for AdReporter's observers to handle.
 */
package app.api

import com.cc.entity.Report
import com.cc.entity.UserInfo
import com.cc.net.entity.ResultData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ReportApi {
    @FormUrlEncoded
    @POST("user/guest_login")
    fun guestLogin(@Field("emulator") emulator: String?): Observable<ResultData<UserInfo>>

    /**
     * The whole map is sent as form fields, so the fields that arrive are exactly the keys
     * AdReporter put in the map.
     */
    @FormUrlEncoded
    @POST("content/report_data")
    fun postReportData(@FieldMap params: MutableMap<String, String>): Observable<ResultData<Report>>

    @FormUrlEncoded
    @POST("ad/ad_click")
    fun postAdClick(@FieldMap params: MutableMap<String, String>): Observable<ResultData<Report>>

    @FormUrlEncoded
    @POST("ad/report_impressions")
    fun postImpressions(@FieldMap params: MutableMap<String, String>): Observable<ResultData<Report>>
}
