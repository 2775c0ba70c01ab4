/*
 * Runs a three-step task page. Its texts come from the app JSON, and the first resume opens a
 * rewarded video. Each later resume or step click recomputes progress from 0 to 3 and redraws the
 * steps. getTaskStatus reads shared state from TaskManager and AppManager and reports an event
 * code for each branch. Only on a click does it clear the package, delete the file or request
 * another ad. At progress 3, updateStatus calls completeTask, which rewards the user, resets task
 * state and closes the page.
 */
package com.cc.task.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.anythink.core.api.ATAdInfo
import com.cc.ui.widgets.HandelImage
import com.cc.ui.widgets.ToolsBar
import com.pursue.suicide.roar.R
import ads.reward.RewardVideoManager
import ads.reward.outcome.RewardListener
import ads.reward.outcome.RewardOutcome
import app.api.AdReporter
import app.config.ConfigKeys
import app.session.AppManager
import app.session.UserSession
import app.task.TaskManager
import app.ui.base.BaseActivity
import app.catalog.Checks
import app.catalog.DimenUtils
import app.catalog.EventBus
import app.catalog.NumberUtils
import app.catalog.PackageUtils
import app.catalog.PrefsStore
import app.catalog.ToastHelper

class TaskCpmActivity : BaseActivity(), View.OnClickListener {

    private var type: String? = null
    /**
     * Set on the first onResume so the initial ad request happens once; later resumes only refresh
     * the status.
     */
    private var adRequested = false
    /**
     * Set by the first valid reward outcome; getTaskStatus then returns 1 through its unlocked
     * branch when no earlier branch matched.
     */
    private var unlocked = false
    /**
     * The number of background seconds needed, together with a valid package and a recorded
     * timestamp, for immediate progress 3.
     */
    private val requiredSeconds: Int = 15
    /**
     * With a recorded timestamp and no package or file match, 10,000 ms since that timestamp is
     * enough for progress 3.
     */
    private val waitMillis: Long = 10 * 1000L;

    // 初始化工作
    override fun initView(savedInstanceState: Bundle?) {
        super.restoreStatusBar()

        // 获取参数
        type = intent.getStringExtra("type")
        val appJson = AppManager.getInstance().getAppJson()

        // 顶部工具栏
        val toolsBar: ToolsBar = findViewById(R.id.toolsBar)
        // 设置 ToolsBar 监听器
        toolsBar.setOnToolsBarListener(object : ToolsBar.OnToolsBarListener {
            override fun onBack() {
                finish()
            }
        })

        // 设置标题
        toolsBar.setTitle(String.format(appJson?.cpmTitle ?: "", this.type))

        // 主界面内容
        val subTitle = findViewById<TextView>(R.id.subTitle)
        // The subtitle format receives 3 and then the type, in that order, so its placeholders
        // must match that order.
        subTitle.text = String.format(appJson?.cpmSubtitle ?: "", 3, this.type)
        findViewById<TextView>(R.id.tips).text = appJson?.cpmTips;
        findViewById<TextView>(R.id.step1).text = appJson?.cpmStep1;
        findViewById<TextView>(R.id.step2).text = appJson?.cpmStep2;
        findViewById<TextView>(R.id.step3).text = appJson?.cpmStep3;
        findViewById<TextView>(R.id.status).text =
            NumberUtils.highlight(String.format(appJson?.cpmStatus ?: "", 3))

        // 底部步骤
        val step1: TextView = findViewById(R.id.status1)
        val step2: TextView = findViewById(R.id.status2)
        val step3: TextView = findViewById(R.id.status3)

        // 设置点击事件
        step1.setOnClickListener(this)
        step2.setOnClickListener(this)
        step3.setOnClickListener(this)

        step1.text = "去完成"
        step2.text = "去完成"
        step3.text = "去完成"
    }

    private fun requestUnlockAd() {
        RewardVideoManager.openVideo(this.context, object : RewardListener() {

            // 广告结果回调
            override fun onOutcome(outcome: RewardOutcome) {
                ToastHelper.dismissLoading()
                // Only the first valid outcome unlocks; a second valid outcome, or any invalid
                // one, shows the configured error toast instead.
                if (!unlocked && outcome.valid == true) {
                    unlocked = true
                } else {
                    // 已解锁或结果无效时提示错误
                    val superConfig = AppManager.getInstance().getConfig().superConfig1
                    ToastHelper.show(superConfig?.error)
                }
            }

            // 广告交互回调
            override fun onAdInteraction(adInfo: ATAdInfo?, activity: Activity?) {
                if(UserSession.getInstance().getTipsData().isValidTask()){
                    val task = UserSession.getInstance().getTipsData().task
                    // A task prompt without text shows no tip.
                    val txt = String.format(task?.txt ?: "", type)
                    ToastHelper.showTip(activity, txt)
                }
            }
        }, true)
    }

    /**
     * 获取当前任务状态
     *
     * @param performStep 是否执行对应步骤的操作（点击时为 true）
     * @return 任务进度，0 到 3
     */
    private fun getTaskStatus(performStep: Boolean): Int {
        val pkg = TaskManager.getResolvedPackage() // 目标应用包名
        val lastTimestamp = TaskManager.getLastTimestamp() // 上次记录的时间戳
        val timeDiff = System.currentTimeMillis() - lastTimestamp // 距上次记录的时间差（毫秒）
        val bgSeconds = AppManager.getInstance().getBackgroundSeconds()
        val latestFile = TaskManager.findLatestFile() // 最新的文件

        // 包名有效且时长达标
        if (Checks.isValid(pkg) && bgSeconds >= requiredSeconds && lastTimestamp > 0) {
            AdReporter.reportEvent(ConfigKeys.cpmTaskKey, 0.0, 5, null)
            AdReporter.reportEvent(ConfigKeys.cpmTaskKey, 0.0, 6, null)
            return 3
        } else if (Checks.isValid(pkg) && bgSeconds > 0) {
            AdReporter.reportEvent(ConfigKeys.cpmTaskKey, 0.0, 5, null)
        }

        if (Checks.isValid(pkg) && lastTimestamp > 0) {
            // Side effects such as clearing, deleting or requesting an ad run only when performStep
            // is true. Resume passes false, so just viewing the page never triggers them.
            if (performStep) PackageUtils.clearPackage(pkg)
            AdReporter.reportEvent(ConfigKeys.cpmTaskKey, 0.0, 4, null)
            return 2
        } else if (latestFile != null && latestFile.exists()) {
            if (performStep) PackageUtils.deleteFile(latestFile)
            AdReporter.reportEvent(ConfigKeys.cpmTaskKey, 0.0, 4, null)
            return 1
        } else if (lastTimestamp > 0 && timeDiff >= waitMillis) {
            AdReporter.reportEvent(ConfigKeys.cpmTaskKey, 0.0, 6, null)
            return 3
        } else if (unlocked) {
            if (performStep) {
                requestUnlockAd()
                AdReporter.reportEvent(ConfigKeys.cpmTaskKey, 0.0, 2, null)
            }
            return 1
        } else {
            if (performStep) {
                requestUnlockAd()
                AdReporter.reportEvent(ConfigKeys.cpmTaskKey, 0.0, 2, null)
            }
            return 0
        }
    }

    override fun onClick(view: android.view.View?) {
        updateStatus(getTaskStatus(true))
    }

    override fun onResume() {
        super.onResume()
        // The first resume opens the ad instead of evaluating, so no status is drawn until a later
        // resume or click.
        if (!adRequested) {
            adRequested = true;
            requestUnlockAd()
        } else {
            updateStatus(getTaskStatus(false))
        }
    }

    private fun completeTask() {
        // 更新任务数和弹窗提示
        var taskSuccess = AppManager.getInstance().getAppJson().taskSuccess!!;
        ToastHelper.show(String.format(taskSuccess, type))
        val keys = AppManager.getInstance().getAppJson().keys!!;
        PrefsStore.putString(keys[22]!!, "")
        UserSession.getInstance().incrementTotalCount() // 任务数 +1
        TaskManager.reset()
        finish() // 自动关闭页面
        EventBus.post(ConfigKeys.taskCloseKey)
    }

    private fun updateStatus(status: Int) {

        val step1: TextView = findViewById(R.id.status1)
        val step2: TextView = findViewById(R.id.status2)
        val step3: TextView = findViewById(R.id.status3)
        val arrow: HandelImage = findViewById(R.id.handel)

        fun setStepStatus(view: TextView, isFinished: Boolean) {
            view.text = if (isFinished) "已完成" else "去完成"
            view.isSelected = isFinished
        }

        // 0：三步均未完成
        // 1：完成第一步
        // 2：完成第二步
        // 3：三步全部完成

        // 计算是否完成
        val isStep1Done =
            (status == 1 || (status == 2 || status == 3))
        val isStep2Done = (status == 2) || (status == 3)
        val isStep3Done = (status == 3)

        // 分别设置每一步的文字与选中状态
        setStepStatus(step1, isStep1Done)
        setStepStatus(step2, isStep2Done)
        setStepStatus(step3, isStep3Done)

        // 根据状态确定箭头位置
        val marginDp = when (status) {
            0 -> 66f   // 初始
            1 -> 119f  // 第一步完成
            2 -> 180f  // 第二步完成
            3 -> 0f    // 第三步完成
            else -> 66f
        }

        val marginPx = DimenUtils.dpToPx(marginDp);
        arrow.applyMargin(marginPx, findViewById(R.id.content))
        // Reaching 3 from either a resume or a click completes the task at once, which finishes
        // the activity.
        if (status >= 3) {
            // 任务已全部完成，自动结束页面
            completeTask()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cpm
    }

}
