/*
 * Maps a JSON object with capitalized keys, via Gson, to English and Hebrew labels and a value.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

data class NativeDisplayRow(
    @SerializedName("EnglishLabel") val englishLabel: String = "",
    @SerializedName("HebrewLabel") val hebrewLabel: String = "",
    @SerializedName("Value") val value: String = "",
)
