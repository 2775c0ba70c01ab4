/*
 * Shows a centered dialog that offers two tasks, with its texts, steps and labels all taken from
 * the app JSON held by AppManager. Showing it reports event code 1 under taskInterceptKey and
 * reloads the task whitelist. Tapping a task either completes it at once or reports code 2 and
 * opens TaskCpmActivity. The dialog closes on its close button, on instant completion, or when an
 * EventBus post carries taskCloseKey; initView registers it as a listener so that post can reach
 * it.
 */
package com.cc.task.ui.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cc.base.BaseDialog
import com.cc.task.ui.activity.TaskCpmActivity
import com.cc.ui.widgets.StyleImageView
import com.pursue.suicide.roar.R
import ads.reward.RewardVideoManager
import app.config.ConfigKeys
import app.api.AdReporter
import app.session.AppManager
import app.session.UserSession
import app.task.TaskManager
import app.ui.view.RoundedOutlineProvider
import app.catalog.Checks
import app.catalog.DimenUtils
import app.catalog.EventBus
import app.catalog.ToastHelper

class TaskInterceptDialog(context: Context) : BaseDialog(context), View.OnClickListener,
    EventBus.Listener {
    /**
     * Registers with EventBus before the views are set up, so a taskCloseKey post can dismiss the
     * dialog. Each text is set through safe calls, so a missing view or a null app JSON leaves
     * that field empty instead of throwing.
     */
    override fun initView() {
        EventBus.register(this)
        setGravity(Gravity.CENTER, DimenUtils.dpToPx(44f))
        val appJson = AppManager.getInstance().getAppJson()
        findViewById<TextView>(R.id.taskTitle)?.text = appJson?.taskTitle
        findViewById<TextView>(R.id.taskDescribe)?.text = appJson?.taskDescribe
        findViewById<TextView>(R.id.taskStep1)?.text = appJson?.taskStep1
        findViewById<TextView>(R.id.taskStep2)?.text = appJson?.taskStep2
        findViewById<TextView>(R.id.taskStep3)?.text = appJson?.taskStep3
        findViewById<TextView>(R.id.taskStep4)?.text = appJson?.taskStep4
        val task1 = findViewById<TextView>(R.id.taskType1)
        val task2 = findViewById<TextView>(R.id.taskType2)
        task1?.text = appJson?.taskType1
        task2?.text = appJson?.taskType2
        task1?.setOnClickListener(this)
        task2?.setOnClickListener(this)
        findViewById<ImageView>(R.id.taskClose)?.setOnClickListener(this)
        val header = findViewById<StyleImageView>(R.id.taskHeader)
        header?.outlineProvider = RoundedOutlineProvider(DimenUtils.dpToPx(23f))
    }

    fun handleTaskType(taskType: String) {
        // Completes the task directly when no reward video can be shown or test mode is on: the
        // taskSuccess template is formatted with the task label, the user's total count goes up,
        // and the dialog closes.
        if (!RewardVideoManager.canShowAd() || AppManager.getInstance().isTestMode) {
            //没有视频广告直接完成
            val template = AppManager.getInstance().getAppJson().taskSuccess!!
            val message = String.format(template, taskType)
            ToastHelper.show(message)
            UserSession.getInstance().incrementTotalCount()
            dismiss()
        } else {
            // Uses the same key as show() but with code 2 instead of 1, so a tap can be told apart
            // from a display.
            AdReporter.reportEvent(
                ConfigKeys.taskInterceptKey, 0.0, 2, null
            )
            val taskModel = TaskManager.getCpmTask()
            //模式2不打开任务页面
            if (2 == taskModel.mode) {
                return
            }
            val intent = Intent(context, TaskCpmActivity::class.java)
            // The extra is the label without its last two characters, so a 6-character label
            // passes its first 4.
            intent.putExtra("type", taskType.substring(0, taskType.length - 2))
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.taskType1) {
            // Reads the label from the app JSON again at click time and passes an empty string if
            // it is missing.
            handleTaskType(AppManager.getInstance().getAppJson()?.taskType1 ?: "")
        } else if (v?.id == R.id.taskType2) {
            handleTaskType(AppManager.getInstance().getAppJson()?.taskType2 ?: "")
        } else if (v?.id == R.id.taskClose) {
            dismiss()
        }
    }

    override fun show() {
        // The report and the whitelist reload come after super.show(), so they run every time the
        // dialog is shown.
        super.show()
        AdReporter.reportEvent(
            ConfigKeys.taskInterceptKey,
            0.0, 1, null
        )
        TaskManager.reloadWhitelist()
    }

    override fun onEvent(key: String, obj: Any?) {
        if (Checks.isEqual(ConfigKeys.taskCloseKey, key)) {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_task_intercept
    }
}
