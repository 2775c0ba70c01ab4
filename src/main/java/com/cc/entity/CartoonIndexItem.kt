/*
 * Holds one home-page section and maps its category code to the item type that a multi-type list
 * adapter uses to choose a layout.
 */
package com.cc.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

// 漫画主页
data class CartoonIndexItem(
    var item_category: String? = null,
    var type: String? = null,
    var title: String? = null,
    var is_more: String? = null,
    var style: CartoonItemStyle? = null,
    var categorys: MutableList<String>? = null,
    var list: MutableList<CartoonItem>? = null,
    var banners: MutableList<Banners>? = null
):MultiItemEntity {

    /**
     * 是否显示更多
     */
    fun isMore(): Boolean {
        // Only the exact string "1" counts; null or any other value gives false.
        return "1" == is_more
    }

    /**
     * True only when list is non-null and has at least one element.
     */
    fun existList(): Boolean {
        list?.let {
            if (it.size > 0) {
                return true
            }
        }
        return false
    }

    // 列表项类型，未知分类为 0
    override val itemType: Int get() {
        // Codes "4" and "5" become 7 and 8, not their own numbers.
        return when(item_category) {
            "4" -> 7
            "2" -> 2
            "1" -> 1
            "3" -> 3
            "5" -> 8
            else -> 0
        }
    }
}
