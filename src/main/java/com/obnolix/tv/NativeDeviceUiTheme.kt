/*
 * Carries eleven optional color strings for the scrim, panels, text, accents, warning and danger
 * states and the info strip, each bound to a snake_case JSON key through Gson's SerializedName.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

/**
 * A key missing from the JSON leaves its property null, and the strings are kept as given, with no
 * color parsing or checking in this class.
 */
data class NativeDeviceUiTheme(
    @SerializedName("background_scrim_color") val backgroundScrimColor: String? = null,
    @SerializedName("panel_background_color") val panelBackgroundColor: String? = null,
    @SerializedName("panel_border_color") val panelBorderColor: String? = null,
    @SerializedName("text_primary_color") val textPrimaryColor: String? = null,
    @SerializedName("text_secondary_color") val textSecondaryColor: String? = null,
    @SerializedName("accent_color") val accentColor: String? = null,
    @SerializedName("accent_soft_color") val accentSoftColor: String? = null,
    @SerializedName("warning_color") val warningColor: String? = null,
    @SerializedName("danger_color") val dangerColor: String? = null,
    @SerializedName("info_strip_background_color") val infoStripBackgroundColor: String? = null,
    @SerializedName("info_strip_text_color") val infoStripTextColor: String? = null
)
