/*
 * Immutable data class of five non-null strings with no defaults. Equality compares all five.
 */
package com.cc.entity

data class SuperConfigGH(
    val title: String,
    val subTitle: String,
    val btn1: String,
    val btn2: String,
    val success: String
)
