/*
 * Configures a BannerViewPager from a list of banners. The first banner's width and height set the
 * pager's height, an inner adapter loads each banner image, and a tap opens the tapped banner
 * through ChapterUnlockManager. create is called last, after the adapter, click listener and
 * indicator are set.
 */
package com.cc.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.banner.adapter.BaseAdapter
import app.banner.adapter.ViewHolder
import app.catalog.ChapterUnlockManager
import app.catalog.DimenUtils
import app.catalog.ImageLoader
import app.catalog.NumberUtils
import com.cc.entity.Banners
import com.pursue.suicide.roar.R
import com.zhpan.bannerview.BannerViewPager

class CartoonBanner : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_index_banner, this)
    }

    fun setBanners(banners: List<Banners>?) {
        // A null or empty list returns before the pager is touched, leaving it unconfigured.
        if (banners.isNullOrEmpty()) {
            return
        }
        val banner = banners[0]
        val height = NumberUtils.parseInt(banner.height)
        val width = NumberUtils.parseInt(banner.width)
        // Keeps the first banner's aspect ratio at full screen width, multiplying before dividing
        // for integer math: 750x300 on a 1080 px screen gives 1080*300/750 = 432 px.
        val bannerHeight = (DimenUtils.screenWidth() * height) / width
        val bannerView = findViewById<BannerViewPager<Banners>>(R.id.bannerPager)
        bannerView.layoutParams.height = bannerHeight
        bannerView.setAdapter(BannerAdapter())
        // The click position indexes the same list given to create, so pages and banners stay
        // aligned.
        bannerView.setOnPageClickListener { view, position ->
            onBannerClick(this, banners, view, position)
        }
        // Indicator colors are white for unselected pages and the style color for the current
        // page.
        bannerView.setIndicatorSliderGap(DimenUtils.dpToPx(5f))
        bannerView.setIndicatorSliderColor(
            ContextCompat.getColor(context, R.color.white),
            ContextCompat.getColor(context, R.color.style)
        )
        bannerView.create(banners)
    }

    inner class BannerAdapter: BaseAdapter<Banners>() {
        override fun getLayoutId(position: Int): Int {
            return R.layout.item_banner_view
        }

        override fun bindData(holder: ViewHolder<Banners>, data: Banners, position: Int, pageSize: Int) {
            val cover = holder.findViewById<ImageView>(R.id.item_banner)
            ImageLoader.load(cover, data.img_url)
        }
    }

    companion object {
        private fun onBannerClick(view: CartoonBanner, banners: List<Banners>, clickedView: View?, position: Int) {
            ChapterUnlockManager.open(view.context, banners[position], null)
        }
    }
}
