/*
 * Hosts a full-screen unlock screen. On creation it sets AppManager's unlock-bypassed flag,
 * cancels the UserSession unlock timer, adds one chosen fragment into R.id.frameLayout and reports
 * ConfigKeys.unlockVipKey to AdReporter. The fragment is chosen by finding the online config's
 * unlock_vip_conf in the app config's unlockStyle list, with VipFragment as the fallback. The
 * bypass flag is set in initView and in each onResume and cleared in finish. The back key is
 * swallowed.
 */
package com.cc.ui.activity

import android.os.Bundle
import android.text.TextUtils
import app.api.AdReporter
import app.ui.base.BaseActivity
import app.config.ConfigKeys
import app.session.AppManager
import app.session.UserSession
import app.ui.fragment.UserGhFragment
import app.ui.fragment.UserJmFragment
import app.ui.fragment.UserWaFragment
import app.core.ui.fragment.VipFragment
import app.ui.fragment.VipFragmentBk
import app.ui.fragment.VipFragmentEh
import app.core.ui.fragment.VipFragmentV2
import app.ui.fragment.VipFragmentV3
import app.catalog.Logger
import com.pursue.suicide.roar.R

class UnlockActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        AppManager.getInstance().setUnlockBypassed(true)
        //取消倒计时
        UserSession.getInstance().cancelUnlockTimer()
        val type: String? = UserSession.getInstance().getOnlineConfig().unlock_vip_conf
        Logger.debug("unlockStyle-->type:$type")
        // A null or empty unlock_vip_conf skips the lookup and adds VipFragment directly.
        if (!TextUtils.isEmpty(type)) {
            // The position of type within config.unlockStyle picks the fragment; a missing list or
            // an unknown type gives -1 and the default branch.
            val styleIndex =
                AppManager.getInstance().getConfig().unlockStyle?.indexOf(type) ?: -1
            // Example: if type equals the fourth entry of unlockStyle, indexOf gives 3 and
            // UserJmFragment is added. Positions 2 and 4 both add UserWaFragment.
            when (styleIndex) {
                0 -> supportFragmentManager.beginTransaction().add(R.id.frameLayout, VipFragmentV2()).commit()
                1 -> supportFragmentManager.beginTransaction().add(R.id.frameLayout, VipFragmentV3()).commit()
                2 -> supportFragmentManager.beginTransaction().add(R.id.frameLayout, UserWaFragment()).commit()
                3 -> supportFragmentManager.beginTransaction().add(R.id.frameLayout, UserJmFragment()).commit()
                4 -> supportFragmentManager.beginTransaction().add(R.id.frameLayout, UserWaFragment()).commit()
                5 -> supportFragmentManager.beginTransaction().add(R.id.frameLayout, VipFragmentEh()).commit()
                6 -> supportFragmentManager.beginTransaction().add(R.id.frameLayout, VipFragmentBk()).commit()
                7 -> supportFragmentManager.beginTransaction().add(R.id.frameLayout, UserGhFragment()).commit()
                else -> supportFragmentManager.beginTransaction().add(R.id.frameLayout, VipFragment()).commit()
            }
        } else {
            supportFragmentManager.beginTransaction().add(R.id.frameLayout, VipFragment()).commit()
        }

        // The report is sent whichever fragment was added.
        AdReporter.reportEvent(ConfigKeys.unlockVipKey)
    }

    //禁用返回键
    override fun onBackPressed() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_unlock
    }

    override fun finish() {
        super.finish()
        // The flag is cleared after super.finish(), so it drops whenever the activity finishes
        // through this method.
        AppManager.getInstance().setUnlockBypassed(false)
    }

    override fun onResume() {
        super.onResume()
        // initView runs only once, so setting the flag here again applies it each time the
        // activity comes back to the foreground.
        AppManager.getInstance().setUnlockBypassed(true)
    }
}
