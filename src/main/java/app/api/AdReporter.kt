/*
 * Sends user and ad reporting requests to the server through ReportApi and hands each result to an
 * optional Callback. Every public method first checks ApiConfig's host validity and, when it
 * fails, answers the callback at once without a request. Otherwise it builds a form field map,
 * runs the call on the io scheduler and delivers the response on the Android main thread to a
 * ResultObserver subclass. The login observer saves the user to UserSession or falls back to a
 * guest user. The report observer stores the limit-ad flag in PrefsStore, and the click and
 * impression observers only forward the result.
 */
package app.api

import ads.reward.RewardVideoManager
import app.callback.Callback
import app.config.ConfigKeys
import app.dialog.ResultObserver
import app.net.ApiFactory
import app.session.AppManager
import app.session.UserSession
import app.catalog.Checks
import app.catalog.PrefsStore
import com.anythink.core.api.ATAdInfo
import com.cc.entity.Report
import com.cc.entity.UserInfo
import com.cc.net.entity.ResultData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

object AdReporter {

    /**
     * On a server error the caller still gets onSuccess, with a guest user built by UserSession,
     * so callers of fetchUserInfo never receive onError from this observer.
     */
    class UserInfoObserver(private val callback: Callback<UserInfo>?) : ResultObserver<UserInfo>() {
        override fun showError(response: ResultData<UserInfo>) {
            val user = UserSession.getInstance().createGuestUser()
            callback?.onSuccess(user)
        }

        override fun onSuccess(response: ResultData<UserInfo>) {
            // The user is saved before the callback runs, so code inside the callback already sees
            // the new user in UserSession.
            UserSession.getInstance().saveUserInfo(response.data)

            callback?.onSuccess(response.data)
        }
    }

    /**
     * 获取用户信息
     */
    fun fetchUserInfo(callback: Callback<UserInfo>?) {
        // Without a valid host no request is made, and the guest user is passed back at once on
        // the calling thread rather than on the main thread.
        if (!ApiConfig.getInstance().isHostValid()) {
            val user = UserSession.getInstance().createGuestUser()
            callback?.onSuccess(user)
            return
        }
        // The emulator field is always sent as the fixed string "0".
        ApiFactory.client
                .create(ReportApi::class.java)
                .guestLogin("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserInfoObserver(callback))

    }

    /**
     * Of the four observers in this object, only this one writes anything beyond calling the
     * callback.
     */
    class ReportObserver(private val callback: Callback<Report>?) : ResultObserver<Report>() {
        override fun showError(response: ResultData<Report>) {
            callback?.onError(response.code, response.error())
        }

        override fun onSuccess(response: ResultData<Report>) {
            // The flag is written only when data is present, and it is the Checks.isEqual result
            // of comparing "1" with limit_ad. A response with null data leaves the stored flag as
            // it was, but onSuccess is still called with null.
            if (response.data != null) {
                PrefsStore.put(
                        ConfigKeys.limitAdKey,
                        Checks.isEqual("1", response.data?.limit_ad)
                )
            }

            callback?.onSuccess(response.data)
        }
    }

    /**
     * 上报广告事件
     */
    fun reportAdEvent(
            event: String?, ecpm: Double?,
            reportData: Int?,
            atAdInfo: ATAdInfo?,
            callback: Callback<Report>?
    ) {
        // Failure is reported with code 0 and the apiError text from the app json, on the calling
        // thread.
        if (!ApiConfig.getInstance().isHostValid()) {
            callback?.onError(
                    0,
                    AppManager.getInstance().getAppJson().apiError!!
            )
            return
        }
        // For the event matching sixteenthKey, the call returns silently with no callback, both
        // when there is no ad info and when the show id passes isValid.
        if (Checks.isEqual(ConfigKeys.sixteenthKey, event)
                && (atAdInfo == null || Checks.isValid(atAdInfo.showId))) {
            return
        }
        // Values are built with string templates, so an ecpm of 1.5 is sent as "1.5", and a null
        // ecpm or reportData is sent as the text "null". ad_source is always "9".
        val map = HashMap<String, String>()
        map["event_name"] = event!!
        map["ecpm"] = "$ecpm"
        map["report_data"] = "$reportData"
        map["ad_source"] = "9"
        // The three ad fields are added only when ad info is given, so calls made through
        // reportEvent never send trans_id, source_type or network_id.
        if (atAdInfo != null) {
            map["trans_id"] = atAdInfo.showId
            map["source_type"] = atAdInfo.adSourceAdType.toString()
            map["network_id"] = atAdInfo.networkFirmId.toString()
        }
        ApiFactory.client
                .create(ReportApi::class.java)
                .postReportData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReportObserver(callback))
    }


    /**
     * 上报事件（不带广告信息）
     */
    fun reportEvent(
            event: String?, ecpm: Double? = null,
            reportData: Int? = null,
            callback: Callback<Report>? = null
    ) {
        // Sends the same report with no ad fields; the sixteenthKey event is then always dropped.
        reportAdEvent(event, ecpm, reportData, null, callback)
    }


    /**
     * Forwards the response code and error text on failure and the data on success, with no side
     * effects.
     */
    class AdClickObserver(private val callback: Callback<Report>?) : ResultObserver<Report>() {
        override fun showError(response: ResultData<Report>) {
            callback?.onError(response.code, response.error())
        }

        override fun onSuccess(response: ResultData<Report>) {
            callback?.onSuccess(response.data)
        }
    }

    /**
     * 广告点击上报
     */
    fun sendAdClick(ad: ATAdInfo?, callback: Callback<Report>?) {
        if (!ApiConfig.getInstance().isHostValid()) {
            callback?.onError(0, AppManager.getInstance().getAppJson().apiError!!)
            return
        }
        // With a null ad nothing happens: no request is sent and the callback is never called.
        ad?.let {
            val map = HashMap<String, String>()
            map["ad_id"] = it.placementId
            map["trans_id"] = it.showId
            // The stored show status is sent only when non-empty, under the key held at index 1 of
            // the app json's videoShow list.
            val showImpression = RewardVideoManager.storageShowStatus()
            if (Checks.isNotEmpty(showImpression)) {
                map[AppManager.getInstance().getAppJson().videoShow!![1]!!] = showImpression!!
            }

            ApiFactory.client
                    .create(ReportApi::class.java)
                    .postAdClick(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AdClickObserver(callback))
        }

    }

    /**
     * Works the same way as AdClickObserver but is used for impression reports.
     */
    class ImpressionObserver(private val callback: Callback<Report>?) : ResultObserver<Report>() {
        override fun showError(response: ResultData<Report>) {
            callback?.onError(response.code, response.error())
        }

        override fun onSuccess(response: ResultData<Report>) {
            callback?.onSuccess(response.data)
        }
    }


    /**
     * 广告展示上报
     */
    fun sendImpression(ad: ATAdInfo?, showLadder: String?, callback: Callback<Report>?) {
        if (!ApiConfig.getInstance().isHostValid()) {
            callback?.onError(0, AppManager.getInstance().getAppJson().apiError!!)
            return
        }
        // As in sendAdClick, a null ad sends no request and gives no callback.
        ad?.let {
            val map = HashMap<String, String>()
            map["ad_id"] = it.placementId
            map["ad_type"] = it.adSourceAdType.toString()
            map["ecpm"] = "${it.ecpm}"
            map["trans_id"] = it.showId
            map["network_firm_id"] = it.networkFirmId.toString()
            map["network_type"] = it.adNetworkType
            val showImpression = RewardVideoManager.storageShowStatus()
            if (Checks.isNotEmpty(showImpression)) {
                map[AppManager.getInstance().getAppJson().videoShow!![1]!!] = showImpression!!
            }

            // showLadder is added under the key at index 2 of videoShow, and only when non-empty.
            // With both optional keys present, the map holds eight fields.
            if (Checks.isNotEmpty(showLadder)) {
                map[AppManager.getInstance().getAppJson().videoShow!![2]!!] = showLadder!!
            }

            ApiFactory.client
                    .create(ReportApi::class.java)
                    .postImpressions(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ImpressionObserver(callback))
        }

    }
}
