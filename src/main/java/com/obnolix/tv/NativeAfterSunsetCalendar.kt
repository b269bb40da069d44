/*
 * Holds an after-sunset calendar snapshot and its swap time; an unparsable swap time becomes
 * Long.MAX_VALUE.
 */
package com.obnolix.tv

data class NativeAfterSunsetCalendar(
    val swapAt: String = "",
    val snapshot: NativeCalendarBlock? = null,
) {
    fun swapAtMillis(): Long = parseIsoMillis(swapAt) ?: Long.MAX_VALUE
}
