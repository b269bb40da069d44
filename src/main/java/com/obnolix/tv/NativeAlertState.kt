/*
 * Carries an alert's active flag and optional details; Gson reads the JSON key "message" into
 * message, and every field has a default.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

data class NativeAlertState(
    val active: Boolean = false,
    val id: String? = null,
    val level: String? = null,
    @SerializedName("message") val message: String? = null,
    val sentAt: String? = null,
    val expiresAt: String? = null,
)
