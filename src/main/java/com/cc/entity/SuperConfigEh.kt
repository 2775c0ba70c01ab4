/*
 * Immutable data class of six non-null strings with no defaults. Equality compares all six.
 */
package com.cc.entity

data class SuperConfigEh(
    val splashTitle: String,
    val splashLoading: String,
    val title: String,
    val subTitle: String,
    val btn1: String,
    val success: String
)
