package com.cc.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the reader: an image (category 0) or the end-of-chapter row (category 1).
 */
data class Image(
    var img_path: String? = null,
    var itemCategory: Int = 0
) : MultiItemEntity {

    /**
     * itemType selects the reader row layout: 0 is an image, 1 is the end-of-chapter row.
     */
    override val itemType: Int
        get() = itemCategory

    fun build(image: ChapterImage): Image {
        img_path = image.img_path
        return this
    }
}
