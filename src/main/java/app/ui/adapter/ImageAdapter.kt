/*
 * Multi-type adapter for a chapter reader. Type 0 rows load one image from its path, and type 1 is
 * the closing row whose next and back buttons report to the listener.
 */
package app.ui.adapter

import android.widget.ImageView
import app.catalog.ImageLoader
import app.config.ItemLongClickListener
import app.session.AppManager
import com.cc.entity.Image
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pursue.suicide.roar.R

/**
 * Chapter images, then the end-of-chapter row whose buttons answer true (next) or false (back).
 */
class ImageAdapter(private val listener: ItemLongClickListener<Boolean>) : BaseMultiItemQuickAdapter<Image, BaseViewHolder>() {

    init {
        addItemType(0, R.layout.item_image)
        addItemType(1, R.layout.item_image_end)
    }

    override fun convert(holder: BaseViewHolder, item: Image) {
        if (item.itemType == 1) {
            // Button texts come from the app config on each bind.
            val appJson = AppManager.getInstance().getAppJson()
            holder.setText(R.id.btnNext, appJson.chapterNext)
            holder.setText(R.id.btnBack, appJson.chapterBack)
            // Clicks go through the listener's onItemLongClick, with true for next and false for
            // back; the position is read when the click happens.
            holder.getView<android.view.View>(R.id.btnNext).setOnClickListener { listener.onItemLongClick(true, it, holder.absoluteAdapterPosition) }
            holder.getView<android.view.View>(R.id.btnBack).setOnClickListener { listener.onItemLongClick(false, it, holder.absoluteAdapterPosition) }
            return
        }
        // A null img_path is passed to Glide as is.
        ImageLoader.load(holder.getView<ImageView>(R.id.itemImage), item.img_path)
    }
}
