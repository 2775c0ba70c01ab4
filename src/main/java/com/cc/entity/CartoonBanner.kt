package com.cc.entity

// 漫画主页
data class CartoonBanner(
    var banners : MutableList<Banners>? = null,
    var item_category : String? = null
)
