package com.cc.entity

// 漫画详情
data class BookDetail(
    var bookId : String? = null,
    var title : String? = null,
    var cover : String? = null,
    var describe : String? = null,
    var comment : MutableList<Chat>? = null,
    var chapters : MutableList<Chapter>? = null
)
