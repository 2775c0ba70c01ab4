/*
 * Shows an unlock screen with an intro video, whose title, tips and button reflect UserSession's
 * unlock state using the superConfigJm strings. initView starts jm.mp4, then runs update() and
 * scheduleAutoPlay(). update() finishes the activity at the limit; otherwise it switches between a
 * first-time layout with three tips and a progress layout. Before any unlock exists, the unlock
 * button requires the agreement toggle to be selected, and the toggle's selected state is copied
 * onto the button. A successful unlock re-runs update().
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.pursue.suicide.roar.R
import app.ui.view.RoundedOutlineProvider
import app.catalog.DimenUtils
import app.catalog.ToastHelper
import app.session.AppManager
import app.session.UserSession
import app.config.ConfigKeys
import app.api.AdReporter

// Unlock fragment for the JM flow, with an intro video and an agreement check.
class UserJmFragment : VideoBaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_jm
    }

    private fun update() {
        if (UserSession.getInstance().isLimitReached()) {
            // At the limit, the toast text comes from superConfig1, and the event is reported via
            // AdReporter before the activity finishes.
            ToastHelper.show(AppManager.getInstance().getConfig().superConfig1?.success)
            AdReporter.reportEvent(ConfigKeys.unlockVipKey)
            activity?.finish()
            return
        }
        val hasRecord = UserSession.getInstance().hasCurrentUnlocks()
        val config = AppManager.getInstance().getConfig().superConfigJm
        if (hasRecord) {
            val remaining = UserSession.getInstance().getTotalLimit() - UserSession.getInstance().getCurrentCount()
            // Example: a total of 5 and a current count of 2 give remaining 3 for subTitle's
            // placeholder. The !! requires superConfigJm and its subTitle to be non-null.
            requireView().findViewById<TextView>(R.id.title).text = String.format(config?.subTitle!!, remaining)
            // INVISIBLE rather than GONE keeps the tips' space, so the views below do not shift.
            requireView().findViewById<LinearLayoutCompat>(R.id.tipsLayout).visibility =
                View.INVISIBLE
            // btn2 receives the current count first and then the total, e.g. 2 and 5, in that
            // order.
            requireView().findViewById<TextView>(R.id.btnUnlock).text = String.format(config?.btn2!!,UserSession.getInstance().getCurrentCount(),UserSession.getInstance().getTotalLimit())
            requireView().findViewById<TextView>(R.id.btnUnlock).setBackgroundResource(R.mipmap.img_1766377694585_80)
            // Selected here regardless of btnAgreement, since the agreement gate in onClick only
            // applies before any unlock exists.
            requireView().findViewById<TextView>(R.id.btnUnlock).isSelected = true
        } else {
            requireView().findViewById<TextView>(R.id.title).text = config?.title
            requireView().findViewById<LinearLayoutCompat>(R.id.tipsLayout).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.subTitle1).text = config?.tips1
            requireView().findViewById<TextView>(R.id.subTitle2).text = config?.tips2
            requireView().findViewById<TextView>(R.id.subTitle3).text = config?.tips3
            requireView().findViewById<TextView>(R.id.btnUnlock).text = config?.btn1
            requireView().findViewById<TextView>(R.id.btnUnlock).setBackgroundResource(R.drawable.btn_unlock_jm)
            // Set to unselected on this path; the next tap on btnAgreement copies the toggle's
            // state onto it again.
            requireView().findViewById<TextView>(R.id.btnUnlock).isSelected = false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (AppManager.getInstance().isDebug) {
            requireView().findViewById<ImageView>(R.id.btnClose)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnClose)?.setOnClickListener(this)
        }
        requireView().findViewById<ImageView>(R.id.btnAgreement)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnUnlock)?.setOnClickListener(this)
        // Clips the cover to rounded corners with a 20dp radius via the outline provider.
        requireView().findViewById<LinearLayoutCompat>(R.id.cover)?.outlineProvider =
            RoundedOutlineProvider(DimenUtils.dpToPx(20f))
        playVideo(requireView().findViewById(R.id.videoView), "jm.mp4")
        update()
        // Its Boolean result is ignored here, so there is no forced-panel fallback in this flow.
        scheduleAutoPlay()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnClose -> {
                activity?.finish()
            }

            R.id.btnAgreement -> {
                // Flips the toggle, then copies its new state onto btnUnlock so the button's
                // selected look follows the agreement.
                requireView().findViewById<ImageView>(R.id.btnAgreement).isSelected =
                    !requireView().findViewById<ImageView>(R.id.btnAgreement).isSelected
                requireView().findViewById<TextView>(R.id.btnUnlock).isSelected = requireView().findViewById<ImageView>(R.id.btnAgreement).isSelected
            }

            R.id.btnUnlock -> {
                // The agreement is only required while no unlock record exists. Without it,
                // unlockTips is shown and no ad starts.
                if (!UserSession.getInstance()
                        .hasCurrentUnlocks() && !requireView().findViewById<ImageView>(R.id.btnAgreement).isSelected
                ) {
                    ToastHelper.show(AppManager.getInstance().getConfig().superConfigJm?.unlockTips)
                    return
                }
                showUnlockAd()
            }
        }
    }

    override fun onUnlockSuccess() {
        super.onUnlockSuccess()
        update()
    }
}
