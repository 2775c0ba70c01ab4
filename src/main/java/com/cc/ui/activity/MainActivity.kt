/*
 * Hosts four fragment tabs in a ViewPager2 that changes page only through the bottom navigation
 * bar, and announces tab changes over EventBus. initView starts reward video and event tracking,
 * disables swiping, and routes menu selections through onTabSelected. It also registers a page
 * callback that posts the previous and new index and adjusts the status bar. TabAdapter creates
 * and caches one fragment per position. onResume reads delay_unlock_vip from the online config and
 * may schedule an unlock through UserSession.
 */
package com.cc.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import ads.reward.RewardVideoManager
import app.config.ConfigKeys
import app.session.AppManager
import app.session.UserSession
import app.ui.base.BaseActivity
import app.ui.fragment.BookshelfFragment
import app.ui.fragment.CategoryFragment
import app.ui.fragment.ErrorFragment
import app.ui.fragment.HomeOldFragment
import app.ui.fragment.MineFragment
import app.catalog.DimenUtils
import app.catalog.EventBus
import app.catalog.NumberUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pursue.suicide.roar.R
import java.util.LinkedHashMap

class MainActivity : BaseActivity() {
    private var viewPager: ViewPager2? = null
    /**
     * Index of the shown page, which is -1 until the first onPageSelected and is the
     * previousTabKey value posted on that first change.
     */
    private var currentTab = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        RewardVideoManager.init(this)
        val appJson = AppManager.getInstance().getAppJson()
        // The second umApp entry is the event that gets tracked.
        AppManager.getInstance().trackEvent(appJson.umApp?.get(1))
        restoreStatusBar()

        // 查找页面
        viewPager = findViewById(R.id.viewPager)
        if (viewPager != null) {
            // With swiping off, pages change only when onTabSelected calls setCurrentItem.
            viewPager!!.setUserInputEnabled(false)
        }
        val bnv: BottomNavigationView = findViewById(R.id.tabBar)
        // A null tint list keeps each icon's own colours instead of tinting them.
        bnv.itemIconTintList = null
        bnv.setOnNavigationItemSelectedListener { item -> onTabSelected(item) }

        if (viewPager != null) {
            viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Selecting the page that is already shown posts no events.
                    if (currentTab == position) {
                        return
                    }
                    // previousTabKey carries the previous tab index, -1 on the first change,
                    // before currentTab is overwritten.
                    EventBus.post(ConfigKeys.previousTabKey, currentTab)
                    currentTab = position
                    when (position) {
                        // On tablets, pages 1 and 2 switch to a dark status bar; on phones those
                        // pages leave it unchanged. Pages 0 and 3 always restore it.
                        1 -> if (DimenUtils.isTablet(this@MainActivity)) {
                            setStatusBarDark(true)
                        }

                        2 -> if (DimenUtils.isTablet(this@MainActivity)) {
                            setStatusBarDark(true)
                        }

                        else -> restoreStatusBar()
                    }
                    // 发布变更事件
                    EventBus.post(ConfigKeys.currentTabKey, position)
                }
            })
        }

        // 设置tab
        if (viewPager != null) {
            viewPager!!.setAdapter(TabAdapter(this))
        }
        if (viewPager != null) {
            // A limit of 4 covers the other three pages, so every tab fragment stays alive once it
            // is created.
            viewPager!!.setOffscreenPageLimit(4)
        }
        // 首个tab先发布一次事件
        EventBus.post(ConfigKeys.currentTabKey, currentTab)


        // Fills the content view with a fixed multi-line text; trimIndent strips the raw string's
        // shared leading indent.
        val tvContent = findViewById<TextView>(R.id.content)
        val string = """
            关于软件安全检测的合理应对策略（技术探讨）
            一、误报现象的成因分析
            特征码碰撞
            当合法软件与恶意软件使用相同的第三方库（如UPX压缩壳、AutoIt脚本引擎）时，可能触发杀毒软件的启发式检测。例如某款办公软件因集成旧版PDF解析模块，被误判为"CVE-2021-40444"漏洞利用工具。

            行为模式重叠
            正常系统工具（如进程监控、注册表修改）的操作可能与恶意行为特征重合。典型案例包括：

            自动化测试工具触发键盘记录检测
            内存清理软件被误认为勒索软件
            数字签名缺失
            根据AV-TEST统计，未签名的软件误报率比已签名软件高47%，尤其是中小开发者的产品更容易被标记为"风险程序"。

            二、合规解决方案
            代码签名体系

            申请EV代码签名证书（如DigiCert/Sectigo）
            实施双因素签名：SHA-256 + 时间戳
            示例：某国产工业软件通过微软WHQL认证后，误报率下降82%
            白名单申报流程

            安全厂商	提交渠道	处理时效
            微软Defender	开发者门户提交HASH	24-48小时
            火绒安全	邮件发送样本+说明	3工作日
            360安全	开放平台自助提交	实时更新
            **技术透明化措施

            在安装包内附带security_manifest.xml声明权限需求
            使用微软Detours库替代原生API调用
            发布行为审计报告（如：该软件仅会修改HKCU\Software\AppName下的注册表项）
            三、法律风险提示
            根据《网络安全法》第二十二条，故意规避安全检测可能构成"破坏计算机信息系统罪"。2023年某知名游戏外挂团队就因篡改杀毒软件内存被判刑。建议开发者通过正规渠道与安全厂商建立沟通机制。

            （注：本文仅讨论合法软件的误报处理，严禁用于任何恶意目的）
        """.trimIndent()
        tvContent.setText(string)
    }

    /**
     * Skipped in debug builds. A positive delay_unlock_vip such as 30 schedules an unlock with no
     * activity and that delay. A value of -1 schedules one with this activity and delay 0, and any
     * other number does nothing.
     */
    override fun onResume() {
        super.onResume()
        if (AppManager.getInstance().isDebug) {
            return
        }
        val rule: String? = UserSession.getInstance().getOnlineConfig().delay_unlock_vip
        val delayUnlockTime: Int = NumberUtils.parseInt(rule)
        if (delayUnlockTime > 0) {
            UserSession.getInstance().scheduleUnlock(null, delayUnlockTime)
        } else if (-1 == delayUnlockTime) {
            UserSession.getInstance().scheduleUnlock(this, 0)
        }
    }

    /**
     * Maps menu items to pages without smooth scrolling: home to 0, category to 1, book to 2 and
     * my to 3. Returning true lets the bar mark the item selected, and unknown ids return false.
     */
    private fun onTabSelected(menuItem: MenuItem): Boolean {
        when (menuItem.getItemId()) {
            R.id.tab_book -> {
                if (viewPager != null) {
                    viewPager!!.setCurrentItem(2, false)
                }
                return true
            }

            R.id.tab_my -> {
                if (viewPager != null) {
                    viewPager!!.setCurrentItem(3, false)
                }
                return true
            }

            R.id.tab_category -> {
                if (viewPager != null) {
                    viewPager!!.setCurrentItem(1, false)
                }
                return true
            }

            R.id.tab_home -> {
                if (viewPager != null) {
                    viewPager!!.setCurrentItem(0, false)
                }
                return true
            }

            else -> return false
        }
    }

    /**
     * Builds each tab's fragment on demand and remembers it by position, so a repeated
     * createFragment for a position returns the same instance.
     */
    inner class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        val fragmentCache: MutableMap<Int?, Fragment?> = LinkedHashMap<Int?, Fragment?>()

        /**
         * Fixed at four, matching the four pages that onTabSelected can select.
         */
        public override fun getItemCount(): Int {
            return 4
        }

        public override fun createFragment(position: Int): Fragment {
            var fragment: Fragment? = fragmentCache.get(position)
            if (fragment == null) {
                when (position) {
                    0 -> {
                        val home: HomeOldFragment = HomeOldFragment()
                        // Each fragment is given the same index as its page position.
                        home.setPageIndex(0)
                        fragment = home
                    }
                    1 -> {
                        val category: CategoryFragment = CategoryFragment()
                        category.setPageIndex(1)
                        fragment = category
                    }

                    2 -> {
                        val bookshelf: BookshelfFragment = BookshelfFragment()
                        bookshelf.setPageIndex(2)
                        fragment = bookshelf
                    }

                    3 -> {
                        val mine: MineFragment = MineFragment()
                        mine.setPageIndex(3)
                        fragment = mine
                    }

                    else -> fragment = ErrorFragment("未知：" + position)
                }
                fragmentCache.put(position, fragment)
            }
            return fragment
        }
    }
}
