/*
 * Holds one immutable snapshot of calendar display values: optional English and Hebrew text fields
 * that stay null when absent, plus row and event lists that default to empty.
 */
package com.obnolix.tv

/**
 * Every property has a default, so callers can build an empty block or name only what they have.
 * As a data class it gets value equality and copy(). rabbeinuTamEnabled and rabbeinuTamTime are
 * stored independently, and nothing here checks that they agree.
 */
data class NativeCalendarBlock(
    val englishDate: String? = null,
    val hebrewDate: String? = null,
    val hebrewDateHebrew: String? = null,
    val omerLabel: String? = null,
    val omerHebrew: String? = null,
    val hanukkahCandles: String? = null,
    val hanukkahCandlesHebrew: String? = null,
    val currentHolidayEnglish: String? = null,
    val currentHolidayHebrew: String? = null,
    val obnolixRows: List<NativeDisplayRow> = emptyList(),
    val prayerTimeRows: List<NativeDisplayRow> = emptyList(),
    val todayEvents: List<NativeCalendarEvent> = emptyList(),
    val upcomingEvents: List<NativeCalendarEvent> = emptyList(),
    val hallelStatus: String? = null,
    val tachanunSummary: String? = null,
    val nextShabbatCandles: String? = null,
    val nextShabbatHavdalahLabel: String? = null,
    val nextShabbatHavdalah: String? = null,
    val nextHolidayCandles: String? = null,
    val nextHolidayHavdalah: String? = null,
    val parashaEnglish: String? = null,
    val parashaHebrew: String? = null,
    val rabbeinuTamEnabled: Boolean = false,
    val rabbeinuTamTime: String? = null
)
