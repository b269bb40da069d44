/*
 * Holds optional header texts read from JSON; the location text comes from the location_line key.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

data class NativeDeviceUiHeader(
    val eyebrow: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val disclaimer: String? = null,
    @SerializedName("location_line") val locationLine: String? = null,
)
