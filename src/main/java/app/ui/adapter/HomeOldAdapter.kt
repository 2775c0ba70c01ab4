package app.ui.adapter

import com.cc.entity.CartoonIndexItem
import com.cc.ui.widgets.CartoonBanner
import com.cc.ui.widgets.CartoonContainerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pursue.suicide.roar.R

/**
 * Home sections by CartoonIndexItem.itemType: 7 is the banner, every other type a section whose
 * display mode and column count follow from the type.
 */
class HomeOldAdapter : BaseMultiItemQuickAdapter<CartoonIndexItem, BaseViewHolder>() {

    init {
        // Types 0, 1, 2, 3 and 8 share the sections layout; 7 is the banner.
        addItemType(7, R.layout.item_home_banner)
        for (type in intArrayOf(0, 1, 2, 3, 8)) addItemType(type, R.layout.item_home_cartoons)
    }

    override fun convert(holder: BaseViewHolder, item: CartoonIndexItem) {
        if (item.itemType == 7) {
            holder.getView<CartoonBanner>(R.id.banner).setBanners(item.banners)
            // The banner row has no section views, so it stops here.
            return
        }
        val view = holder.getView<CartoonContainerView>(R.id.cartoons)
        // 2 宽图两列，8 宽图单列，其余竖图三列
        when (item.itemType) {
            2 -> view.bind(item, 1, 2)
            8 -> view.bind(item, 1, 1)
            else -> view.bind(item, 0, 3)
        }
        // Tabs are set only when the item has categories; empty or null leaves them unset.
        if (!item.categorys.isNullOrEmpty()) view.setTabs(item.categorys, item.style)
    }
}
