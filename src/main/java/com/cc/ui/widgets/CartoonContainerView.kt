/*
 * Renders one cartoon section: a title, an optional row of tabs, a grid of CartoonItemView cells,
 * and buttons to change the list or see more. bind stores the display mode, column count, title
 * and text color that setCartoons and the more button later read, so it should run before any
 * reload. Change-button and tab clicks both pass this view to ConfigLoader as the callback.
 * onSuccess and onError both restore the change button's label, and onSuccess also rebuilds the
 * grid.
 */
package com.cc.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ConfigLoader
import app.catalog.DimenUtils
import app.catalog.Logger
import app.config.ItemClickListener
import app.config.Toggleable
import app.callback.Callback
import app.ui.adapter.HomeTabAdapter
import app.ui.widget.CartoonItemView
import com.cc.entity.CartoonIndexItem
import com.cc.entity.CartoonItem
import com.cc.entity.CartoonItemStyle
import com.cc.ui.activity.TypeBookActivity
import com.google.android.flexbox.FlexboxLayout
import com.pursue.suicide.roar.R

class CartoonContainerView : ConstraintLayout,
    View.OnClickListener,
    ItemClickListener<String>,
    Toggleable,
    Callback<List<CartoonItem>> {

    /**
     * Set by bind. A value of 0 selects 44 dp of side spacing in setCartoons and any other value
     * selects 38 dp; the value is also passed to each item.
     */
    private var displayMode: Int = 0
    /**
     * Used for item text. bind replaces it with the style's category color, or the same grey when
     * there is no style.
     */
    private var textColor: Int = Color.parseColor("#999999")
    private var changeButton: GradientTextView? = null
    private var columnCount = 2
    private var title: String? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_cartoons, this)
        changeButton = findViewById(R.id.view_item_change)
        changeButton?.text = "换一换"

        changeButton?.setOnClickListener(this)
        changeButton?.setCornerBackground(DimenUtils.dpToPx(18f).toFloat(), Color.parseColor("#FAF7F7"))
        findViewById<View>(R.id.view_item_more).setOnClickListener(this)
    }

    override fun isEnabled() = false

    override fun onClick(v: View) {
        when(v.id) {
            // The loading label is shown before the request, so the button shows it until a
            // callback restores the label.
            R.id.view_item_change -> {
                showLoading()
                ConfigLoader.fetchChangedCartoons(this)
            }
            R.id.view_item_more -> {
                val intent = Intent(context, TypeBookActivity::class.java)
                // title is null until bind runs, so the extra is then null.
                intent.putExtra("type", title)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Called with the selected tab's text; the returned list replaces the whole grid through
     * onSuccess.
     */
    override fun onItemClick(view: View?, item: String, position: Int) {
        Logger.debug("onSelected-->item:${item}")
        ConfigLoader.fetchCartoonItems(item, this)
    }

    override fun onSuccess(items: List<CartoonItem>?) {
        changeButton?.text = "换一换"
        Logger.debug("onSuccess-->${items?.size}")
        setCartoons(items)
    }

    override fun onError(code: Int, error: String) {
        changeButton?.text = "换一换"
    }

    fun showLoading(){
        changeButton?.text = "数据加载中..."
    }

    @SuppressLint("WrongConstant")
    fun bind(item: CartoonIndexItem, displayMode: Int, columnCount: Int) {
        // Mode and column count are stored before setCartoons, which reads them to size the cells.
        this.displayMode = displayMode
        this.columnCount = columnCount
        title = item.title
        val style = item.style
        textColor = Color.parseColor(style?.categoryColor ?: "#999999")
        val textView = findViewById<TextView>(R.id.view_item_title)
        textView.text = item.title

        val view = findViewById<GradientTextView>(R.id.view_item_more)
        styleMoreButton(view, item.isMore(), item.style)
        setCartoons(item.list)
        // Without a style the section keeps its layout background; with one, a top-to-bottom
        // gradient from startColor to endColor fills the root.
        style?. let {
            val gradientDrawable = GradientDrawable()
            val colors = intArrayOf(
                Color.parseColor(style.startColor),
                Color.parseColor(style.endColor)
            )
            gradientDrawable.colors = colors
            gradientDrawable.cornerRadius = 0F
            gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            gradientDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            findViewById<View>(R.id.view_item_root).background = gradientDrawable
        }
    }

    fun setTabs(tabs: List<String>?, style: CartoonItemStyle?) {
        // A null or empty tab list returns early, so the tab row keeps its layout visibility and
        // the subtitle is left unchanged.
        if (tabs.isNullOrEmpty()) {
            return
        }
        val textView = findViewById<TextView>(R.id.view_item_subtitle)
        style?. let {
            textView.setTextColor(Color.parseColor(it.tabColor))
            textView.text = it.subTitle
        }
        val recyclerView = findViewById<RecyclerView>(R.id.view_item_tab)
        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // This view is both the click listener and the Toggleable given to the adapter, so tab
        // taps arrive in onItemClick.
        recyclerView.adapter = HomeTabAdapter(tabs.toMutableList(), Color.parseColor(style?.categoryColor), this, this)
    }

    /**
     * GONE, not INVISIBLE, so a hidden button takes no space. The rounded background is colored
     * only when a style is given.
     */
    fun styleMoreButton(view: GradientTextView, showMore: Boolean, style: CartoonItemStyle?) {
        if (showMore) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }

        view.text = "更多"
        style?. let {
            val backColor = Color.parseColor(it.moreColor)
            view.setCornerBackground(DimenUtils.dpToPx(12f).toFloat(), backColor)
        }
    }

    private fun setCartoons(items: List<CartoonItem>?) {
        val boxLayout = findViewById<FlexboxLayout>(R.id.view_item_list)
        // Existing cells are removed first, so a null or empty list leaves the grid empty.
        boxLayout.removeAllViews()
        if (items.isNullOrEmpty()) {
            return
        }
        // Cell width is the screen width minus side spacing, split by columnCount. On a 1080 px
        // screen where 44 dp is 132 px, two columns give 474 px each.
        val farPadding = if (displayMode == 0) 44 else 38
        val itemWidth = (DimenUtils.screenWidth() - DimenUtils.dpToPx(farPadding.toFloat())) / columnCount
        val padding = DimenUtils.dpToPx(3f)
        val padding2 = DimenUtils.dpToPx(6f)
        for (item in items) {

            val cartoonView = CartoonItemView(boxLayout.context)
            val lp = FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.setMargins(padding, 0, padding, padding2)
            boxLayout.addView(cartoonView, lp)
            cartoonView.bind(item, itemWidth, displayMode, textColor)
        }
    }
}
