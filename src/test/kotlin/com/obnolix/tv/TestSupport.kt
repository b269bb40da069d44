package com.obnolix.tv

import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf

/** A 1920×1080 TV screen, so that every control of the pairing screen is on screen. */
const val TV_QUALIFIERS = "w960dp-h540dp-land-xhdpi"

/** A snapshot for route testtv, its events at /api/v1/testtv/events; [alert] is the active alert's JSON. */
fun snapshotJson(title: String = "Beth Test", alert: String = "null") = """
    {"screen": {"title": "$title", "timezone": "Pacific/Kiritimati"},
     "calendar": {
       "current": {"hebrewDate": "Before sunset"},
       "afterSunset": {"swapAt": "2020-01-01T00:00:00Z", "snapshot": {"hebrewDate": "After sunset",
         "obnolixRows": [{"EnglishLabel": "Sunrise", "HebrewLabel": "הנץ", "Value": "06:12"}]}}},
     "alerts": {"sseEndpoint": "/api/v1/testtv/events", "initial": $alert},
     "layout": {"deviceUi": {"clock": {"show_second_hand": false}}}}
""".trimIndent()

/** Runs the main looper until [condition] holds: for work that other threads hand back to it. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * The signage server as the player tests need it: the snapshot (with [title] and the active
 * [alert]) for any path but the event stream, and event streams that each send the next text put
 * in [streams], then end.
 */
class SignageDispatcher : Dispatcher() {
    @Volatile var title = "Beth Test"
    @Volatile var alert = "null"
    @Volatile var status = 200
    val streams = LinkedBlockingQueue<String>()
    val snapshotRequests = AtomicInteger()

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.path.orEmpty().endsWith("/events")) {
            val events = streams.poll(20, TimeUnit.SECONDS).orEmpty()
            return MockResponse().setHeader("Content-Type", "text/event-stream").setBody(events)
        }
        snapshotRequests.incrementAndGet()
        if (status != 200) return MockResponse().setResponseCode(status).setBody("""{"message": "Screen unavailable"}""")
        return MockResponse().setBody(snapshotJson(title, alert))
    }

    override fun shutdown() {
        streams.put("")
    }
}
