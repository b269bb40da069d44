/*
 * Table tests of NativeApi's and ApiEndpointConfig's string helpers. assertRoutes passes each raw
 * input to normalizeLaunchRoute and uses that input as the failure message, so a failing case
 * names itself. The cases fix launch-code normalisation, URL joining, error-message extraction,
 * and base-URL normalisation and labels.
 */
package com.obnolix.tv

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeApiTest {
    private fun assertRoutes(vararg cases: Pair<String, String?>) =
        cases.forEach { (raw, route) -> assertEquals(raw, route, NativeApi.normalizeLaunchRoute(raw)) }

    /**
     * For TV keys, surrounding spaces and an /api/v1/ prefix are stripped and letter case is kept.
     * Lengths 6 and 32 are accepted; 5, 33, "test01", a trailing "!" and blank input give null.
     */
    @Test
    fun tvMagicKeysKeepTheirAlphabetAndLength() = assertRoutes(
        " testtv " to "testtv",
        "/api/v1/testtv" to "testtv",
        "AB23cd" to "AB23cd",
        "a".repeat(32) to "a".repeat(32),
        "a".repeat(33) to null,
        "abcde" to null,
        "test01" to null,
        "testtv!" to null,
        "  " to null,
    )

    /**
     * Free codes gain a free/ prefix and lose spaces and dashes. us and il codes are lower-cased,
     * while a ca postcode is upper-cased after its lower-case prefix. A wrong length, a gb prefix
     * or a bare "free/" gives null.
     */
    @Test
    fun freeCodesFollowTheirCountrysRule() = assertRoutes(
        "us91302" to "free/us91302",
        "US 91302-1234" to "free/us913021234",
        "free/us91302" to "free/us91302",
        "FREE/US91302" to "free/us91302",
        "api/v1/free/us91302" to "free/us91302",
        "/api/v1/free/us91302" to "free/us91302",
        "us9130" to null,
        "caM5V2T6" to "free/caM5V2T6",
        "ca m5v-2t6" to "free/caM5V2T6",
        "free/caM5V2T" to null,
        "il9155402" to "free/il9155402",
        "IL 91554" to "free/il91554",
        "il915540" to null,
        "free/gb91302" to null,
        "free/" to null,
    )

    /**
     * Absolute URLs are trimmed and returned as they are. Relative paths join the base with
     * exactly one slash, whether or not the base ends in one or the path starts with one.
     */
    @Test
    fun resolveUrlKeepsAbsoluteUrlsAndJoinsWithOneSlash() {
        assertEquals("https://cdn.example/a.png", NativeApi.resolveUrl("https://live.example", " https://cdn.example/a.png "))
        assertEquals("http://h:8060/__app/api/v1/x", NativeApi.resolveUrl("http://h:8060/__app/", "/api/v1/x"))
        assertEquals("http://h/api/v1/x", NativeApi.resolveUrl("http://h", "api/v1/x"))
    }

    /**
     * A JSON body yields message, or else error; any other text is trimmed, and blank text gives
     * an empty string.
     */
    @Test
    fun parseErrorMessagePrefersMessageThenErrorThenTheBody() {
        assertEquals("No screen", NativeApi.parseErrorMessage("""{"message": "No screen", "error": "E404"}"""))
        assertEquals("E404", NativeApi.parseErrorMessage("""{"error": "E404"}"""))
        assertEquals("Bad Gateway", NativeApi.parseErrorMessage(" Bad Gateway \n"))
        assertEquals("", NativeApi.parseErrorMessage("  "))
    }

    @Test
    fun endpointsAreNormalizedAndLabelled() {
        assertEquals("https://live.signage.example", ApiEndpointConfig.normalizeBaseUrl(" live.signage.example/ "))
        assertEquals("http://10.0.0.2:8060/__app", ApiEndpointConfig.normalizeBaseUrl("http://10.0.0.2:8060/__app/"))
        assertEquals(ApiEndpointConfig.LIVE_EDGE_URL, ApiEndpointConfig.normalizeBaseUrl("HTTPS://tv.signage.example/"))
        assertEquals(null, ApiEndpointConfig.normalizeBaseUrl(" "))
        assertEquals("Live (live-edge)", ApiEndpointConfig.labelFor("tv.signage.example"))
        assertEquals("Developer Preview (layout-preview)", ApiEndpointConfig.labelFor(ApiEndpointConfig.DEVELOPER_PREVIEW_URL + "/"))
        assertEquals("Custom", ApiEndpointConfig.labelFor("https://example.org"))
    }
}
