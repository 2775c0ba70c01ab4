/*
 * Runs a third unlock screen built from the superConfig3 config section, with an auto-scrolling
 * image banner above a tip and an unlock button. initView sizes the status-bar spacer, shows the
 * app name, wires btnUnlock to showUnlockAd, builds the banner, and calls update and then
 * scheduleAutoPlay. Each successful unlock runs update again. update finishes the screen once the
 * session limit is reached and otherwise picks the tip and button text from the session counters.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.session.AppManager
import app.session.UserSession
import app.catalog.DimenUtils
import app.catalog.NumberUtils
import app.catalog.PackageUtils
import app.catalog.ToastHelper
import app.banner.adapter.BaseAdapter
import app.banner.adapter.ViewHolder
import com.cc.ui.widgets.HandelImage
import com.cc.ui.widgets.TextViewWithStroke
import com.pursue.suicide.roar.R
import com.zhpan.bannerview.BannerViewPager

class VipFragmentV3 : VideoBaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_user3

    override fun initView(savedInstanceState: Bundle?) {
        if (AppManager.getInstance().isDebug) {
            findCachedViewById(R.id.btnClose)?.setVisibility(View.VISIBLE)
            findCachedViewById(R.id.btnClose)?.setOnClickListener(this)
        }

        // The spacer view takes the exact status bar height so the content below starts under it.
        findCachedViewById(R.id.statusBar)?.layoutParams?.height = DimenUtils.getStatusBarHeight()

        (findCachedViewById(R.id.app_name) as TextViewWithStroke?)?.setText(PackageUtils.getAppName())

        // btnUnlock gets its own lambda listener rather than this fragment's onClick.
        findCachedViewById(R.id.btnUnlock)?.setOnClickListener { onUnlockClick(it) }

        setupBanner()
        update()
        scheduleAutoPlay()
    }

    fun onUnlockClick(view: View?) {
        showUnlockAd()
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == R.id.btnClose || viewId == R.id.btnClose2) {
            activity?.finish()
        } else if (viewId == R.id.btnUnlock) {
            showUnlockAd()
        }
    }

    override fun onUnlockSuccess() {
        super.onUnlockSuccess()
        update()
    }

    private fun update() {
        // At the limit, handle1's animation is stopped, the success text is toasted and the
        // activity finishes before any text is updated.
        if (UserSession.getInstance().isLimitReached()) {
            (findCachedViewById(R.id.handle1) as HandelImage?)?.stopAnimation()
            ToastHelper.show(AppManager.getInstance().getConfig().superConfig3?.success)
            activity?.finish()
            return
        }
        val hasUnlocks: Boolean = UserSession.getInstance().hasCurrentUnlocks()
        if (hasUnlocks) {
            // cycles through the three configured tips
            val stepNum: Int = (UserSession.getInstance().getCurrentCount() - 1) % 3
            // The remaining unlocks fill btn2, so a total of 6 with 4 used gives 2.
            val disCount: Int = UserSession.getInstance().getTotalLimit() - UserSession.getInstance().getCurrentCount()
            (findCachedViewById(R.id.tips) as TextView?)?.setText(AppManager.getInstance().getConfig().superConfig3?.tips?.get(stepNum))
            (findCachedViewById(R.id.btn_tv) as TextView?)?.setText(
                java.lang.String.format(
                    AppManager.getInstance().getConfig().superConfig3?.btn2!!, disCount
                )
            )
        } else {
            (findCachedViewById(R.id.tips) as TextView?)?.setText(
                NumberUtils.highlight(
                    AppManager.getInstance().getConfig().superConfig3?.step1
                )
            )
            (findCachedViewById(R.id.btn_tv) as TextView?)?.setText(AppManager.getInstance().getConfig().superConfig3?.btn1)
        }
    }

    /**
     * Feeds four fixed image resources to the banner with rounded corners and page margin of 8, an
     * auto-scroll interval of 3000 and a scroll duration of 600; create runs last, after the
     * adapter and options are set.
     */
    fun setupBanner() {
        val dataList = arrayListOf(
            R.mipmap.img_1766377694587_89,
            R.mipmap.img_1766377694587_90,
            R.mipmap.img_1766377694587_91,
            R.mipmap.img_1766377694587_92
        )

        val banner = findCachedViewById(R.id.beauty_view) as BannerViewPager<Int>?
        banner?.setRoundCorner(8)
        banner?.setInterval(3000)
        banner?.setScrollDuration(600)
        banner?.setPageMargin(8)
        banner?.setAdapter(BeautyAdapter())
        banner?.create(dataList)
    }

    /**
     * Each page inflates item_vip3_beauty and shows that page's Int as an image resource in
     * item_img.
     */
    inner class BeautyAdapter : BaseAdapter<Int>() {
        override fun bindData(holder: ViewHolder<Int>, data: Int, position: Int, pageSize: Int) {
            data?.let {
                holder.findViewById<ImageView>(R.id.item_img).setImageResource(it)
            }
        }

        override fun getLayoutId(viewType: Int): Int = R.layout.item_vip3_beauty
    }
}
