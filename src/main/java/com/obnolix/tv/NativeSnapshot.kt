/*
 * Holds one display snapshot whose fields all default to empty or null values, so a partial
 * snapshot still builds. activeCalendar picks which calendar block is shown at a given moment.
 */
package com.obnolix.tv

data class NativeSnapshot(
    val version: String = "",
    val kind: String = "",
    val generatedAt: String = "",
    val assetVersion: String = "",
    val route: NativeRoute = NativeRoute(),
    val screen: NativeScreen = NativeScreen(),
    val branding: NativeBranding? = null,
    val location: NativeLocation? = null,
    val refresh: NativeRefresh = NativeRefresh(),
    val calendar: NativeCalendar = NativeCalendar(),
    val media: NativeMedia = NativeMedia(),
    val weather: NativeWeather = NativeWeather(),
    val alerts: NativeAlerts = NativeAlerts(),
    val announcement: String? = null,
    val tvSchedule: NativeTvSchedule? = null,
    val layout: NativeLayout? = null
) {
    // Uses the after-sunset calendar once its swap time has been reached, otherwise the current one.
    fun activeCalendar(nowMillis: Long): NativeCalendarBlock? {
        val transition = calendar.afterSunset
        // If there is no transition, or it gives no swap time, this becomes Long.MAX_VALUE, so the
        // time test below can never pass.
        val swapAt = transition?.swapAtMillis() ?: Long.MAX_VALUE
        // Both a snapshot and a reached swap time are needed. For example, with swapAt 1000, now
        // 999 returns current and now 1000 returns the after-sunset block.
        return if (transition?.snapshot != null && nowMillis >= swapAt) transition.snapshot else calendar.current
    }
}
