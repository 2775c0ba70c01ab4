/*
 * Walks an activity's content view tree to gather TextView texts and WebView state, returning them
 * as one JSON string. getAdMaterial joins collectAdTexts, which keeps non-empty, non-numeric
 * texts, with collectWebViews, which also walks fragment views of a FragmentActivity, removes
 * duplicates and drops GONE WebViews. The JSON holds "texts", "type" ("2" if any WebView remains,
 * else "1") and "web", a list of maps, one per WebView. A null, finishing or destroyed activity
 * returns an empty string, and a missing content view gives empty lists.
 */
package ads.reward.support

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.catalog.Logger
import app.catalog.NumberUtils
import com.google.gson.Gson

object AdMaterialScanner {

    fun getAdMaterial(activity: Activity?): String {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return ""
        }
        val texts = collectAdTexts(activity)
        val webViews = collectWebViews(activity)
        Logger.debug("getAdMaterial-->文本标签：${texts.size}，WebView：${webViews.size}")

        // Mutable so "web" can be added once the WebView maps are built.
        val data = mutableMapOf(
            "texts" to texts,
            "type" to if (webViews.isNotEmpty()) "2" else "1"
        )
        // 将每个 WebView 转为可 JSON 序列化的简单数据
        val webInfo = webViews.map { view: WebView ->
            // 动态获取最新的可见性属性
            val visibilityState = if (view.visibility == View.VISIBLE) "1" else "2"
            // 安全获取属性值，避免空指针
            val title = view.title ?: ""
            val originalUrl = view.originalUrl ?: ""
            val currentUrl = view.url ?: ""
            // "state" is "1" for VISIBLE and "2" otherwise, which here means INVISIBLE, because
            // GONE views were already filtered out.
            mapOf(
                "state" to visibilityState,
                "title" to title,
                "original_url" to originalUrl,
                "url" to currentUrl,
            )
        }
        // 为数据字典添加键值对
        data["web"] = webInfo
        Logger.debug("getAdMaterial-->" + Gson().toJson(data))
        return Gson().toJson(data)
    }

    fun collectAdTexts(activity: Activity): List<String> {
        // E.g. texts ["Install", ""] become ["Install"]; any text NumberUtils.isNumber accepts is
        // dropped too.
        return collectTextViews(activity)
            .map { it.text.toString() }
            .filter { it.isNotEmpty() && !NumberUtils.isNumber(it) }
            .toList()
            .also { list ->
                list.forEachIndexed { index, text ->
                    Logger.debug("广告文本$index：$text")
                }
            }
    }

    fun collectTextViews(activity: Activity): List<TextView> {
        val rootView = findContentView(activity) ?: return emptyList()
        val textViews = mutableListOf<TextView>()
        // Only the content view is searched for texts; fragment views are not walked separately as
        // they are for WebViews.
        collectTextViewsInto(rootView, textViews)
        return textViews
    }

    fun collectTextViewsInto(root: ViewGroup, out: MutableList<TextView>) {
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            // Buttons and EditTexts are TextView subclasses, so their text is collected too;
            // matching is depth-first in child order.
            when (child) {
                is TextView -> out.add(child)
                is ViewGroup -> {
                    collectTextViewsInto(child, out) // 递归检查子容器
                }
            }
        }
    }


    // 核心逻辑：收集Activity内所有WebView
    private fun collectWebViews(activity: Activity): List<WebView> {
        // With no content view, fragment views are not searched either.
        val rootView = findContentView(activity) ?: return emptyList()
        val webViews = mutableListOf<WebView>()
        collectWebViewsInto(rootView, webViews)

        // 处理Fragment中的WebView（如果是FragmentActivity）
        if (activity is FragmentActivity) {
            // Only fragments attached directly to this manager are visited, not child fragments
            // nested inside them.
            activity.supportFragmentManager.fragments
                .filter { it?.view != null }
                .forEach { fragment: Fragment ->
                    (fragment.view as? ViewGroup)?.let { collectWebViewsInto(it, webViews) }
                }
        }

        // The GONE filter runs after collection, so WebViews inside GONE parents are still walked
        // and logged. A fragment's view inside the content view is walked twice, so each WebView
        // is kept once.
        return webViews.distinct().filter { it.visibility != View.GONE } // 过滤掉 GONE 状态的WebView
    }

    // 找到Activity的根布局（content view）
    fun findContentView(activity: Activity): ViewGroup? {
        return try {
            // The as? cast turns a non-ViewGroup content view into null, and an exception from
            // reaching the window also yields null.
            activity.window.decorView.findViewById<View>(android.R.id.content) as? ViewGroup
        } catch (_: Exception) {
            null
        }
    }

    // 递归收集View层级中的WebView
    fun collectWebViewsInto(root: ViewGroup, out: MutableList<WebView>) {
        for (i in 0 until root.childCount) {
            // Typed as nullable so a null child matches neither branch and is skipped.
            when (val child: View? = root.getChildAt(i)) {
                is WebView -> {
                    Logger.debug(
                        "getAllWebViews-->title：${child.title}，originalUrl：${child.originalUrl}，url：${child.url}，visibility：${child.visibility}"
                    )
                    out.add(child)
                }

                is ViewGroup -> {
                    collectWebViewsInto(child, out) // 递归检查子容器
                }
            }
        }
    }

}
