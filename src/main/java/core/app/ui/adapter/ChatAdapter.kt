/*
 * Binds comment rows: the avatar through ImageLoader, and the name, content and time as text.
 */
package core.app.ui.adapter

import android.widget.ImageView
import app.catalog.ImageLoader
import com.cc.entity.Chat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pursue.suicide.roar.R

// 评论
class ChatAdapter : BaseQuickAdapter<Chat, BaseViewHolder>(R.layout.item_chat) {
    /**
     * Each bind sets all four views, so a recycled row never keeps the previous comment's data.
     */
    override fun convert(holder: BaseViewHolder, item: Chat) {
        ImageLoader.load(holder.getView<ImageView>(R.id.itemAvatar), item.avatar)
        holder.setText(R.id.itemName, item.name)
        holder.setText(R.id.itemContent, item.content)
        holder.setText(R.id.itemTime, item.addTime)
    }
}
