/*
 * Carries a named layout's optional title, description, template, stylesheet data and device UI
 * section, as parsed from JSON by Gson.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

data class NativeLayout(
    val name: String = "",
    val title: String? = null,
    val description: String? = null,
    val template: String? = null,
    val stylesheet: String? = null,
    val stylesheetHref: String? = null,
    @SerializedName("deviceUi") val deviceUi: NativeDeviceUi? = null,
)
