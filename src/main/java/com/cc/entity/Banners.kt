package com.cc.entity

// 首页轮播，点击打开 book_id 的书籍
data class Banners(
    var img_url: String? = null,
    var width: String? = null,
    var height: String? = null,
    var book_id: String? = null,
    var title: String? = null
)
