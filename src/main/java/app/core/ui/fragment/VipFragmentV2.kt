/*
 * Alternative unlock screen. initView sets the static texts once: title, people count, tips and up
 * to five labels. It also shows the close button only when the config allows it and wires unlock
 * to showUnlockAd. update, run at start and after each unlock, either finishes the activity at the
 * limit or refreshes the line text and the unlock button.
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
 * First unlock style of config.unlockStyle, texts from superConfig4.
 */
class VipFragmentV2 : VideoBaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_vip_v2

    override fun initView(savedInstanceState: Bundle?) {
        val config = AppManager.getInstance().getConfig().superConfig4
        // The close button is visible only when config.close is true, and it is hidden when the
        // config is missing.
        findView<View>(R.id.btnClose).visibility = if (config?.close == true) View.VISIBLE else View.GONE
        findView<View>(R.id.btnClose).setOnClickListener { activity?.finish() }
        findView<View>(R.id.btnUnlock).setOnClickListener { showUnlockAd() }
        // The title comes from the config's enter field.
        findView<TextView>(R.id.title).text = config?.enter
        findView<TextView>(R.id.people).text = config?.people
        findView<TextView>(R.id.tips).text = config?.tips
        val labels = listOf(config?.label1, config?.label2, config?.label3, config?.label4, config?.label5)
        // Null labels are dropped and the rest are joined one per line; if all five are null, the
        // text is empty.
        findView<TextView>(R.id.labels).text = labels.filterNotNull().joinToString("\n")
        update()
        scheduleAutoPlay()
    }

    override fun onUnlockSuccess() {
        super.onUnlockSuccess()
        update()
    }

    private fun update() {
        val config = AppManager.getInstance().getConfig().superConfig4
        // Same limit check as at start, so an unlock that reaches the limit closes the screen.
        if (UserSession.getInstance().isLimitReached()) {
            ToastHelper.show(config?.success)
            activity?.finish()
            return
        }
        // For example, a total of 5 with 3 used gives 2, which goes into the btn2 format.
        val remaining = UserSession.getInstance().getTotalLimit() - UserSession.getInstance().getCurrentCount()
        // line is reset on each update.
        findView<TextView>(R.id.line).text = config?.line
        findView<TextView>(R.id.btnUnlock).text =
            if (UserSession.getInstance().hasCurrentUnlocks()) String.format(config?.btn2 ?: "", remaining) else config?.btn1
    }
}
