/*
 * Feeds one canned event-stream body to NativeEventStreamClient and checks the exact order of its
 * callbacks. Each event is first reported by name; then alert, clear-alert and refresh events each
 * request a refresh. The end of the only response moves the client to reconnecting.
 */
package com.obnolix.tv

import java.util.Collections
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test

class NativeEventStreamClientTest {
    @Test
    fun eventsAreParsedAndDispatched() {
        val server = MockWebServer()
        server.enqueue(
            MockResponse().setBody(
                """
                : a comment line
                event: connected
                data: {}

                event: alert
                data: {"active": true,
                data:  "message": "Two lines"}

                event: alert
                data: not json

                event:clear-alert

                event: refresh
                """.trimIndent() + "\n\n",
            ),
        )
        // Callbacks may arrive off the test thread while the polling loop below reads this list.
        val calls = Collections.synchronizedList(mutableListOf<String>())
        val client = NativeEventStreamClient(
            url = server.url("/api/v1/testtv/events").toString(),
            onRefreshRequested = { calls.add("refresh") },
            onAlertReceived = { calls.add("alert ${it.active} ${it.message}") },
            onAlertCleared = { calls.add("cleared") },
            onStateChanged = { calls.add("state $it") },
            onEventActivity = { calls.add("event $it") },
        )
        client.connect()
        val end = System.currentTimeMillis() + 10_000
        // Polls until reconnecting shows up, giving up after 10 s so the assertion below reports
        // what did arrive.
        while ("state reconnecting" !in calls && System.currentTimeMillis() < end) Thread.sleep(10)
        client.close()
        server.shutdown()

        // The two data lines join with a newline into {"active": true,\n "message": "Two lines"},
        // which is valid JSON. The line that is not JSON gives no alert call but still a refresh.
        assertEquals(
            listOf(
                "state connecting", "state live",
                "event connected",
                "event alert", "alert true Two lines", "refresh",
                "event alert", "refresh",
                "event clear-alert", "cleared", "refresh",
                "event refresh", "refresh",
                "state reconnecting",
            ),
            calls.takeWhile { it != "state offline" },
        )
        // close() may meet the reconnect being scheduled, which reports offline a second time.
        assertEquals("state offline", calls.last())
    }
}
