/*
 * Browses books in a three-column grid, filtered by a category and by one of two sort labels. The
 * category tabs are built only when tab index 1 is first shown, from the app JSON list cached in
 * `categories`. Radio listeners write `selectedCategory` and `mSelectedTypePosition`, and
 * loadBooks reads both indexes to turn them into the names passed to ConfigLoader. Results come
 * back through onSuccess and onError, and LoadingView, used as the empty view, shows loading,
 * error and retry states.
 */
package app.ui.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.callback.Callback
import app.session.AppManager
import app.ui.adapter.BookAdapter
import app.ui.base.BaseFragment
import app.catalog.ConfigLoader
import app.catalog.DimenUtils
import com.cc.entity.Book
import com.cc.ui.widgets.LoadingView
import com.cc.ui.widgets.RadioGroupLayout
import com.cc.ui.widgets.ToolsBar
import com.pursue.suicide.roar.R

/**
 * 按类别查找
 *
 */
class CategoryFragment : BaseFragment(), Callback<MutableList<Book>>, LoadingView.OnRefreshListener {

    @JvmField
    var adapter: BookAdapter? = null

    //本地缓存
    @JvmField
    var categories: MutableList<String?>? = null
    @JvmField
    var loadingView: LoadingView? = null
    /**
     * Index into `categories`, which is also used as the RadioButton id.
     */
    @JvmField
    var selectedCategory = 0
    /**
     * Index into `mTypes`, chosen by the second radio group.
     */
    @JvmField
    var mSelectedTypePosition = 0
    @JvmField
    var mTypes: java.util.ArrayList<String> = ArrayList()

    /**
     * Fixed sort labels; index 0 is the default.
     */
    init {
        mTypes.add("最新")
        mTypes.add("人气")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    override fun initView(savedInstanceState: Bundle?) {
        val appJson = AppManager.getInstance()?.getAppJson()
        val toolsBar = findView<ToolsBar>(R.id.toolsBar)
        toolsBar.applyDefaultStyle()
        toolsBar.showBackButton(false)
        toolsBar.setTitle(appJson?.bookCategory)

        val total = findView<TextView>(R.id.total)
        total.setText(appJson?.bookSubtitleTotal)

        val recyclerView = findView<RecyclerView>(R.id.recyclerView)
        recyclerView.setLayoutManager(GridLayoutManager(context, 3, OrientationHelper.VERTICAL, false))

        adapter = BookAdapter()
        loadingView = LoadingView(requireContext())
        loadingView?.setOnRefreshListener(this)
        // As the empty view, the LoadingView is visible only while the adapter has no items.
        adapter?.setEmptyView(loadingView!!)
        recyclerView.setAdapter(adapter)
    }

    override fun onIndexChanged(index: Int) {
        super.onIndexChanged(index)
        if (1 == index) {
            // If the app JSON has no category list, `categories` stays null and the tabs are
            // rebuilt on every visit to index 1.
            if (categories == null) {
                buildTabs()
            }
        }
    }

    fun buildTabs() {
        //缓存数据
        categories = AppManager.getInstance()?.getAppJson()?.category?.toMutableList()
        val height = DimenUtils.dpToPx(30f)
        val margin = DimenUtils.dpToPx(12f)
        // One params object is shared by every category button.
        val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, height)
        params.setMargins(margin, margin, 0, 0)

        val radioGroupLayout = findView<RadioGroupLayout>(R.id.radioGroup)
        radioGroupLayout.removeAllViews()
        //动态添加tab
        categories?.indices?.forEach { index ->
            val radioButton = RadioButton(radioGroupLayout.context)
            // The id equals the list index, so the checked id from the listener maps straight back
            // into `categories`.
            radioButton.setId(index)
            radioButton.setButtonDrawable(null)
            radioButton.setHeight(height)
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            radioButton.setTextColor(AppCompatResources.getColorStateList(radioGroupLayout.context, R.color.tab_class_color))
            radioButton.setBackgroundResource(R.drawable.tab_selector_class_tab)
            radioButton.setPadding(margin, 0, margin, 0)
            radioButton.setGravity(Gravity.CENTER)
            radioButton.setLayoutParams(params)
            radioButton.setText(categories?.get(index) ?: "")
            //设置有效：默认选中
            radioButton.setSelected(index == selectedCategory)
            radioGroupLayout.addView(radioButton)
        }
        //监听变化
        radioGroupLayout.setOnCheckedChangeListener { _: RadioGroup, checkId: Int ->
            selectedCategory = checkId
            loadBooks()
        }
        //选中默认
        radioGroupLayout.check(selectedCategory)

        //最新和人气
        val radioType = findView<RadioGroupLayout>(R.id.radioType)
        // Unlike the category buttons, these have no top margin.
        val typeParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, height)
        typeParams.setMargins(margin, 0, 0, 0)
        radioType.removeAllViews()
        for (index in mTypes.indices) {
            val radioButton = RadioButton(radioGroupLayout.context)
            radioButton.setId(index)
            radioButton.setButtonDrawable(null)
            radioButton.setHeight(height)
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            radioButton.setTextColor(AppCompatResources.getColorStateList(radioGroupLayout.context, R.color.tab_class_color))
            radioButton.setBackgroundResource(R.drawable.tab_selector_class_tab)
            radioButton.setPadding(margin, 0, margin, 0)
            radioButton.setGravity(Gravity.CENTER)
            radioButton.setLayoutParams(typeParams)
            radioButton.setText(mTypes.get(index))
            //设置有效：默认选中
            radioButton.setSelected(index == mSelectedTypePosition)
            radioType.addView(radioButton)
        }
        //监听变化
        radioType.setOnCheckedChangeListener { _: RadioGroup, checkId: Int ->
            mSelectedTypePosition = checkId
            loadBooks()
        }
        //启动加载
        loadBooks(true)
        //选中默认
        radioType.check(mSelectedTypePosition)
    }

    fun loadBooks(force: Boolean = false) {
        loadingView?.showLoading()
        // A null cache sends an empty category, but `selectedCategory` must still be inside the
        // list when it exists, or get throws.
        val category = categories?.get(selectedCategory) ?: ""
        //按分类和类型获取书籍
        ConfigLoader.fetchBooksByCategory(category, mTypes[mSelectedTypePosition], this)
    }

    override fun onSuccess(list: MutableList<Book>?) {
        loadingView?.hide()
        adapter?.setNewData(list)
    }

    override fun onError(code: Int, error: String) {
        // Shows the message in the empty view, which offers retry through onRefresh.
        loadingView?.showError(error)
    }

    override fun onRefresh() {
        // A retry repeats the request with the current category and type.
        loadBooks()
    }
}
