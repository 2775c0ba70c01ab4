/*
 * Holds online configuration values, mostly strings with defaults, and derives from close_ad
 * whether ads are closed.
 */
package com.cc.entity

import app.catalog.Checks

data class OnlineConfig(
    var delay_unlock_vip: String = "-1",
    var unlock_vip_num: String = "6",
    var popup_cpm_num: String = "3",
    var auto_play_video: String = "10",
    var vip_cover: String? = null,
    var limit_package: List<String>? = null,
    var startup_page_conf: String = "",
    var unlock_vip_conf: String = "",
    var product_type: String = "",
    var close_ad: String = "",
    var online_content_enabled: String = "",
    var limit_ad: String = "",

    var tips_data: TipsData? = null
) {
    /**
     * 是否关闭广告
     */
    val isCloseAd: Boolean
        get() {
            // An empty close_ad gives false; otherwise the result is Checks.isEqual of "1" and
            // close_ad.
            return if (Checks.isEmpty(close_ad)) {
                false
            } else Checks.isEqual("1", close_ad)
        }
}
