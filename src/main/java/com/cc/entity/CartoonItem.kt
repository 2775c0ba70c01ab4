package com.cc.entity

// 漫画列表项
data class CartoonItem(
    var id: String? = null,
    var title: String? = null,
    var cover: String? = null,
    var intro: String? = null,
    var type: String? = null,
    var category: MutableList<Category>? = null,
    var readBum: Int = 0
)
