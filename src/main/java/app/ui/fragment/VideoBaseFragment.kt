/*
 * Base for fragments that play a looping muted video and can open a rewarded ad on a timer to
 * unlock content. scheduleAutoPlay posts showUnlockAd after a delay from the online config.
 * showUnlockAd clears that timer, reports events, opens the reward video and calls the
 * onUnlockStart, onUnlockSuccess or onUnlockFailed hooks that subclasses override. The player
 * follows the fragment lifecycle: paused, resumed and released on destroy, when the handler is
 * also cleared.
 */
package app.ui.fragment

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.api.AdReporter
import app.config.ConfigKeys
import app.session.AppManager
import app.session.UserSession
import app.ui.base.BaseFragment
import app.catalog.Checks
import app.catalog.Logger
import app.catalog.NumberUtils
import app.catalog.ToastHelper
import ads.reward.RewardVideoManager
import ads.reward.outcome.RewardListener
import ads.reward.outcome.RewardOutcome
import com.anythink.core.api.ATAdInfo
import com.player.VideoPlayer

abstract class VideoBaseFragment : BaseFragment() {
    //视频播放
    @JvmField
    var player: VideoPlayer? = null
    @JvmField
    var handler: Handler? = null

    /**
     * Path of the last video requested; playVideo does nothing when asked for the same path again.
     */
    @JvmField
    var currentPath: String? = ""

    //开启定时任务，自动播放广告
    fun scheduleAutoPlay(): Boolean {
        // With no session the count is null, which is not 0, so nothing is scheduled.
        val count = UserSession.getInstance()?.getCurrentCount()
        //多少秒后，自动播放视频，0=关闭
        val duration = NumberUtils.parseInt(UserSession.getInstance()?.getOnlineConfig()?.auto_play_video)
        //如果开启了，延时自动播放
        if (count == 0 && duration > 0) {
            //自动显示视频广告
            handler = Handler(Looper.myLooper()!!)
            // Returns true only when a timer was posted.
            handler?.postDelayed(Runnable { showUnlockAd() }, (duration * 1000).toLong())
            return true
        }
        return false
    }

    /**
     * 自动播放广告：关闭广告计时器
     */
    fun showUnlockAd() {
        //关闭消息队列
        handler?.removeCallbacksAndMessages(null)
        // Cleared so a later cancelAutoPlay has nothing to cancel; a direct call also drops any
        // pending timer.
        handler = null
        onUnlockStart()

        //上报：点击
        AppManager.getInstance()?.trackEventWithValue(ConfigKeys.autoPlayClickKey, "click")
        val umVip = AppManager.getInstance()?.getAppJson()?.umVip
        AppManager.getInstance().trackEvent(umVip?.get(1))

        //自动领取奖励
        RewardVideoManager.openVideo(context, object : RewardListener() {
            override fun onOutcome(outcome: RewardOutcome) {
                //加载结束
                ToastHelper.dismissLoading()
                // A valid outcome raises the count that scheduleAutoPlay checks, and it only
                // schedules while that count is 0.
                if (outcome.valid) {
                    //增加，解锁的次数
                    UserSession.getInstance()?.incrementCurrentCount()
                    //刷新
                    onUnlockSuccess()
                } else {
                    onUnlockFailed()
                    //获取配置
                    val config = AppManager.getInstance()?.getConfig()
                    //提示错误
                    ToastHelper.show(config?.superConfig1?.error)
                }
            }

            override fun onAdInteraction(adInfo: ATAdInfo?, activity: Activity?) {
                // A tip is shown on ad interaction only when the tips data reports a valid VIP.
                if (UserSession.getInstance()?.getTipsData()?.isValidVip() == true) {
                    //获取配置
                    val config = AppManager.getInstance()?.getConfig()
                    //偿付方法
                    val unlockType = UserSession.getInstance()?.getOnlineConfig()?.unlock_vip_conf
                    val unlockList = AppManager.getInstance()?.getConfig()?.unlockStyle
                    val hasUnlockType = Checks.isValid(unlockType)
                    //按解锁方式在列表中的位置选择提示
                    var selectedIndex = -1
                    if (hasUnlockType) {
                        if (unlockList != null) {
                            for (i in unlockList.indices) {
                                val unlockName = unlockList[i]
                                if (TextUtils.equals(unlockName, unlockType)) {
                                    selectedIndex = i
                                    break
                                }
                            }
                        }
                        if (2 == selectedIndex || 4 == selectedIndex) {
                            ToastHelper.showTip(activity, config?.tips?.vipWa)
                        } else if (3 == selectedIndex) {
                            ToastHelper.showTip(activity, config?.tips?.vipJM)
                        } else if (5 == selectedIndex) {
                            ToastHelper.showTip(activity, config?.tips?.vipEh)
                        } else {
                            ToastHelper.showTip(activity, config?.tips?.vip)
                        }
                    } else {
                        ToastHelper.showTip(activity, config?.tips?.vip)
                    }
                }
            }
        })
        //上报：播放广告
        AdReporter.reportEvent(ConfigKeys.unlockVipKey)
    }

    /**
     * Unlike showUnlockAd and onDestroy, this keeps the handler reference.
     */
    open fun cancelAutoPlay() {
        // 清除所有消息（包括定时任务）
        handler?.removeCallbacksAndMessages(null)
        handler?.removeMessages(0)
    }

    //处理异常
    open fun onUnlockFailed() {
    }

    open fun onUnlockStart() {
    }

    open fun onUnlockSuccess() {
    }

    open fun playVideo(player: VideoPlayer?, assetsName: String?) {
        // A new player passed with the same path is ignored, because of this comparison.
        if (!Checks.isEqual(currentPath, assetsName)) {
            Logger.debug("showVideo-->path:$assetsName")
            // Path and player are stored before the empty check, so a second call with the same
            // empty path is skipped.
            currentPath = assetsName
            this.player = player
            if (Checks.isEmptyPath(assetsName)) {
                return
            }
            player?.setLoop(true)
            player?.setSoundMute(true)
            // The "http" prefix also covers https and is streamed by URI; any other path is opened
            // from the APK assets, where openFd throws for missing or compressed files, and
            // `hostActivity!!` throws if it is null.
            if (assetsName!!.startsWith("http")) {
                player?.setDataSource(Uri.parse(assetsName))
            } else {
                val descriptor = hostActivity!!.getResources().getAssets().openFd(assetsName)
                player?.setDataSource(descriptor)
            }
            player?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //视频播放
        player?.release()
        cancelAutoPlay()
        //空对象
        handler = null
    }

    override fun onPause() {
        super.onPause()
        //视频播放
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.resume()
    }

}
