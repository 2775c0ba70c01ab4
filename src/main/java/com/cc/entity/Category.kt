package com.cc.entity

// 标签
data class Category(
    var title: String? = null,
    var color: String? = null
)
