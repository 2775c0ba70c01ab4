/*
 * Default unlock screen. initView wires the unlock button to the base class's showUnlockAd,
 * renders the texts, then starts the base class's auto play. After each successful unlock, update
 * runs again: it closes the screen once the limit is reached, or otherwise refreshes the button
 * with the remaining count.
 */
package app.core.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.session.AppManager
import app.session.UserSession
import app.catalog.ToastHelper
import app.ui.fragment.VideoBaseFragment
import com.pursue.suicide.roar.R

/**
 * Default unlock style, texts from superConfig1.
 */
class VipFragment : VideoBaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_vip

    override fun initView(savedInstanceState: Bundle?) {
        findView<View>(R.id.btnUnlock).setOnClickListener { showUnlockAd() }
        update()
        scheduleAutoPlay()
    }

    /**
     * The base class handles the unlock first; update then re-renders from the new counts.
     */
    override fun onUnlockSuccess() {
        super.onUnlockSuccess()
        update()
    }

    private fun update() {
        val config = AppManager.getInstance().getConfig().superConfig1
        // Once the limit is reached, the screen shows the success text and finishes instead of
        // rendering.
        if (UserSession.getInstance().isLimitReached()) {
            ToastHelper.show(config?.success)
            activity?.finish()
            return
        }
        findView<TextView>(R.id.title).text = config?.title
        findView<TextView>(R.id.tips).text = config?.tips
        // 剩余次数填入 btn2，例如总数 6、已解锁 2 显示 4
        val remaining = UserSession.getInstance().getTotalLimit() - UserSession.getInstance().getCurrentCount()
        findView<TextView>(R.id.btnUnlock).text =
            if (UserSession.getInstance().hasCurrentUnlocks()) String.format(config?.btn2 ?: "", remaining) else config?.btn1
    }
}
