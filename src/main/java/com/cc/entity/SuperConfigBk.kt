/*
 * Immutable data class of six non-null strings with no defaults. Equality compares all six.
 */
package com.cc.entity

data class SuperConfigBk(
    val title: String,
    val step: String,
    val subTitle: String,
    val btn1: String,
    val btn2: String,
    val success: String
)
