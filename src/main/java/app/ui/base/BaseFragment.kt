/*
 * Base fragment that places the subclass layout inside base_fragment's rootView. While its view
 * exists, it listens on EventBus. onViewCreated runs initView and then registers, and
 * onDestroyView unregisters. onEvent sends the configured tab keys to onIndexChanged and
 * onPreviousTabChanged and the refresh key to onRefreshEvent, and ignores other events.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.config.ConfigKeys
import app.catalog.EventBus
import com.pursue.suicide.roar.R

/**
 * Fragment 基类
 */
abstract class BaseFragment : Fragment(), EventBus.Listener {

    /**
     * The keys come from the app config, so a value arrives under currentTabKey and previousTabKey
     * must be an Int or the cast throws.
     */
    override fun onEvent(event: String, value: Any?) {
        when (event) {
            ConfigKeys.currentTabKey -> onIndexChanged(value as Int)
            ConfigKeys.previousTabKey -> onPreviousTabChanged(value as Int)
            ConfigKeys.refreshKey -> onRefreshEvent()
        }
    }

    open fun onIndexChanged(index: Int) {}

    open fun onPreviousTabChanged(index: Int) {}

   open fun onRefreshEvent(){}

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(@IdRes id: Int): T {
        // Throws if the view is not created yet or the id is not found. The cast is unchecked, so
        // a wrong T fails where the result is used.
        return view?.findViewById<View>(id)!! as T
    }

    // 页面中的视图，视图未创建时为 null
    fun findCachedViewById(@IdRes id: Int): View? = view?.findViewById(id)

    fun setPageIndex(index: Int) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.base_fragment, null)
        val layoutRes = getLayoutId()
        if (layoutRes != 0) {
            var view: View? = null
            val activity = activity
            // The subclass layout is inflated only while the fragment is attached to an activity,
            // using that activity's inflater. When detached, only the empty base layout is
            // returned.
            if (activity != null) {
                val inflater2 = activity.layoutInflater
                if (inflater2 != null) {
                    view = inflater2.inflate(layoutRes, null)
                }
            }
            if (view != null) {
                // Inflating with a null parent drops the layout's own root parameters, so the view
                // is set to fill its container here.
                view.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
            if (view != null) {
                root.findViewById<ConstraintLayout>(R.id.rootView).addView(view)
            }
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Registered in onViewCreated and removed with the view, so no event reaches a fragment
        // without its views and a recreated view registers again.
        EventBus.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before registering, so no event arrives before the subclass has set up its
        // views.
        initView(savedInstanceState)
        EventBus.register(this)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 获取当前宿主 Activity。
     */
    val hostActivity: FragmentActivity?
        get() = getActivity()
}
