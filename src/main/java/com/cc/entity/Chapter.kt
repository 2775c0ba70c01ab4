/*
 * Holds one chapter's book and chapter ids, name, cover and free flag as a multi-item list entry
 * whose item type comes from itemCategory.
 */
package com.cc.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Chapter(var bookId: String? = null,
                   var chapterId: String? = null,
                   var name: String? = null,
                   var cover: String? = null,
                   var free: String ="1",
                   var itemCategory:Int=0) : MultiItemEntity {

    /**
     * Item type reads itemCategory on every access, so changing that field changes the type
     * reported.
     */
    override val itemType: Int get() = itemCategory

    val isFree: Boolean
        get() {
            // Only the exact string "1" counts as free, and free defaults to "1".
            return "1" == free
        }

}
