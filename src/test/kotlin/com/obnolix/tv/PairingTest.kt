/*
 * Drives the pairing screen of MainActivity under Robolectric against a MockWebServer listening
 * where the Developer endpoint points. Each test fills the two code fields through submit, picks
 * Developer and presses Verify And Launch. A good code must lead to one request, a started
 * PlayerActivity and saved prefs. Bad input must cause no request, and a server error must leave
 * nothing saved.
 */
package com.obnolix.tv

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.net.InetAddress
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_QUALIFIERS)
class PairingTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    // The Developer endpoint is the setting that the test configuration points at this machine.
    private val server = MockWebServer()

    @Before
    fun startServer() {
        // The server binds the Developer URL's own host and port, because that is where the app
        // sends requests once Developer is picked.
        val developer = ApiEndpointConfig.DEVELOPER_PREVIEW_URL.toHttpUrl()
        server.start(InetAddress.getByName(developer.host), developer.port)
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * performTextReplacement overwrites each field, so a value from an earlier call never lingers
     * into the next.
     */
    private fun submit(tvCode: String = "", freeCode: String = "") {
        compose.onNodeWithText("TV Code").performTextReplacement(tvCode)
        compose.onNodeWithText("Free Code").performTextReplacement(freeCode)
        compose.onNodeWithText("Developer").performClick()
        compose.onNodeWithText("Verify And Launch").performClick()
    }

    @Test
    fun verifiedCodeIsSavedAndOpensThePlayer() {
        server.enqueue(MockResponse().setBody(snapshotJson()))
        submit(freeCode = "US-91 302")

        // The response comes back off the main thread, so waitFor keeps running the main looper
        // until the activity finishes.
        waitFor { compose.activity.isFinishing }
        // "US-91 302" is sent as us91302: lowercased, with the dash and space removed, under the
        // free/ route.
        assertEquals("/__app/api/v1/free/us91302", server.takeRequest().path)
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component?.className)
        assertEquals("free/us91302", started.getStringExtra(PlayerActivity.EXTRA_LAUNCH_ROUTE))
        val prefs = DevicePrefs(compose.activity)
        assertEquals("free/us91302", prefs.getLaunchRoute())
        assertEquals(ApiEndpointConfig.DEVELOPER_PREVIEW_URL, prefs.getApiBaseUrl())
    }

    @Test
    fun invalidInputIsRefusedWithoutARequest() {
        val cases = listOf(
            Triple("testtv", "us91302", "Enter either a TV code or a Free code, not both."),
            Triple("ab", "", "Enter a valid TV code like testtv."),
            Triple("", "us123", "Enter a valid Free code like us91302, caM5V2T6, or il9155402."),
            Triple("", "", "Enter a TV code or a Free code before launching."),
        )
        for ((tvCode, freeCode, message) in cases) {
            submit(tvCode, freeCode)
            compose.onNodeWithText(message).assertExists()
        }
        // All four cases together must make no request at all.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun failedRequestShowsTheServersMessage() {
        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"message":"No screen for testtv."}"""))
        submit(tvCode = "testtv")

        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("No screen for testtv.").fetchSemanticsNodes().isNotEmpty()
        }
        // A failed verification keeps the pairing screen open and saves no route.
        assertEquals(false, compose.activity.isFinishing)
        assertEquals(null, DevicePrefs(compose.activity).getLaunchRoute())
    }
}
