/*
 * Holds settings for an info strip read from JSON: on/off and persist flags, a brand name, label
 * texts, and status texts for live, connecting, reconnecting and offline states.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an absent key leaves the strip disabled and its texts null.
 */
data class NativeDeviceUiInfoStrip(
    val enabled: Boolean = false,
    val persist: Boolean = false,
    val brand: String? = null,
    @SerializedName("first_label") val firstLabel: String? = null,
    @SerializedName("count_label") val countLabel: String? = null,
    @SerializedName("last_label") val lastLabel: String? = null,
    @SerializedName("ago_label") val agoLabel: String? = null,
    @SerializedName("live_text") val liveText: String? = null,
    @SerializedName("connecting_text") val connectingText: String? = null,
    @SerializedName("reconnecting_text") val reconnectingText: String? = null,
    @SerializedName("offline_text") val offlineText: String? = null,
)
