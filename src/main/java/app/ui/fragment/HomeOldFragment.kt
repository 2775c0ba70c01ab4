/*
 * Shows a vertical list of cartoon index items, requested as soon as the view is set up. A
 * LoadingView serves as the adapter's empty view: it shows loading, then hides on success or shows
 * the error message on failure. Its retry action runs the same request again, and each result
 * replaces the adapter's data.
 */
package app.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.callback.Callback
import app.ui.adapter.HomeOldAdapter
import app.ui.base.BaseFragment
import app.catalog.ConfigLoader
import com.cc.entity.CartoonIndexItem
import com.cc.ui.widgets.LoadingView
import com.pursue.suicide.roar.R

class HomeOldFragment : BaseFragment(), Callback<MutableList<CartoonIndexItem>?>, LoadingView.OnRefreshListener {

    @JvmField
    var adapter: HomeOldAdapter? = null
    @JvmField
    var loadingView: LoadingView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_old
    }

    override fun initView(savedInstanceState: Bundle?) {
        val recyclerView = findView<RecyclerView>(R.id.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(context, OrientationHelper.VERTICAL, false))

        adapter = HomeOldAdapter()
        loadingView = LoadingView(requireContext())
        loadingView?.setOnRefreshListener(this)
        // `loadingView` was assigned two lines above, so it is non-null here.
        adapter?.setEmptyView(loadingView!!)
        recyclerView.setAdapter(adapter)

        //显示加载中并请求列表数据
        loadingView?.showLoading()
        // Results come back to onSuccess or onError on this fragment.
        ConfigLoader.fetchCartoonIndex(this)
    }

    override fun onSuccess(list: MutableList<CartoonIndexItem>?) {
        loadingView?.hide()
        adapter?.setNewData(list)
    }

    override fun onError(code: Int, error: String) {
        loadingView?.showError(error)
    }

    override fun onRefresh() {
        loadingView?.showLoading()
        // Retry repeats the initial request and shows the loading state first.
        ConfigLoader.fetchCartoonIndex(this)
    }

}
