/*
 * Gates, initializes and launches rewarded-video ads through the AnyThink SDK, and relays ad
 * events to one pending listener. sdkInit starts the SDK and init preloads the configured
 * placement; both are skipped when ads are switched off. openVideo stores the caller's listener
 * and then starts AdVideoActivity, and notifyShown, notifyClicked and notifyCompleted forward
 * events to whichever listener is stored. Only one listener is held at a time, so a second
 * openVideo before completion replaces the first. checkAdFb separately snapshots the top ready ad
 * into preferences under videoShowKey.
 */
package ads.reward

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.ad.interstitial.InterstitialAdManager
import app.config.ConfigKeys
import app.crypto.SignCipher
import app.session.AppManager
import app.session.UserSession
import app.task.TaskManager
import app.catalog.Checks
import app.catalog.PackageUtils
import app.catalog.PrefsStore
import ads.reward.outcome.RewardListener
import ads.reward.outcome.RewardOutcome
import ads.reward.support.AppConfig
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd
import com.cc.ads.widgets.AdVideoActivity
import com.cc.task.ui.dialog.TaskInterceptDialog

object RewardVideoManager {

    /**
     * Read once, when the object is first accessed; the !! makes that first access throw if the
     * config has no adKey.
     */
    private var adKey: String? = AppManager.getInstance().getConfig().adKey!!
    /**
     * Set by openVideo and cleared by notifyCompleted, so it belongs to the video currently being
     * shown.
     */
    private var pendingListener: RewardListener? = null

    fun init(activity: Activity) {
        // Init stops here when any gate in canShowAd fails; the preload below is also skipped when
        // preloading is disabled or the placement id is empty.
        if (!canShowAd()) {
            return
        }
        if (!AppManager.getInstance().isAdPreloadDisabled()) {
            val placementId = AppConfig.getInstance().getPlacementId()
            if (Checks.isEmpty(placementId)) {
                return
            }
            ATRewardVideoAutoAd.init(activity, arrayOf(placementId), null)
        }
    }

    fun clearOnCreate() {
        // checkAdFb calls this first, so a missing ad or a thrown error leaves no earlier snapshot
        // behind.
        PrefsStore.put(ConfigKeys.videoShowKey, "")
    }

    fun storageShowStatus(): String? {
        return PrefsStore.getString(ConfigKeys.videoShowKey)
    }

    fun sdkInit(context: Context) {
        if (Checks.isNotEmpty("YOUR_ANYTHINK_APP_ID") && Checks.isNotEmpty(adKey)) {
            ATSDK.setNetworkLogDebug(AppManager.getInstance().isDebug)
            ATSDK.setAdLogoVisible(AppManager.getInstance().isDebug)
            ATSDK.init(context, "YOUR_ANYTHINK_APP_ID", adKey)
            ATSDK.setChannel(PackageUtils.getChannel())
            ATSDK.start()
        }
    }

    fun canShowAd(): Boolean {
        // Three gates in order: the online close-ad flag, the locally stored limit flag, then both
        // the app id and adKey being present.
        val isCloseAd = UserSession.getInstance().getOnlineConfig().isCloseAd
        if (isCloseAd) return false
        if (PrefsStore.getBoolean(ConfigKeys.limitAdKey, false) == true) return false
        return Checks.isNotEmpty("YOUR_ANYTHINK_APP_ID") && Checks.isNotEmpty(adKey)
    }

    fun notifyShown(adInfo: ATAdInfo?) {
        pendingListener?.onAdShown(adInfo)
    }

    fun notifyCompleted(outcome: RewardOutcome) {
        val cb = pendingListener
        // Cleared before the callback runs, so a listener that calls openVideo inside onOutcome
        // keeps its new listener, and each outcome is delivered at most once.
        pendingListener = null
        cb?.onOutcome(outcome)
    }

    fun notifyClicked(adInfo: ATAdInfo?, activity: Activity?) {
        pendingListener?.onAdInteraction(adInfo, activity)
    }

    fun checkAdFb(placementId: String?): String? {
        clearOnCreate()
        return try {
            val adStatus = ATRewardVideoAutoAd.checkAdStatus(placementId)
            val atTopAdInfo = adStatus.getATTopAdInfo()
            if (atTopAdInfo != null) {
                // The stored value is the startKey int, an underscore, then the encrypted top-ad
                // info, e.g. startKey 3 gives "3_" followed by the cipher text; it is both saved
                // and returned.
                val key = PrefsStore.getInt(ConfigKeys.startKey, 0).toString()
                val encrypted = key + "_" + SignCipher.encrypt(adStatus.getATTopAdInfo().toString())
                PrefsStore.put(ConfigKeys.videoShowKey, encrypted)
                encrypted
            } else {
                null
            }
        } catch (t: Throwable) {
            // Any throwable from the SDK or the cipher yields null, with the snapshot already
            // cleared.
            t.printStackTrace()
            null
        }
    }

    fun startAd(activity: Activity, placementId: Long = 500L) {
        val interstitialAdManager = InterstitialAdManager()
        // A new InterstitialAdManager is made on each call; the Long, 500 by default, goes to
        // scheduleShow unchanged.
        interstitialAdManager.scheduleShow(activity, placementId)
    }

    fun openVideo(
        context: Context?,
        listener: RewardListener?,
        isTask: Boolean = false,
        taskType: Int = 0
    ) {
        if (context == null) return
        // Non-task opens are blocked while TaskManager asks to intercept: a dialog is shown and
        // the stored listener is left as it was.
        if (!isTask && TaskManager.shouldIntercept()) {
            TaskInterceptDialog(context).show()
            return
        }
        // Stored before the activity starts so its earliest events reach this listener.
        pendingListener = listener
        context.startActivity(Intent(context, AdVideoActivity::class.java).apply {
            putExtra("task", isTask)
            putExtra("scene", taskType)
            // NEW_TASK lets this start from a context that is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
