/*
 * Plain data holders for the remote configuration. Config nests one optional text block per unlock
 * style, and each block carries the titles, tips, button labels and result messages that the
 * screen for that style shows. Every field defaults to null, so an absent key stays null.
 */
package com.cc.entity

/**
 * 模拟配置：探测地址格式与域名、广告key、解锁样式及各样式文字
 */
data class Config(
    var host: String? = null,
    var hosts: List<String>? = null,
    var adKey: String? = null,
    var unlockStyle: List<String>? = null,
    var tips: Tips? = null,
    var more: More? = null,
    var superConfig1: SuperConfig1? = null,
    var superConfig3: SuperConfig3? = null,
    var superConfig4: SuperConfig4? = null,
    var superConfigWa: SuperConfigWa? = null,
    var superConfigJm: SuperConfigJm? = null,
    var superConfigEh: SuperConfigEh? = null,
    var superConfigBk: SuperConfigBk? = null,
    var superConfigGH: SuperConfigGH? = null
)

/**
 * Holds only a path.
 */
data class More(var path: String? = null)

data class SuperConfig1(
    var title: String? = null,
    var tips: String? = null,
    var btn1: String? = null,
    var btn2: String? = null,
    var success: String? = null,
    var error: String? = null
)

/**
 * Unlike SuperConfig1, tips here is a list of strings, not a single string.
 */
data class SuperConfig3(
    var step1: String? = null,
    var tips: List<String>? = null,
    var btn1: String? = null,
    var btn2: String? = null,
    var success: String? = null
)

/**
 * WA texts: five numbered sub-tips, plus an item tip and a button tip.
 */
data class SuperConfigWa(
    var waTitle: String? = null,
    var waLoading: String? = null,
    var waSubTips1: String? = null,
    var waSubTips2: String? = null,
    var waSubTips3: String? = null,
    var waSubTips4: String? = null,
    var waSubTips5: String? = null,
    var waItemTips: String? = null,
    var waBtnTips: String? = null,
    var waBtn: String? = null,
    var success: String? = null
)

/**
 * Three numbered tips and a separate unlockTips text.
 */
data class SuperConfigJm(
    var title: String? = null,
    var subTitle: String? = null,
    var tips1: String? = null,
    var tips2: String? = null,
    var tips3: String? = null,
    var btn1: String? = null,
    var btn2: String? = null,
    var unlockTips: String? = null
)
