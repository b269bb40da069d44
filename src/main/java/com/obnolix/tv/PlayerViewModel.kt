/*
 * Drives a player screen for one route: it loads a snapshot, exposes it through uiState, and keeps
 * it current in two ways. After each successful load it opens an event stream, whose callbacks
 * patch the alert, connection state and event counters or ask for a silent reload. It also
 * schedules a timed reload at the next future reloadAt instant. A separate once-per-second clock
 * feeds now, which currentClockText formats in the screen's timezone. Both jobs and the stream
 * client are released in onCleared.
 */
package com.obnolix.tv

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlayerViewModel(
    application: Application,
    private val route: String,
) : AndroidViewModel(application) {
    private val prefs = DevicePrefs(application)
    /**
     * The base URL is read once here, so a later change in prefs only takes effect in a new view
     * model.
     */
    private val apiBaseUrl = prefs.getApiBaseUrl()
    private val api = NativeApi(apiBaseUrl)

    private val _uiState = MutableStateFlow(PlayerUiState(route = route))
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    private val _now = MutableStateFlow(System.currentTimeMillis())
    val now: StateFlow<Long> = _now.asStateFlow()

    private var eventStreamClient: NativeEventStreamClient? = null
    private var currentEventsUrl: String? = null
    private var reloadJob: Job? = null
    private var clockJob: Job? = null

    init {
        startClock()
        refreshSnapshot(showLoading = true)
    }

    /**
     * Each call launches a fresh coroutine and does not cancel earlier ones, so overlapping loads
     * can finish in any order.
     */
    fun refreshSnapshot(showLoading: Boolean = false) {
        viewModelScope.launch {
            // A silent refresh leaves the loading flag as it is.
            _uiState.value =
                if (showLoading) {
                    _uiState.value.copy(
                        loading = true,
                        errorMessage = null,
                    )
                } else {
                    _uiState.value.copy(errorMessage = null)
                }
            runCatching { api.loadSnapshot(route) }
                .onSuccess { snapshot ->
                    val activeAlert = snapshot.alerts.initial?.takeIf { it.active }
                    _uiState.value =
                        _uiState.value.copy(
                            loading = false,
                            errorMessage = null,
                            snapshot = snapshot,
                            activeAlert = activeAlert,
                        )
                    // connectEvents runs before scheduleReload and returns early when the stream
                    // URL is unchanged, so a silent reload does not reconnect the stream.
                    connectEvents(snapshot)
                    scheduleReload(snapshot)
                }.onFailure { error ->
                    _uiState.value =
                        _uiState.value.copy(
                            loading = false,
                            errorMessage = error.message ?: "Unable to load the screen.",
                        )
                }
        }
    }

    fun clearSavedRoute() {
        prefs.clearForRePair()
    }

    private fun connectEvents(snapshot: NativeSnapshot) {
        val eventsUrl = NativeApi.resolveUrl(apiBaseUrl, snapshot.alerts.sseEndpoint)
        // Reuse needs both the same URL and a live client, so the first call always connects.
        if (eventsUrl == currentEventsUrl && eventStreamClient != null) {
            return
        }
        eventStreamClient?.close()
        currentEventsUrl = eventsUrl
        // Counters restart for each new stream.
        _uiState.value =
            _uiState.value.copy(
                sseStats = PlayerSseStats(),
            )
        eventStreamClient =
            NativeEventStreamClient(
                url = eventsUrl,
                onRefreshRequested = {
                    refreshSnapshot(showLoading = false)
                },
                onAlertReceived = { alert ->
                    _uiState.value = _uiState.value.copy(activeAlert = alert.takeIf { it.active })
                },
                onAlertCleared = { _uiState.value = _uiState.value.copy(activeAlert = null) },
                onStateChanged = { sseState ->
                    _uiState.value = _uiState.value.copy(connectionState = sseState)
                },
                onEventActivity = {
                    val now = System.currentTimeMillis()
                    val currentStats = _uiState.value.sseStats
                    _uiState.value =
                        _uiState.value.copy(
                            sseStats =
                                currentStats.copy(
                                    firstEventAt = currentStats.firstEventAt ?: now,
                                    lastEventAt = now,
                                    eventCount = currentStats.eventCount + 1,
                                ),
                        )
                },
            )
        eventStreamClient?.connect()
    }

    private fun scheduleReload(snapshot: NativeSnapshot) {
        reloadJob?.cancel()
        // Unparseable entries are dropped, and the first later-than-now entry in list order wins,
        // not the earliest: [past, t+5000, t+2000] picks t+5000. With none, no reload runs, since
        // the old job is already cancelled.
        val nextReloadAt =
            snapshot.refresh.reloadAt
                .mapNotNull { parseIsoMillis(it) }
                .firstOrNull { it > System.currentTimeMillis() }
                ?: return
        reloadJob =
            viewModelScope.launch {
                // Time passes between choosing the instant and launching, so the delay is floored
                // at 1 ms.
                val delayMs = (nextReloadAt - System.currentTimeMillis()).coerceAtLeast(1L)
                delay(delayMs)
                refreshSnapshot(showLoading = false)
            }
    }

    private fun startClock() {
        clockJob?.cancel()
        clockJob =
            viewModelScope.launch {
                while (true) {
                    _now.value = System.currentTimeMillis()
                    delay(1_000L)
                }
            }
    }

    fun currentClockText(): String {
        // Shows "--:--" until a snapshot arrives.
        val snapshot = _uiState.value.snapshot ?: return "--:--"
        return try {
            val zone = ZoneId.of(snapshot.screen.timezone)
            // withSecond(0) keeps the nanoseconds, so toString can still carry a fraction; take(5)
            // cuts it off, so 14:05:37.250 becomes "14:05". An invalid zone id throws and falls
            // back to "--:--".
            ZonedDateTime
                .ofInstant(Instant.ofEpochMilli(_now.value), zone)
                .toLocalTime()
                .withSecond(0)
                .toString()
                .take(5)
        } catch (e: Exception) {
            "--:--"
        }
    }

    override fun onCleared() {
        reloadJob?.cancel()
        clockJob?.cancel()
        eventStreamClient?.close()
        super.onCleared()
    }
}
