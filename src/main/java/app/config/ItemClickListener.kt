/*
 * Callback that receives the clicked view, its item and the item's position.
 */
package app.config

import android.view.View

interface ItemClickListener<T> {
    fun onItemClick(view: View?, item: T, position: Int)
}
