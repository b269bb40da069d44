/*
 * Holds seven optional strings, one per screen section, each null unless passed at construction.
 */
package com.obnolix.tv

data class NativeDeviceUiRenderers(
    val branding: String? = null,
    val clock: String? = null,
    val callout: String? = null,
    val left: String? = null,
    val photo: String? = null,
    val obnolix: String? = null,
    val weather: String? = null
)
