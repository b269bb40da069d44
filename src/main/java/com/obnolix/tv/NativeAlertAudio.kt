/*
 * Holds an alert's optional test and live audio URLs, both null by default.
 */
package com.obnolix.tv

data class NativeAlertAudio(
    val testUrl: String? = null,
    val liveUrl: String? = null,
)
