/*
 * Stand-in for the banner library's adapter pair (with ViewHolder): pages inflated from
 * getLayoutId and bound by bindData.
 */
package app.banner.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T> : RecyclerView.Adapter<ViewHolder<T>>() {
    var data: List<T> = emptyList()
    var onPageClick: ((android.view.View, Int) -> Unit)? = null

    abstract fun getLayoutId(viewType: Int): Int

    abstract fun bindData(holder: ViewHolder<T>, data: T, position: Int, pageSize: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<T> =
        ViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false))

    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
        bindData(holder, data[position], position, data.size)
        holder.itemView.setOnClickListener { onPageClick?.invoke(it, position) }
    }

    override fun getItemCount(): Int = data.size
}
