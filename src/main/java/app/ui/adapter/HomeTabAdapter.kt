/*
 * Shows a row of string tabs in which the selected position is drawn in bold with a visible
 * rounded indicator in `color`. Item clicks go to selectItem, which changes `selectedPosition`,
 * rebinds every row so the old and new tabs both redraw, and then reports the chosen string to
 * `listener`.
 */
package app.ui.adapter

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.ItemClickListener
import app.config.Toggleable
import app.catalog.DimenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pursue.suicide.roar.R

class HomeTabAdapter(
    list: MutableList<String>?,
    @JvmField var color: Int,
    listener: ItemClickListener<String>,
    lockChecker: Toggleable
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_tab, list) {

    @JvmField
    var selectedPosition: Int = 0

    @JvmField
    var listener: ItemClickListener<String>? = listener

    @JvmField
    var lockChecker: Toggleable? = lockChecker

    init {
        setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            selectItem(view, position)
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val tv: TextView = holder.getView(R.id.item_tab_text)
        tv.setText(item)
        // Text weight and indicator visibility both come from comparing the holder's absolute
        // position with `selectedPosition`, so they always agree.
        tv.setTypeface(Typeface.defaultFromStyle(if (isSelected(holder.absoluteAdapterPosition)) Typeface.BOLD else Typeface.NORMAL))

        val line: View = holder.getView(R.id.item_tab_indicator)
        // A new drawable is built on every bind, so a changed `color` shows after the next rebind.
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = DimenUtils.dpToPx(3f).toFloat()
        line.setBackground(drawable)
        // INVISIBLE rather than GONE keeps the indicator's layout space reserved on unselected
        // tabs.
        line.visibility = if (isSelected(holder.absoluteAdapterPosition)) View.VISIBLE else View.INVISIBLE
    }

    fun isSelected(position: Int): Boolean = position == selectedPosition

    //未锁定且切换到新位置时，才更新选中项并回调
    fun selectItem(view: View?, index: Int) {
        // `!= true` treats a null lockChecker or a null result as unlocked. For example, with 0
        // selected, tapping 0 does nothing, while tapping 2 sets 2, rebinds all rows and passes
        // data[2] to the listener.
        if (lockChecker?.isEnabled() != true && selectedPosition != index) {
            selectedPosition = index
            notifyDataSetChanged()
            listener?.onItemClick(view, data.get(index), index)
        }
    }
}
