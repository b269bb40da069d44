package com.obnolix.tv

/**
 * Timing and count of received server-sent events, all empty by default.
 */
data class PlayerSseStats(
    val firstEventAt: Long? = null,
    val lastEventAt: Long? = null,
    val eventCount: Int = 0,
)
