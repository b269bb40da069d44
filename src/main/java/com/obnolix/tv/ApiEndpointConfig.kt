package com.obnolix.tv

/**
 * Known control-plane origins.
 */
object ApiEndpointConfig {
    private const val LEGACY_TV_EDGE_URL = "https://tv.signage.example"
    const val LIVE_EDGE_URL = "https://live.signage.example"
    // The developer preview stack; the system property points it at another host (tests, start).
    val DEVELOPER_PREVIEW_URL: String =
        System.getProperty("obnolix.developerApiBaseUrl") ?: BuildConfig.NATIVE_DEVELOPER_API_BASE_URL

    fun defaultBaseUrl(): String = LIVE_EDGE_URL

    fun normalizeBaseUrl(raw: String?): String? {
        val trimmed = raw.orEmpty().trim().trimEnd('/')
        if (trimmed.isBlank()) return null

        val withScheme = when {
            trimmed.startsWith("https://", ignoreCase = true) ||
                trimmed.startsWith("http://", ignoreCase = true) -> trimmed
            else -> "https://$trimmed"
        }.trimEnd('/')

        // The match is case-insensitive, so the legacy origin in any casing becomes LIVE_EDGE_URL.
        return if (withScheme.equals(LEGACY_TV_EDGE_URL, ignoreCase = true)) {
            LIVE_EDGE_URL
        } else {
            withScheme
        }
    }

    /**
     * The match after normalization is exact and case-sensitive, so any other value, including
     * null from blank input, is labelled "Custom".
     */
    fun labelFor(url: String): String = when (normalizeBaseUrl(url)) {
        LIVE_EDGE_URL -> "Live (live-edge)"
        DEVELOPER_PREVIEW_URL -> "Developer Preview (layout-preview)"
        else -> "Custom"
    }
}
