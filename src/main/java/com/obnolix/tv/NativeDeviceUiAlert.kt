/*
 * Holds alert display overrides from snake_case JSON keys: a fallback text and a background color
 * each for test and emergency alerts.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

data class NativeDeviceUiAlert(
    @SerializedName("test_fallback_text")
    val testFallbackText: String? = null,
    @SerializedName("emergency_fallback_text")
    val emergencyFallbackText: String? = null,
    @SerializedName("test_background_color")
    val testBackgroundColor: String? = null,
    @SerializedName("emergency_background_color")
    val emergencyBackgroundColor: String? = null
)
