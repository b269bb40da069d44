/*
 * Holds an optional rabbi name and message, both null by default.
 */
package com.obnolix.tv

data class NativeBranding(
    val rabbiName: String? = null,
    val rabbiMessage: String? = null,
)
