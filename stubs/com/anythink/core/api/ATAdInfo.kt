/*
 * Stand-in for the AnyThink ad SDK (not rebuilt): the info of one shown ad, a fresh show id each.
 */
package com.anythink.core.api

import java.util.UUID

class ATAdInfo(val placementId: String) {
    val showId: String = UUID.randomUUID().toString()
    val adSourceAdType: Int = 1
    val networkFirmId: Int = 0
    val ecpm: Double = 0.0
    val adNetworkType: String = "Network"

    override fun toString(): String =
        "ATAdInfo(placementId=$placementId, showId=$showId, networkFirmId=$networkFirmId, ecpm=$ecpm)"
}
