/*
 * Reads a server-sent event stream over HTTP and turns its named events into refresh, alert and
 * state callbacks. connect starts it, and openStream runs the blocking request on a single-thread
 * scheduler. That task parses lines into events for dispatch and, when the stream ends or fails,
 * asks scheduleReconnect for one retry three seconds later. The volatile flags are shared between
 * the caller's thread and that scheduler thread. close sets closedByUser, which stops reading and
 * retrying, then cancels the call and shuts down both executors.
 */
package com.obnolix.tv

import com.google.gson.Gson
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal class NativeEventStreamClient(
    private val url: String,
    private val onRefreshRequested: () -> Unit,
    private val onAlertReceived: (NativeAlertState) -> Unit,
    private val onAlertCleared: () -> Unit,
    private val onStateChanged: (String) -> Unit,
    private val onEventActivity: (String) -> Unit,
) {
    /**
     * A read timeout of zero disables it, so a quiet stream waiting for its next event is not
     * dropped.
     */
    private val client = OkHttpClient.Builder()
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    /**
     * There is one thread, and a read blocks it, so a queued reconnect can only run after the
     * current read task has finished.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private val gson = Gson()

    @Volatile private var activeCall: Call? = null
    @Volatile private var closedByUser = false
    @Volatile private var reconnectScheduled = false

    fun connect() {
        // With a blank URL no request is made, and the state goes straight to offline.
        if (url.isBlank()) {
            onStateChanged("offline")
            return
        }

        closedByUser = false
        reconnectScheduled = false
        onStateChanged("connecting")
        openStream()
    }

    private fun openStream() {
        val request = Request.Builder()
            .url(url)
            .header("Accept", "text/event-stream")
            .header("User-Agent", "ObnolixTVNative/${BuildConfig.VERSION_NAME} ${BuildConfig.APP_CLIENT}")
            .build()

        val call = client.newCall(request)
        // The call is stored so close can cancel it, which breaks the blocking read below.
        activeCall = call

        scheduler.execute {
            try {
                call.execute().use { response: Response ->
                    if (!response.isSuccessful) {
                        // This throws into the catch below, which takes the reconnect path just
                        // like a network error.
                        throw IllegalStateException("SSE returned HTTP ${response.code}")
                    }

                    onStateChanged("live")
                    // With no body, the use block ends and control falls through to the reconnect
                    // check.
                    val source = response.body?.source() ?: return@use

                    var eventName = "message"
                    val dataLines = mutableListOf<String>()

                    // Server-sent events: a blank line ends the current event.
                    while (!closedByUser && !source.exhausted()) {
                        val line = source.readUtf8Line() ?: break

                        if (line.isEmpty()) {
                            // For example, "event: alert", then "data: {...}", then a blank line
                            // dispatches ("alert", "{...}"). Several data lines are joined with
                            // newlines.
                            dispatch(eventName, dataLines.joinToString(separator = "\n"))
                            eventName = "message"
                            dataLines.clear()
                            continue
                        }

                        // Lines that start with a colon are comments, such as keep-alives.
                        if (line.startsWith(":")) {
                            continue
                        }

                        val colon = line.indexOf(':')
                        val field = if (colon >= 0) line.substring(0, colon) else line
                        // "data: x" gives the field "data" and the value "x". A line with no colon
                        // is a field with an empty value, and trimStart drops all leading spaces.
                        val value = if (colon >= 0) line.substring(colon + 1).trimStart() else ""

                        // Any other field, such as id or retry, is ignored.
                        when (field) {
                            "event" -> eventName = value
                            "data" -> dataLines.add(value)
                        }
                    }
                }

                if (!closedByUser) {
                    onStateChanged("reconnecting")
                    scheduleReconnect()
                }
            } catch (_: Exception) {
                if (!closedByUser) {
                    onStateChanged("reconnecting")
                    scheduleReconnect()
                } else {
                    onStateChanged("offline")
                }
            }
        }
    }

    private fun dispatch(eventName: String, payload: String) {
        if (eventName.isBlank() && payload.isBlank()) return
        // Activity is reported for every event that gets past the guard, including names that are
        // not handled below.
        onEventActivity(eventName.ifBlank { "message" })

        when (eventName) {
            "connected", "ping" -> Unit
            "reload", "refresh" -> onRefreshRequested()
            "alert" -> {
                // Malformed JSON gives null, so the alert callback is skipped but the refresh
                // still happens.
                runCatching {
                    gson.fromJson(payload, NativeAlertState::class.java)
                }.getOrNull()?.let(onAlertReceived)
                onRefreshRequested()
            }
            "clear_alert", "clear-alert" -> {
                onAlertCleared()
                onRefreshRequested()
            }
        }
    }

    private fun scheduleReconnect() {
        // The flag keeps failures from stacking several pending reconnects.
        if (closedByUser || reconnectScheduled) return
        reconnectScheduled = true
        scheduler.schedule(
            {
                // The flag is cleared before reopening, so a failure of this new attempt can
                // schedule another.
                reconnectScheduled = false
                if (!closedByUser) {
                    openStream()
                }
            },
            3,
            TimeUnit.SECONDS,
        )
    }

    fun close() {
        closedByUser = true
        activeCall?.cancel()
        activeCall = null
        // shutdownNow drops any pending reconnect and interrupts the running read task.
        scheduler.shutdownNow()
        client.dispatcher.executorService.shutdown()
        onStateChanged("offline")
    }
}
