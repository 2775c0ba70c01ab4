/*
 * Holds fourteen strings and one Boolean as an immutable data class. Equality and copy cover every
 * field.
 */
package com.cc.entity

data class SuperConfig4(
    val btn1: String,
    val btn2: String,
    val close: Boolean,
    val enter: String,
    val error: String,
    val label1: String,
    val label2: String,
    val label3: String,
    val label4: String,
    val label5: String,
    val line:String,
    val loading: String,
    val success: String,
    val tips: String,
    val people:String
)
