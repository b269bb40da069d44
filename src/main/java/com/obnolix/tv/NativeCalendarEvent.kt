/*
 * Holds one calendar event parsed by Gson; the two labels read capitalized JSON keys, other fields
 * match property names.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

data class NativeCalendarEvent(
    @SerializedName("EnglishLabel")
    val englishLabel: String = "",
    @SerializedName("HebrewLabel")
    val hebrewLabel: String = "",
    val dateLabel: String = "",
    val timeLabel: String = "",
    val emoji: String = "",
    val categories: List<String> = emptyList(),
    val detailUrl: String = ""
)
