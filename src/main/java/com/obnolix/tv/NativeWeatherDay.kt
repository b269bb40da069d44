package com.obnolix.tv

/**
 * One forecast day; hiLo holds the high and low as the server formats them.
 */
data class NativeWeatherDay(
    val label: String = "",
    val icon: String = "",
    val hiLo: String = "",
    val summary: String = "",
)
