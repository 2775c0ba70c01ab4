/*
 * Holds one chat entry's name, avatar, content and add time, all nullable.
 */
package com.cc.entity

data class Chat(var name:String?=null,
                var avatar:String?=null,
                var content:String?=null,
                var addTime:String?=null)
