/*
 * Drives an unlock screen whose panel and text follow the user's unlock state in UserSession and
 * the superConfigGH strings from AppManager's config. initView wires the clicks and calls
 * update(). update() finishes the activity once the limit is reached; otherwise it shows either
 * the remaining-unlocks title or the default title and subtitle. showUnlockPanel repeats
 * update()'s layout but always shows the unlock panel. forcedDisplay links the two: once it is set
 * by a cover tap, a false scheduleAutoPlay() or an unlock start with no prior unlocks, update()
 * defers to showUnlockPanel.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.AdReporter
import app.config.ConfigKeys
import app.session.AppManager
import app.session.UserSession
import app.catalog.DimenUtils
import app.catalog.Logger
import app.catalog.ToastHelper
import com.cc.ui.widgets.HandelImage
import com.pursue.suicide.roar.R

// Unlock fragment for the GH flow.
class UserGhFragment : VideoBaseFragment(), View.OnClickListener {

    // Once set, update() keeps showing the unlock panel instead of hiding it.
    var forcedDisplay = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_gh
    }

    /**
     * Must run only while the view exists, since every branch uses requireView(). The limit check
     * comes first, so no layout work happens once the activity is finishing.
     */
    private fun update() {
        if (UserSession.getInstance().isLimitReached()) {
            // At the limit, the toast text comes from superConfigEh rather than superConfigGH, and
            // the event is reported before finishing.
            ToastHelper.show(AppManager.getInstance().getConfig().superConfigEh?.success)
            AdReporter.reportEvent(ConfigKeys.unlockVipKey)
            activity?.finish()
            return
        }
        val hasRecord = UserSession.getInstance().hasCurrentUnlocks()
        val config = AppManager.getInstance().getConfig().superConfigGH
        Logger.debug("update-->existVipRecord:$hasRecord")
        val sideMargin = DimenUtils.dpToPx(61f)
        if (hasRecord) {
            requireView().findViewById<ConstraintLayout>(R.id.unlock).visibility = View.VISIBLE
            // Example: a total limit of 5 and a current count of 2 give remaining 3, which
            // String.format puts into btn2's placeholder.
            val remaining = UserSession.getInstance().getTotalLimit() - UserSession.getInstance().getCurrentCount()
            // The !! throws if superConfigGH or its btn2 is null, so this branch requires both.
            requireView().findViewById<TextView>(R.id.title).text = String.format(config?.btn2!!, remaining)
            requireView().findViewById<TextView>(R.id.subTitle).apply {
                visibility = View.GONE
                text = ""
            }
            val btn = requireView().findViewById<TextView>(R.id.btnUnlock)
            // The cast requires btnUnlock's parent to be a LinearLayoutCompat. The params are
            // reassigned so the 41dp top margin takes effect.
            val layoutParams = (btn.layoutParams as LinearLayoutCompat.LayoutParams)
            layoutParams.setMargins(sideMargin, DimenUtils.dpToPx(41f), sideMargin, 0)
            btn.layoutParams = layoutParams
        } else {
            // Without this check, a forced panel would be hidden again by later update() calls
            // such as the one in onUnlockFailed.
            if (forcedDisplay) {
                showUnlockPanel()
                return
            }
            requireView().findViewById<ConstraintLayout>(R.id.unlock).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.title).text = config?.title
            requireView().findViewById<TextView>(R.id.subTitle).apply {
                visibility = View.VISIBLE
                text = config?.subTitle
            }
            val btn = requireView().findViewById<TextView>(R.id.btnUnlock)
            val layoutParams = (btn.layoutParams as LinearLayoutCompat.LayoutParams)
            // The top margin is 30dp here versus 41dp in the unlock-record branch; the side
            // margins stay 61dp in both.
            layoutParams.setMargins(sideMargin, DimenUtils.dpToPx(30f), sideMargin, 0)
            btn.layoutParams = layoutParams
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (AppManager.getInstance().isDebug) {
            requireView().findViewById<ImageView>(R.id.btnClose)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnClose)?.setOnClickListener(this)
        }
        requireView().findViewById<TextView>(R.id.btnUnlock)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.cover)?.setOnClickListener(this)
        val btn = requireView().findViewById<TextView>(R.id.btnUnlock)
        val config = AppManager.getInstance().getConfig().superConfigGH
        // The button text is set only once here; neither update() nor showUnlockPanel changes it
        // later.
        btn.text = config?.btn1
        requireView().findViewById<HandelImage>(R.id.handle1)
          .setImageResource(R.mipmap.img_1766377694570_27)
        update()
        // scheduleAutoPlay() comes from VideoBaseFragment. When it returns false, the panel is
        // shown at once and pinned via forcedDisplay so later update() calls keep it.
        if (!scheduleAutoPlay()) {
            forcedDisplay = true
            showUnlockPanel()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnClose -> {
                activity?.finish()
            }

            R.id.btnUnlock -> {
                showUnlockAd()
            }

            R.id.cover -> {
                forcedDisplay = true
                showUnlockPanel()
            }

        }
    }

    override fun onUnlockStart() {
        super.onUnlockStart()
        // Pins the panel before the first unlock, so the update() in onUnlockFailed keeps it
        // visible instead of taking the hide branch.
        if (!UserSession.getInstance().hasCurrentUnlocks()) forcedDisplay = true
    }

    override fun onUnlockFailed() {
        super.onUnlockFailed()
        update()
    }

    override fun onUnlockSuccess() {
        super.onUnlockSuccess()
        update()
    }

    /**
     * Same layout as update() but without the limit check or the forcedDisplay branch. The panel
     * is made visible first in every case.
     */
    fun showUnlockPanel() {
        requireView().findViewById<ConstraintLayout>(R.id.unlock).visibility = View.VISIBLE
        val hasRecord = UserSession.getInstance().hasCurrentUnlocks()
        val config = AppManager.getInstance().getConfig().superConfigGH
        val sideMargin = DimenUtils.dpToPx(61f)
        if (hasRecord) {
            val remaining = UserSession.getInstance().getTotalLimit() - UserSession.getInstance().getCurrentCount()
            requireView().findViewById<TextView>(R.id.title).text = String.format(config?.btn2!!, remaining)
            requireView().findViewById<TextView>(R.id.subTitle).apply {
                visibility = View.GONE
                text = ""
            }
            val btn = requireView().findViewById<TextView>(R.id.btnUnlock)
            val layoutParams = (btn.layoutParams as LinearLayoutCompat.LayoutParams)
            layoutParams.setMargins(sideMargin, DimenUtils.dpToPx(41f), sideMargin, 0)
            btn.layoutParams = layoutParams
        } else {
            requireView().findViewById<TextView>(R.id.title).text = config?.title
            requireView().findViewById<TextView>(R.id.subTitle).apply {
                visibility = View.VISIBLE
                text = config?.subTitle
            }
            val btn = requireView().findViewById<TextView>(R.id.btnUnlock)
            val layoutParams = (btn.layoutParams as LinearLayoutCompat.LayoutParams)
            layoutParams.setMargins(sideMargin, DimenUtils.dpToPx(30f), sideMargin, 0)
            btn.layoutParams = layoutParams
        }
    }
}
