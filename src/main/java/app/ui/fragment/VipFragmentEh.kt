/*
 * Runs a second unlock screen driven by the superConfigEh config section and the UserSession
 * counters. initView sets the btn1 label, blocks user scrolling, wires the clicks, calls update
 * and then scheduleAutoPlay. Clicking the cover or btnNavigation reveals the unlock panel with the
 * config title. btnUnlock calls showUnlockAd, and each successful unlock runs update again, which
 * either finishes the screen at the limit or shows the remaining count.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.api.AdReporter
import app.config.ConfigKeys
import app.session.AppManager
import app.session.UserSession
import app.catalog.ToastHelper
import com.pursue.suicide.roar.R

class VipFragmentEh : VideoBaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_user_eh

    override fun initView(savedInstanceState: Bundle?) {
        if (AppManager.getInstance().isDebug) {
            findCachedViewById(R.id.btnClose)?.setVisibility(View.VISIBLE)
            findCachedViewById(R.id.btnClose)?.setOnClickListener(this)
        }

        findCachedViewById(R.id.btnUnlock)?.setOnClickListener(this)
        findCachedViewById(R.id.btnNavigation)?.setOnClickListener(this)
        findCachedViewById(R.id.cover)?.setOnClickListener(this)

        (findCachedViewById(R.id.btnUnlock) as TextView).setText(
            AppManager.getInstance().getConfig().superConfigEh?.btn1
        )

        (findCachedViewById(R.id.scrollView) as NestedScrollView).setOnTouchListener { v, event ->
            onScrollTouch(
                v,
                event
            )
        }

        update()

        scheduleAutoPlay()
    }

    /**
     * Bound as the scroll view's touch listener; because it returns true, NestedScrollView never
     * handles the touch itself, so drags do not scroll it.
     */
    fun onScrollTouch(v: View, event: MotionEvent?): Boolean {
        return true // 返回 true 表示消费此触摸事件
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == R.id.btnClose) {
            activity?.finish()
        } else if (viewId == R.id.btnUnlock) {
            showUnlockAd()
        } else if (viewId == R.id.cover || viewId == R.id.btnNavigation) {
            (findCachedViewById(R.id.unlock) as ConstraintLayout).setVisibility(View.VISIBLE)
            (findCachedViewById(R.id.title) as TextView).setText(
                AppManager.getInstance().getConfig().superConfigEh?.title
            )
        }
    }

    override fun onUnlockSuccess() {
        super.onUnlockSuccess()
        update()
    }

    private fun update() {
        // At the limit the success text is toasted, unlockVipKey is reported with 0.00 and 3, and
        // the activity finishes.
        if (UserSession.getInstance().isLimitReached()) {
            val config = AppManager.getInstance().getConfig().superConfigEh
            ToastHelper.show(config?.success)
            AdReporter.reportEvent(ConfigKeys.unlockVipKey, 0.00, 3, null)
            activity?.finish()
            return
        }

        // There is no else branch, so with no unlocks the panel keeps whatever visibility and
        // title a click gave it; with unlocks the title becomes subTitle formatted with the
        // remaining count, so a total of 5 with 1 used gives 4.
        if (UserSession.getInstance().hasCurrentUnlocks()) {
            (findCachedViewById(R.id.unlock) as ConstraintLayout).setVisibility(View.VISIBLE)
            val disCount: Int = UserSession.getInstance().getTotalLimit() - UserSession.getInstance().getCurrentCount()
            (findCachedViewById(R.id.title) as TextView).setText(
                java.lang.String.format(
                    AppManager.getInstance().getConfig().superConfigEh?.subTitle!!, disCount
                )
            )
        }
    }
}
