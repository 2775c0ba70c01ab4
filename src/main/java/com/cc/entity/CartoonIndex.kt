package com.cc.entity

// 漫画主页
data class CartoonIndex(
    var banners: CartoonBanner? = null,
    var book_list: MutableList<CartoonIndexItem>? = null
)
