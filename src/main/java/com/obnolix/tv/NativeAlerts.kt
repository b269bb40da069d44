/*
 * Holds the alert endpoints, a disconnect threshold, and optional initial state and audio
 * settings.
 */
package com.obnolix.tv

data class NativeAlerts(
    val sseEndpoint: String = "",
    val statusEndpoint: String = "",
    val ackEndpoint: String = "",
    val disconnectThresholdMs: Int = 0,
    val initial: NativeAlertState? = null,
    val audio: NativeAlertAudio? = null,
)
