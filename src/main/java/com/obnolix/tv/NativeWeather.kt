package com.obnolix.tv

/**
 * Every field has a default, so a snapshot without weather gives no current value and no days.
 */
data class NativeWeather(
    val current: String? = null,
    val summary: String? = null,
    val forecast: List<NativeWeatherDay> = emptyList(),
)
