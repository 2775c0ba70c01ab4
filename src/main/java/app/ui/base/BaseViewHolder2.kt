/*
 * View holder that takes its context from the item view and looks up child views on every getView
 * call.
 */
package app.ui.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder2(view: View) : RecyclerView.ViewHolder(view) {

    val context: Context get() = itemView.context

    fun <T : View> getView(viewId: Int): T {
        return itemView.findViewById(viewId)
    }
}
