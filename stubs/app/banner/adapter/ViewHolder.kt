/*
 * Stand-in for the banner library's adapter pair: a page's view holder.
 */
package app.banner.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <V : View> findViewById(id: Int): V = itemView.findViewById(id)
}
