/*
 * Splits panel entries into header and content lists, read from the header_panels and
 * content_panels keys.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

/**
 * Absent keys yield empty lists.
 */
data class NativeDeviceUiLayout(
    @SerializedName("header_panels") val headerPanels: List<NativeDeviceUiPanel> = emptyList(),
    @SerializedName("content_panels") val contentPanels: List<NativeDeviceUiPanel> = emptyList(),
)
