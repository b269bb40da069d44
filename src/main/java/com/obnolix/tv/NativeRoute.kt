/*
 * Holds route data: a kind, optional key, country and postal code, and path strings defaulting to
 * empty or null.
 */
package com.obnolix.tv

data class NativeRoute(
    val kind: String = "",
    val tvKey: String? = null,
    val country: String? = null,
    val postalCode: String? = null,
    val apiPath: String = "",
    val eventsPath: String = "",
    val wvPath: String = "",
    val legacyPath: String = "",
    val displayPath: String? = null,
)
