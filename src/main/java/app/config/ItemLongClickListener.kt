/*
 * Long-click callback, with the item first and allowed to be null.
 */
package app.config

import android.view.View

interface ItemLongClickListener<T> {
    fun onItemLongClick(item: T?, view: View?, position: Int)
}
