package com.obnolix.tv

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor that Gson uses. A key
 * missing from the JSON keeps its default, so forceObnolixLeft stays false.
 */
data class NativeDeviceUiSections(
    @SerializedName("left_title") val leftTitle: String? = null,
    @SerializedName("force_obnolix_left") val forceObnolixLeft: Boolean = false,
    @SerializedName("photo_title") val photoTitle: String? = null,
    @SerializedName("obnolix_title") val obnolixTitle: String? = null,
    @SerializedName("weather_title") val weatherTitle: String? = null,
    @SerializedName("callout_label") val calloutLabel: String? = null,
    @SerializedName("shabbat_candles_label") val shabbatCandlesLabel: String? = null,
    @SerializedName("havdalah_label") val havdalahLabel: String? = null,
    @SerializedName("no_items_label") val noItemsLabel: String? = null,
    @SerializedName("weather_unavailable_label") val weatherUnavailableLabel: String? = null
)
