/*
 * Names one panel by id, with an optional weight; visible defaults to true.
 */
package com.obnolix.tv

data class NativeDeviceUiPanel(
    val id: String = "",
    val weight: Float? = null,
    val visible: Boolean = true,
)
