/*
 * Runs an ad-based unlock screen whose texts come from the superConfigBk config section and whose
 * state follows the UserSession counters. initView fills the step labels and titles, wires the
 * clicks and calls update; if scheduleAutoPlay returns false, the unlock panel opens at once.
 * Clicking a step opens the panel and btnUnlock calls showUnlockAd, while the inherited unlock
 * callbacks lead back into update. The unlockRequested flag is the only state kept here: once set,
 * update keeps the panel visible instead of hiding it.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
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

class VipFragmentBk : VideoBaseFragment(), View.OnClickListener {

    /**
     * Set by a step click, by onUnlockStart when there are no unlocks, or when scheduleAutoPlay
     * returns false; nothing in this class resets it, so the panel stays requested from then on.
     */
    var unlockRequested: Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_user_bk

    override fun initView(savedInstanceState: Bundle?) {
        // The close button is shown and wired only when AppManager reports a debug build.
        if (AppManager.getInstance().isDebug) {
            findCachedViewById(R.id.btnClose)?.setVisibility(View.VISIBLE)
            findCachedViewById(R.id.btnClose)?.setOnClickListener(this)
        }

        findCachedViewById(R.id.step1)?.setOnClickListener(this)
        findCachedViewById(R.id.step2)?.setOnClickListener(this)
        findCachedViewById(R.id.step3)?.setOnClickListener(this)
        findCachedViewById(R.id.btnUnlock)?.setOnClickListener(this)

        // config.step is a format pattern filled with 1, 2 and 3 for the three step labels; config
        // and step must be non-null here or the !! throws.
        val config = AppManager.getInstance().getConfig().superConfigBk
        (findCachedViewById(R.id.stepTitle) as TextView).text = config?.title
        (findCachedViewById(R.id.step1) as TextView).text = java.lang.String.format(config?.step!!, 1)
        (findCachedViewById(R.id.step2) as TextView).text = java.lang.String.format(config?.step!!, 2)
        (findCachedViewById(R.id.step3) as TextView).text = java.lang.String.format(config?.step!!, 3)
        (findCachedViewById(R.id.title) as TextView).text = config?.subTitle
        (findCachedViewById(R.id.handle1) as HandelImage).setImageResource(R.mipmap.img_1766377694570_27)

        update()

        if (!scheduleAutoPlay()) {
            unlockRequested = true
            showUnlockPanel()
        }
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == R.id.step1 || viewId == R.id.step2 || viewId == R.id.step3) {
            unlockRequested = true
            showUnlockPanel()
        } else if (viewId == R.id.btnUnlock) {
            showUnlockAd()
        } else if (viewId == R.id.btnClose) {
            activity?.finish()
        }
    }

    /**
     * Marks the panel as requested only when the session has no unlocks yet, so a later update
     * shows btn1 in a visible panel rather than hiding it.
     */
    override fun onUnlockStart() {
        super.onUnlockStart()
        if (!UserSession.getInstance().hasCurrentUnlocks()) {
            unlockRequested = true
        }
    }

    override fun onUnlockFailed() {
        super.onUnlockFailed()
        update()
    }

    override fun onUnlockSuccess() {
        super.onUnlockSuccess()
        update()
    }

    private fun update() {
        // At the limit the screen ends before any view is touched: the success text is toasted,
        // unlockVipKey is reported with 0.00 and 3, and the activity finishes.
        if (UserSession.getInstance().isLimitReached()) {
            val config = AppManager.getInstance().getConfig().superConfigBk
            ToastHelper.show(config?.success)
            AdReporter.reportEvent(ConfigKeys.unlockVipKey, 0.00, 3, null)
            activity?.finish()
            return
        }

        val hasUnlocks: Boolean = UserSession.getInstance().hasCurrentUnlocks()
        val config = AppManager.getInstance().getConfig().superConfigBk
        (findCachedViewById(R.id.btnUnlock) as RelativeLayout).setSelected(true)
        Logger.debug("update-->existVipRecord:$hasUnlocks")

        // Example: a total limit of 5 with a current count of 2 shows btn2 formatted with 3 beside
        // the wider 204 dp status image; the narrower 159 dp image goes with btn1.
        if (hasUnlocks) {
            (findCachedViewById(R.id.unlock) as ConstraintLayout).setVisibility(View.VISIBLE)
            val disCount: Int = UserSession.getInstance().getTotalLimit() - UserSession.getInstance().getCurrentCount()
            (findCachedViewById(R.id.textUnlock) as TextView).setText(
                java.lang.String.format(config?.btn2!!, disCount)
            )
            (findCachedViewById(R.id.status) as ImageView).getLayoutParams().width = DimenUtils.dpToPx(204f)
            (findCachedViewById(R.id.status) as ImageView).setImageResource(R.mipmap.img_1766377694564_5)
        } else if (unlockRequested) {
            // showUnlockPanel checks the session again, finds no unlocks and shows the panel with
            // btn1, while the branch below hides the panel.
            showUnlockPanel()
        } else {
            (findCachedViewById(R.id.unlock) as ConstraintLayout).setVisibility(View.GONE)
            (findCachedViewById(R.id.textUnlock) as TextView).setText(config?.btn1)
            (findCachedViewById(R.id.status) as ImageView).getLayoutParams().width = DimenUtils.dpToPx(159f)
            (findCachedViewById(R.id.status) as ImageView).setImageResource(R.mipmap.img_1766377694565_8)
        }
    }

    /**
     * Makes the unlock container visible in every case, then sets the status width, image and
     * button text from the current unlock state, using the same layout as update for each case.
     */
    fun showUnlockPanel() {
        val config = AppManager.getInstance().getConfig().superConfigBk

        (findCachedViewById(R.id.unlock) as ConstraintLayout).setVisibility(View.VISIBLE)
        val hasUnlocks: Boolean = UserSession.getInstance().hasCurrentUnlocks()
        if (hasUnlocks) {
            (findCachedViewById(R.id.status) as ImageView).getLayoutParams().width = DimenUtils.dpToPx(204f)
            (findCachedViewById(R.id.status) as ImageView).setImageResource(R.mipmap.img_1766377694564_5)
            val disCount: Int = UserSession.getInstance().getTotalLimit() - UserSession.getInstance().getCurrentCount()
            (findCachedViewById(R.id.textUnlock) as TextView).setText(
                java.lang.String.format(config?.btn2!!, disCount)
            )
        } else {
            (findCachedViewById(R.id.status) as ImageView).getLayoutParams().width = DimenUtils.dpToPx(159f)
            (findCachedViewById(R.id.status) as ImageView).setImageResource(R.mipmap.img_1766377694565_8)
            (findCachedViewById(R.id.textUnlock) as TextView).setText(config?.btn1)
        }
    }
}
