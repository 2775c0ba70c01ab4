package com.cc.entity

// 首页分区样式，颜色为 #RRGGBB
data class CartoonItemStyle(
    var categoryColor: String? = null,
    var tabColor: String? = null,
    var subTitle: String? = null,
    var moreColor: String? = null,
    var startColor: String? = null,
    var endColor: String? = null
)
