/*
 * Carries one optional limit_ad string, which is null unless set.
 */
package com.cc.entity

data class Report(var limit_ad: String? = null)
