/*
 * Base activity whose onCreate sets the subclass layout, then styles the status bar, then calls
 * initView. It also routes a chapter tap. A null chapter or item category 1 opens
 * MoreBookActivity. Otherwise ChapterUnlockManager decides: free chapters are unlocked directly,
 * and paid ones go through UserSession's scheduled unlock or a valid rewarded video. Subclasses
 * hear of a successful unlock through onChapterUnlocked.
 */
package app.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import ads.reward.RewardVideoManager
import ads.reward.outcome.RewardListener
import ads.reward.outcome.RewardOutcome
import app.config.ConfigKeys
import app.session.AppManager
import app.session.UserSession
import app.catalog.ChapterUnlockManager
import app.catalog.DimenUtils
import app.catalog.ToastHelper
import com.anythink.core.api.ATAdInfo
import com.cc.entity.Book
import com.cc.entity.Chapter
import com.cc.ui.activity.MoreBookActivity
import com.google.gson.Gson

/**
 * Activity 基类
 */
abstract class BaseActivity : AppCompatActivity() {

    val context: Context get() = this
    abstract fun getLayoutId(): Int

    /**
     * Changes only the translucent-status bit and leaves the other window flags as they are. The
     * attributes are assigned back so that the window applies them.
     */
    open fun setTranslucentStatus(translucent: Boolean) {
        val winParams = window.attributes
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        if (translucent) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        window.attributes = winParams
    }

    /**
     * 打开章节或更多页面
     *
     * @param bookId  书籍id
     * @param chapter 章节
     */
    fun openChapter(bookId: String?,chapter: Chapter?,book: Book?) {
        if (chapter == null || chapter.itemCategory == 1) {
            val intent = Intent(this@BaseActivity, MoreBookActivity::class.java)
            if(book!=null){
                // The book is sent as JSON under the "book" extra only when one is given.
                intent.putExtra("book",  Gson().toJson(book))
            }
            startActivity(intent)
        } else {
            if (ChapterUnlockManager.isUnlocked(bookId, chapter)) {
                onChapterUnlocked(bookId, chapter.chapterId)
            } else {
                // isFree must be exactly true, so a null value counts as a paid chapter.
                if (chapter?.isFree == true) {
                    // The callback fires only when unlockChapter returns true.
                    if (ChapterUnlockManager.unlockChapter(bookId, chapter.chapterId)) {
                        onChapterUnlocked(bookId, chapter.chapterId)
                    }
                } else {
                    // Only an explicit false from isLimitReached hands the unlock to UserSession.
                    // Any other result leads to the rewarded video.
                    if (UserSession.getInstance().isLimitReached() == false) {
                        UserSession.getInstance().scheduleUnlock(this, 0)
                    } else {
                        // "click" is tracked before the video opens. After a valid outcome, the
                        // same key is tracked again with the book id, and bookId!! throws there if
                        // it is null.
                        AppManager.getInstance().trackEventWithValue(ConfigKeys.unlockChapterKey, "click")
                        RewardVideoManager.openVideo(context, object : RewardListener() {
                            override fun onOutcome(outcome: RewardOutcome) {
                                if (outcome.valid) {
                                    val unlocked = ChapterUnlockManager.unlockChapter(bookId, chapter?.chapterId)
                                    AppManager.getInstance().trackEventWithValue(ConfigKeys.unlockChapterKey, bookId!!)
                                    if (unlocked) {
                                        onChapterUnlocked(bookId, chapter?.chapterId)
                                    }
                                } else {
                                    // An invalid outcome unlocks nothing and only shows the
                                    // config's videoTips text.
                                    ToastHelper.show(AppManager.getInstance().getAppJson().videoTips)
                                }
                            }

                            override fun onAdInteraction(atAdInfo: ATAdInfo?, activity: Activity?) {
                                super.onAdInteraction(atAdInfo, activity)
                                // The unlock tip is shown over the ad's activity only when the
                                // tips data reports a valid unlock.
                                if (UserSession.getInstance().getTipsData().isValidUnlock()) {
                                    ToastHelper.showTip(
                                        activity,
                                        UserSession.getInstance().getTipsData().unlock?.txt
                                    )
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * 章节解锁后回调，子类可重写以处理 UI 刷新等
     */
    open fun onChapterUnlocked(bookId: String?, chapterId: String?) {
    }

    fun setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true)
        }

        // On Lollipop and later the translucent flag set above is cleared at once. The layout then
        // extends under a transparent status bar that the window draws. Only KitKat keeps the
        // translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    fun setStatusBarDark(dark: Boolean) {
        DimenUtils.setDarkStatusBar(this, dark)
    }

    fun restoreStatusBar() {
        // Switches to a light status bar only when it is currently dark.
        if (DimenUtils.isDarkStatusBar(this)) {
            setStatusBarDark(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutRes = getLayoutId()
        // A layout id of 0 sets no content view, so the subclass must set one itself.
        if (layoutRes != 0) {
            setContentView(layoutRes)
        }

        setupStatusBar()

        // Runs last, so the content view and status bar are already set up when the subclass looks
        // up its views.
        initView(savedInstanceState)
    }

    abstract fun initView(savedInstanceState: Bundle?)
}
