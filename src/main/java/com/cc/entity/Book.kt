package com.cc.entity

// 书籍
data class Book(
    var id: String? = null,
    var title: String? = null,
    var cover: String? = null,
    var describe: String? = null,
    var type: String? = null,
    var category: MutableList<Category>? = null,
    var readBum: Int = 0
) {
    /**
     * Copies a list item from the server; a null item leaves this book as it is.
     */
    fun build(item: CartoonItem?): Book {
        // intro goes into describe. category is assigned, not copied, so both objects share one
        // list.
        item?.let {
            id = it.id
            title = it.title
            cover = it.cover
            describe = it.intro
            type = it.type
            category = it.category
            readBum = it.readBum
        }
        // Returns this so the call can be chained.
        return this
    }
}
