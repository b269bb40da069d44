/*
 * Runs PlayerActivity under Robolectric with SignageDispatcher answering every request, after the
 * prefs are paired to the server's /app/ base and route testtv. The tests cover the snapshot, the
 * clock zone and the after-sunset calendar, a failed load, a missing route, alerts and reloads
 * pushed over the event stream, and the admin menu. Compose nodes are awaited by text, since
 * loading happens on other threads.
 */
package com.obnolix.tv

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_QUALIFIERS)
class PlayerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = MockWebServer()
    private val signage = SignageDispatcher()
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val prefs = DevicePrefs(context)
    private var scenario: ActivityScenario<PlayerActivity>? = null

    @Before
    fun pair() {
        server.dispatcher = signage
        server.start()
        prefs.saveApiBaseUrl(server.url("/app/").toString())
        prefs.saveLaunchRoute("testtv")
    }

    @After
    fun stop() {
        scenario?.close()
        server.shutdown()
    }

    private fun launch(): ActivityScenario<PlayerActivity> =
        ActivityScenario.launch(PlayerActivity::class.java).also { scenario = it }

    private fun waitForText(text: String, shown: Boolean = true) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == shown
    }

    @Test
    fun playerShowsTheSavedRoutesSnapshot() {
        launch()
        waitForText("Beth Test")
        // 06:12 sits only in the after-sunset block of snapshotJson, whose swap time is already
        // past, so seeing it shows that block is active.
        waitForText("06:12")
        assertEquals("/app/api/v1/testtv", server.takeRequest().path)
    }

    @Test
    fun clockFollowsTheScreensTimezoneAndTheCalendarSwapsAfterSunset() {
        val viewModel = launch().let { s ->
            var vm: PlayerViewModel? = null
            s.onActivity { vm = ViewModelProvider(it)[PlayerViewModel::class.java] }
            vm!!
        }
        val format = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.of("Pacific/Kiritimati"))
        // The expected time is recomputed from the view model's own clock on every poll, in the
        // snapshot's Pacific/Kiritimati zone, so a minute turning over during the wait cannot
        // break the match.
        compose.waitUntil(15_000) {
            val expected = format.format(Instant.ofEpochMilli(viewModel.now.value))
            compose.onAllNodesWithText(expected).fetchSemanticsNodes().isNotEmpty()
        }
        waitForText("After sunset")
        waitForText("Before sunset", shown = false)
    }

    @Test
    fun failedLoadShowsTheError() {
        // Every snapshot request now gets status 500 with the message Screen unavailable, which
        // the player is expected to show.
        signage.status = 500
        launch()
        waitForText("Screen unavailable")
    }

    @Test
    fun playerWithoutARouteReturnsToPairing() {
        prefs.clearForRePair()
        // setup takes the activity through create, start and resume at once. With no route it must
        // start MainActivity and finish.
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun eventStreamShowsAndClearsAlertsAndReloads() {
        launch()
        waitForText("Beth Test")
        // The alert is set before the stream text, so the refresh that the alert triggers still
        // finds it in the snapshot. put hands the text to the waiting /events request, which ends
        // after sending it.
        signage.alert = """{"active": true, "level": "test", "message": "Fire drill at noon"}"""
        signage.streams.put("event: connected\ndata: {}\n\nevent: alert\ndata: ${signage.alert}\n\n")
        waitForText("Fire drill at noon")
        // The alert also refreshes the snapshot, which still holds the alert.
        waitFor { signage.snapshotRequests.get() == 2 }

        signage.alert = "null"
        // Clearing alert first keeps the following refresh from bringing the alert back; the
        // request count then reaches 3.
        signage.streams.put("event: clear_alert\ndata: {}\n\n")
        waitForText("Fire drill at noon", shown = false)
        waitFor { signage.snapshotRequests.get() == 3 }

        // The new title appears only if the reload event fetches the snapshot again.
        signage.title = "Beth Reloaded"
        signage.streams.put("event: reload\ndata: {}\n\n")
        waitForText("Beth Reloaded")
    }

    @Test
    fun backTwiceOpensTheAdminMenuWhoseLastItemClearsTheSavedScreen() {
        // Scheduled here so the test can check afterwards that clearing the screen leaves no
        // alarm.
        NightlyRestartScheduler.schedule(context)
        val activityScenario = launch()
        waitForText("Beth Test")
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)

        activityScenario.onActivity { it.dispatchKeyEvent(back) }
        assertNull(ShadowDialog.getLatestDialog())
        activityScenario.onActivity { it.dispatchKeyEvent(back) }
        // Only the second Back opens the menu, which is titled with the screen's title.
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(menu.isShowing)
        assertEquals("Beth Test", menu.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text)

        menu.listView.performItemClick(null, 1, 1)
        compose.waitForIdle()
        val details = ShadowDialog.getLatestDialog() as AlertDialog
        val message = details.findViewById<TextView>(android.R.id.message)?.text.toString()
        // 1920x1080 follows from TV_QUALIFIERS: 960 by 540 dp at xhdpi's scale of 2.
        assertTrue(message, message.contains("Display: 1920x1080") && message.contains("Route: testtv"))
        details.dismiss()

        // The Menu key opens the same menu. Item 2 clears the route, cancels the alarm and returns
        // to pairing.
        activityScenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)) }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        compose.waitForIdle()
        assertNull(prefs.getLaunchRoute())
        assertNull(shadowOf(context.getSystemService(android.app.AlarmManager::class.java)).nextScheduledAlarm)
        val started: Intent = shadowOf(context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        activityScenario.onActivity { assertTrue(it.isFinishing) }
    }
}
