/*
 * Pairs the current calendar block with an optional after-sunset calendar.
 */
package com.obnolix.tv

data class NativeCalendar(
    val current: NativeCalendarBlock = NativeCalendarBlock(),
    val afterSunset: NativeAfterSunsetCalendar? = null,
)
