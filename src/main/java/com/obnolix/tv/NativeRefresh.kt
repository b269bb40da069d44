/*
 * Holds reload settings: a timezone, reloadAt strings and a jitter limit in seconds.
 */
package com.obnolix.tv

data class NativeRefresh(
    val timezone: String = "UTC",
    val reloadAt: List<String> = emptyList(),
    val midnightJitterMaxSeconds: Int = 0,
)
