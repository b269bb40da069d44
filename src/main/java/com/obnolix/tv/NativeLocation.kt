/*
 * Holds a place's names, coordinates, elevation and timezone, with numbers defaulting to zero and
 * timezone to UTC.
 */
package com.obnolix.tv

data class NativeLocation(
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val elevation: Double = 0.0,
    val timezone: String = "UTC",
)
