/*
 * Carries a user's profile fields, token and nested OnlineConfig, each nullable and defaulting to
 * null.
 */
package com.cc.entity

data class UserInfo(
    var userid: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var token: String? = null,
    var app_config: OnlineConfig? = null,
)
