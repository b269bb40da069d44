/*
 * Turns ISO instant text into epoch milliseconds, returning null rather than throwing.
 */
package com.obnolix.tv

import java.time.Instant
import java.time.format.DateTimeParseException

fun parseIsoMillis(value: String?): Long? {
    // Null, empty or whitespace-only input returns null before parsing.
    if (value.isNullOrBlank()) return null
    return try {
        Instant.parse(value).toEpochMilli()
    } catch (e: DateTimeParseException) {
        null
    }
}
