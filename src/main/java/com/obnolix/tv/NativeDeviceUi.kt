/*
 * Groups optional display settings parsed by Gson into nested sections, each its own type; every
 * section is nullable, so a missing key leaves it null.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

data class NativeDeviceUi(
    val scale: Float? = null,
    val header: NativeDeviceUiHeader? = null,
    @SerializedName("info_strip")
    val infoStrip: NativeDeviceUiInfoStrip? = null,
    val media: NativeDeviceUiMedia? = null,
    val sections: NativeDeviceUiSections? = null,
    val clock: NativeDeviceUiClock? = null,
    val alert: NativeDeviceUiAlert? = null,
    val layout: NativeDeviceUiLayout? = null,
    val sizing: NativeDeviceUiSizing? = null,
    val renderers: NativeDeviceUiRenderers? = null,
    val theme: NativeDeviceUiTheme? = null
)
