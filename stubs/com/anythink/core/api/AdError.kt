/*
 * Stand-in for the AnyThink ad SDK (not rebuilt): an ad error.
 */
package com.anythink.core.api

class AdError(val code: String, val desc: String)
