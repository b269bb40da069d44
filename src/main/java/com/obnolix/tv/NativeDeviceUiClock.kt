/*
 * Reads the second-hand clock option from show_second_hand, true when absent.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

data class NativeDeviceUiClock(
    @SerializedName("show_second_hand")
    val showSecondHand: Boolean = true
)
