/*
 * Runs an unlock screen in which four UnlockWaView lines are started, and the user's chosen line
 * leads to an unlock ad. initView fills in the superConfigWa text, picks a random latency and
 * calls update(). Without an unlock record, update() schedules runStartSequence after a random
 * delay, which starts the lines with staggered values. With a record, it shows all lines at once
 * plus the unlocked panel, labelled with the stored line id. onOnlineSelected saves the id in
 * PrefsStore under "online" and shows the ad, and a successful unlock re-runs update().
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.AdReporter
import app.config.ConfigKeys
import app.session.AppManager
import app.session.UserSession
import com.cc.ui.widgets.HandelImage
import com.cc.ui.widgets.UnlockWaView
import com.pursue.suicide.roar.R
import app.catalog.DimenUtils
import app.catalog.ImageLoader
import app.catalog.NumberUtils
import app.catalog.PackageUtils
import app.catalog.PrefsStore
import app.catalog.ToastHelper

// Unlock fragment for the WA flow, where the user picks one of several online lines.
class UserWaFragment : VideoBaseFragment(), View.OnClickListener,
    UnlockWaView.OnlineListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_wa
    }

    /**
     * The default of 15 is overwritten in initView with NumberUtils.randomInt(15, 30); update()
     * shows it as text such as "22ms".
     */
    var onlineLatencyMs: Int = 15

    /**
     * Requires a live view because of requireView(). The limit check runs first and finishes the
     * activity, so the later steps only run while unlocks remain.
     */
    private fun update() {
        if (UserSession.getInstance().isLimitReached()) {
            ToastHelper.show(AppManager.getInstance().getConfig().superConfigWa?.success)
            AdReporter.reportEvent(ConfigKeys.unlockVipKey)
            activity?.finish()
            return
        }
        val hasRecord = UserSession.getInstance().hasCurrentUnlocks()
        val config = AppManager.getInstance().getConfig().superConfigWa
        if (hasRecord) {
            requireView().findViewById<TextView>(R.id.loading)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.line)?.visibility = View.GONE

            requireView().findViewById<TextView>(R.id.title)?.visibility = View.VISIBLE
            // Starts all four lines with a zero value, so the whole list appears at once when a
            // record already exists.
            showAllOnline()
            requireView().findViewById<ConstraintLayout>(R.id.unlocked)?.visibility = View.VISIBLE
            
            // Reads the id saved by onOnlineSelected, defaulting to 1; a stored 3 yields "线路3".
            requireView().findViewById<TextView>(R.id.onlineUnlockTitle)?.text = "线路" + PrefsStore.get(
                "online",
                1
            )
            requireView().findViewById<TextView>(R.id.onlineUnlockSubTitle)?.text =
                config?.waItemTips
            requireView().findViewById<TextView>(R.id.onlineUnlockState)?.text =
                "" + onlineLatencyMs + "ms"
            val remaining =
                UserSession.getInstance().getTotalLimit() - UserSession.getInstance().getCurrentCount()
            // Example: a total of 5 and a current count of 2 give remaining 3 for waBtnTips. The
            // !! requires superConfigWa and its waBtnTips to be non-null.
            requireView().findViewById<TextView>(R.id.unlockTips)?.text =
                NumberUtils.highlight(String.format(config?.waBtnTips!!, remaining))
            requireView().findViewById<TextView>(R.id.btnUnlock)?.text = config?.waBtn
            // btnUnlock's click listener is attached only here, so before any unlock record the ad
            // is reached through onOnlineSelected instead.
            requireView().findViewById<TextView>(R.id.btnUnlock)?.setOnClickListener(this)
            requireView().findViewById<HandelImage>(R.id.handle1)?.setImageResource(0)
            requireView().findViewById<HandelImage>(R.id.handle2)?.setImageResource(R.mipmap.img_1766377694569_25)
        } else {
            // Clears the handle2 image that the record branch sets; handle1 is set later by
            // resetHandleImage during the start sequence.
            requireView().findViewById<HandelImage>(R.id.handle2)?.setImageResource(0)
            requireView().findViewById<TextView>(R.id.loading)?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.unlocked)?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.unlockDef2)?.visibility = View.GONE
            // The delay is NumberUtils.randomInt(888, 1600) milliseconds. The companion helper is
            // used so the callback checks that the view still exists before requireView() runs.
            requireView().findViewById<TextView>(R.id.loading)?.postDelayed(
              { runStartSequence(this@UserWaFragment) },
              NumberUtils.randomInt(888, 1600).toLong())
        }
    }

    /**
     * Each line gets its id 1 to 4, a growing second argument from 1300 to 2500, and this fragment
     * as its listener.
     */
    fun startOnlineSequence() {
        requireView().findViewById<ConstraintLayout>(R.id.unlockDef2)?.visibility = View.VISIBLE
        requireView().findViewById<UnlockWaView>(R.id.online1)
            ?.start(1, 1300L, this)
        requireView().findViewById<UnlockWaView>(R.id.online2)
            ?.start(2, 1500L, this)
        requireView().findViewById<UnlockWaView>(R.id.online3)
            ?.start(3, 2000L, this)
        requireView().findViewById<UnlockWaView>(R.id.online4)
            ?.start(4, 2500L, this)
        // handle1's image is set 1399 ms after the sequence starts, through the null-checked
        // companion helper.
        requireView().findViewById<ConstraintLayout>(R.id.unlockDef2)
            ?.postDelayed({ resetHandleImage(this@UserWaFragment) }, 1399L)
    }

    /**
     * Same ids and listener as startOnlineSequence, but every line gets 0 as its second argument.
     */
    fun showAllOnline() {
        requireView().findViewById<ConstraintLayout>(R.id.unlockDef2)?.visibility = View.VISIBLE
        val base = 0L
        requireView().findViewById<UnlockWaView>(R.id.online1)?.start(1, base, this)
        requireView().findViewById<UnlockWaView>(R.id.online2)?.start(2, base, this)
        requireView().findViewById<UnlockWaView>(R.id.online3)?.start(3, base, this)
        requireView().findViewById<UnlockWaView>(R.id.online4)?.start(4, base, this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (AppManager.getInstance().isDebug) {
            requireView().findViewById<ImageView>(R.id.btnClose)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnClose)?.setOnClickListener(this)
        }
        // Chosen once per initView, so the latency text stays the same across update() calls.
        onlineLatencyMs = NumberUtils.randomInt(15, 30)
        requireView().findViewById<TextView>(R.id.appName)?.text = PackageUtils.getAppName()
        val config = AppManager.getInstance().getConfig().superConfigWa
        requireView().findViewById<TextView>(R.id.title)?.text = config?.waTitle
        requireView().findViewById<TextView>(R.id.loading)?.text = config?.waLoading
        requireView().findViewById<TextView>(R.id.subTips1)?.text = config?.waSubTips1
        requireView().findViewById<TextView>(R.id.subTips2)?.text = config?.waSubTips2
        requireView().findViewById<TextView>(R.id.subTips3)?.text = config?.waSubTips3
        requireView().findViewById<TextView>(R.id.subTips4)?.text = config?.waSubTips4
        requireView().findViewById<TextView>(R.id.subTips5)?.text = config?.waSubTips5
        val iconView = requireView().findViewById<ImageView>(R.id.appIcon)
        ImageLoader.load(iconView, R.drawable.ic_launcher, DimenUtils.dpToPx(20f))
        update()
        scheduleAutoPlay()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnClose -> {
                activity?.finish()
            }

            R.id.btnUnlock -> {
                showUnlockAd()
            }
        }
    }

    /**
     * Called by UnlockWaView with the line's id. Saving the id before showUnlockAd lets the next
     * update() label the unlocked line with it.
     */
    override fun onOnlineSelected(id: Int) {
        PrefsStore.put("online", id)
        showUnlockAd()
    }

    override fun onUnlockSuccess() {
        super.onUnlockSuccess()
        update()
    }

    companion object {
        /**
         * Static helpers take the fragment explicitly; they do nothing if the view is gone when
         * the delayed call runs.
         */
        private fun resetHandleImage(target: UserWaFragment) {
          target.view?.findViewById<HandelImage>(R.id.handle1)
            ?.setImageResource(R.mipmap.img_1766377694569_25)
        }

        private fun runStartSequence(target: UserWaFragment) {
            // The null check matters because startOnlineSequence calls requireView(), which throws
            // once the view is gone.
            if (target.view != null) target.startOnlineSequence()
        }
    }
}
