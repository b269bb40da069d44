/*
 * Stores pairing state and device settings in one SharedPreferences file in device-protected
 * storage, which can be read before the user unlocks, for example on LOCKED_BOOT_COMPLETED in
 * BootReceiver. A paired code is written to three keys at once (launch_route, tv_code and
 * paired_code) and read back through nested fallbacks, so a value stored under any one of these
 * keys still resolves. Every write uses apply(), which updates memory at once and writes to disk
 * asynchronously. clearTvCode removes only pairing data, while clearForRePair wipes everything
 * except a fixed set of device settings.
 */
package com.obnolix.tv

import android.content.Context
import android.content.SharedPreferences

import java.util.UUID

class DevicePrefs(context: Context) {
    /**
     * Device-protected storage is separate from the default credential-protected storage, so every
     * instance must go through this context to see the same values.
     */
    private val storageContext = context.createDeviceProtectedStorageContext()
    private val prefs = storageContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    val tvCode: String?
        get() = getLaunchRoute()

    /**
     * The read order is launch_route, then paired_code, then tv_code; a fallback is used only when
     * a key is absent, so a stored blank string at an earlier key wins.
     */
    fun getLaunchRoute(): String? =
        prefs.getString(KEY_LAUNCH_ROUTE, prefs.getString(KEY_PAIRED_CODE, prefs.getString(KEY_TV_CODE, null)))

    fun getPairedCode(): String? = prefs.getString(KEY_PAIRED_CODE, prefs.getString(KEY_TV_CODE, null))

    fun getScreenToken(): String? = prefs.getString(KEY_SCREEN_TOKEN, null)

    /**
     * Never null: a missing value reads as the empty string.
     */
    fun getStageOverride(): String = prefs.getString(KEY_STAGE_OVERRIDE, "") ?: ""

    fun saveStageOverride(value: String) {
        // Stored trimmed and lowercased, for example " Beta " becomes "beta".
        prefs.edit().putString(KEY_STAGE_OVERRIDE, value.trim().lowercase()).apply()
    }

    /**
     * A missing or blank stored URL both resolve to the live edge default.
     */
    fun getApiBaseUrl(): String =
        prefs.getString(KEY_API_BASE_URL, ApiEndpointConfig.defaultBaseUrl())?.takeIf { it.isNotBlank() }
            ?: ApiEndpointConfig.defaultBaseUrl()

    fun saveApiBaseUrl(value: String) {
        // Blank input is stored as the default URL rather than as empty, and the legacy origin is
        // stored as the live edge.
        val normalized = ApiEndpointConfig.normalizeBaseUrl(value)
            ?: ApiEndpointConfig.defaultBaseUrl()
        prefs.edit().putString(KEY_API_BASE_URL, normalized).apply()
    }

    /**
     * On first call this creates and stores a random UUID, so later calls return the same id; a
     * blank stored value is treated as missing and replaced.
     */
    fun getInstallationId(): String {
        prefs.getString(KEY_INSTALLATION_ID, null)?.takeIf { it.isNotBlank() }?.let {
            return it
        }
        val created = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_INSTALLATION_ID, created).apply()
        return created
    }

    fun saveLaunchRoute(route: String) {
        // trim() runs before trim('/'), so " /abc123/ " becomes "abc123". The three code keys and
        // the pairing time are written, and tokens are left untouched.
        val normalizedRoute = route.trim().trim('/')
        prefs.edit()
            .putString(KEY_LAUNCH_ROUTE, normalizedRoute)
            .putString(KEY_TV_CODE, normalizedRoute)
            .putString(KEY_PAIRED_CODE, normalizedRoute)
            .putLong(KEY_PAIRED_AT, System.currentTimeMillis())
            .apply()
    }

    fun saveTvCode(code: String) = saveLaunchRoute(code)

    /**
     * Unlike saveLaunchRoute, the code is stored as given without trimming; all fields go in one
     * edit, so they are applied together.
     */
    fun savePairingSession(session: PairingSession) {
        prefs.edit()
            .putString(KEY_LAUNCH_ROUTE, session.pairedCode)
            .putString(KEY_TV_CODE, session.pairedCode)
            .putString(KEY_PAIRED_CODE, session.pairedCode)
            .putString(KEY_CODE_TYPE, session.codeType)
            .putString(KEY_DEVICE_TOKEN, session.deviceToken)
            .putString(KEY_SCREEN_TOKEN, session.screenToken)
            .putLong(KEY_PAIRED_AT, System.currentTimeMillis())
            .apply()
    }

    /**
     * Returns a session only when the code (paired_code, else tv_code) and both tokens are
     * non-blank; launch_route is not consulted, and a missing code type reads as "unknown".
     */
    fun getPairingSession(): PairingSession? {
        val code = prefs.getString(KEY_PAIRED_CODE, prefs.getString(KEY_TV_CODE, null))
        val deviceToken = prefs.getString(KEY_DEVICE_TOKEN, null)
        val screenToken = prefs.getString(KEY_SCREEN_TOKEN, null)
        return if (!code.isNullOrBlank() && !deviceToken.isNullOrBlank() && !screenToken.isNullOrBlank()) {
            PairingSession(
                pairedCode = code,
                codeType = prefs.getString(KEY_CODE_TYPE, "unknown") ?: "",
                deviceToken = deviceToken,
                screenToken = screenToken
            )
        } else {
            null
        }
    }

    /**
     * Removes pairing keys only; the installation id, beta notice, stage override and API base URL
     * survive.
     */
    fun clearTvCode() {
        prefs.edit()
            .remove(KEY_LAUNCH_ROUTE)
            .remove(KEY_TV_CODE)
            .remove(KEY_PAIRED_CODE)
            .remove(KEY_CODE_TYPE)
            .remove(KEY_DEVICE_TOKEN)
            .remove(KEY_SCREEN_TOKEN)
            .remove(KEY_PAIRED_AT)
            .apply()
    }

    fun clearForRePair() {
        // Preserve device settings that outlive individual pairings.
        val installationId = prefs.getString(KEY_INSTALLATION_ID, null)
        val betaNoticeAccepted = prefs.getBoolean(KEY_BETA_NOTICE_ACCEPTED, false)
        val betaNoticeAcceptedAt = prefs.getLong(KEY_BETA_NOTICE_ACCEPTED_AT, 0L)
        val stageOverride = prefs.getString(KEY_STAGE_OVERRIDE, null)
        val apiBaseUrl = prefs.getString(KEY_API_BASE_URL, null)
        // Pairing keys and paired_at are dropped for good; the second edit writes back only values
        // that are non-blank, true or greater than zero.
        prefs.edit().clear().apply()
        prefs.edit().apply {
            if (!installationId.isNullOrBlank()) {
                putString(KEY_INSTALLATION_ID, installationId)
            }
            if (betaNoticeAccepted) {
                putBoolean(KEY_BETA_NOTICE_ACCEPTED, true)
            }
            if (betaNoticeAcceptedAt > 0L) {
                putLong(KEY_BETA_NOTICE_ACCEPTED_AT, betaNoticeAcceptedAt)
            }
            if (!stageOverride.isNullOrBlank()) {
                putString(KEY_STAGE_OVERRIDE, stageOverride)
            }
            if (!apiBaseUrl.isNullOrBlank()) {
                putString(KEY_API_BASE_URL, apiBaseUrl)
            }
        }.apply()
    }

    fun hasAcceptedBetaNotice(): Boolean = prefs.getBoolean(KEY_BETA_NOTICE_ACCEPTED, false)

    /**
     * The accepted flag and its timestamp are written in the same edit.
     */
    fun markBetaNoticeAccepted() {
        prefs.edit()
            .putBoolean(KEY_BETA_NOTICE_ACCEPTED, true)
            .putLong(KEY_BETA_NOTICE_ACCEPTED_AT, System.currentTimeMillis())
            .apply()
    }

    companion object {
        private const val PREFS_NAME = "obnolix_tv_android"
        private const val KEY_TV_CODE = "tv_code"
        // Launch route; falls back to paired_code and then tv_code.
        private const val KEY_LAUNCH_ROUTE = "launch_route"
        private const val KEY_PAIRED_CODE = "paired_code"
        private const val KEY_CODE_TYPE = "code_type"
        private const val KEY_DEVICE_TOKEN = "device_token"
        private const val KEY_SCREEN_TOKEN = "screen_token"
        private const val KEY_PAIRED_AT = "paired_at"
        private const val KEY_STAGE_OVERRIDE = "stage_override"
        private const val KEY_API_BASE_URL = "api_base_url"
        private const val KEY_INSTALLATION_ID = "installation_id"
        private const val KEY_BETA_NOTICE_ACCEPTED = "beta_notice_accepted"
        private const val KEY_BETA_NOTICE_ACCEPTED_AT = "beta_notice_accepted_at"
    }
}
