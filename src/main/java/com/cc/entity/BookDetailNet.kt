package com.cc.entity

// 漫画详情
data class BookDetailNet(
    var id : String? = null,
    var title : String? = null,
    var cover : String? = null,
    var intro : String? = null,
    var comment : MutableList<Chat>? = null,
    var chapters : MutableList<ChapterNet>? = null
)
