/*
 * Carries TV power-schedule settings and upcoming Shabbat and holiday times; every field has a
 * default, so an instance can be built with no arguments.
 */
package com.obnolix.tv

data class NativeTvSchedule(
    val enabled: Boolean = false,
    val turnOnTime: String? = null,
    val turnOffTime: String? = null,
    val keepOnDuringShabbatAndHolidays: Boolean = false,
    val timezone: String? = null,
    val compatiblePlayersOnly: Boolean = false,
    val shabbatOrHolidayOverrideNow: Boolean = false,
    val nextShabbatCandles: String? = null,
    val nextShabbatHavdalah: String? = null,
    val nextHolidayCandles: String? = null,
    val nextHolidayHavdalah: String? = null
)
