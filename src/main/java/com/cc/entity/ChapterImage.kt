/*
 * Holds one image path, which is nullable and null by default.
 */
package com.cc.entity

data class ChapterImage(var img_path:String?=null)
