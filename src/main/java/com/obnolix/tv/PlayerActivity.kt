/*
 * Full-screen player activity that takes its route from the intent extra, or else from saved
 * prefs. With no route it goes back to pairing; otherwise it builds a PlayerViewModel for the
 * route, whose uiState and now flows drive NativePlayerScreen. The screen is kept on, and system
 * bars are hidden again on resume and on regaining focus. Back is always consumed, and a second
 * press within 1.2 seconds, like Menu, opens an admin dialog.
 */
package com.obnolix.tv

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle

class PlayerActivity : AppCompatActivity() {
    private lateinit var prefs: DevicePrefs
    private lateinit var viewModel: PlayerViewModel
    private lateinit var launchRoute: String
    private lateinit var apiBaseUrl: String
    /**
     * Time of the last unpaired Back press in milliseconds; 0 means no press is pending.
     */
    private var backPromptAt: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        prefs = DevicePrefs(this)
        apiBaseUrl = prefs.getApiBaseUrl()
        // Trimming makes a whitespace-only extra count as blank, so the saved route is used
        // instead.
        launchRoute = intent.getStringExtra(EXTRA_LAUNCH_ROUTE)?.trim().orEmpty()
        if (launchRoute.isBlank()) {
            launchRoute = prefs.getLaunchRoute().orEmpty()
        }
        if (launchRoute.isBlank()) {
            returnToPairing()
            // Returning here keeps the lateinit viewModel from being built with an empty route.
            return
        }

        // The factory hands the route to the view model, which ViewModelProvider keeps across
        // configuration changes.
        viewModel = ViewModelProvider(
            this,
            PlayerViewModelFactory(application, launchRoute),
        )[PlayerViewModel::class.java]

        setContent {
            MaterialTheme {
                val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                val now by viewModel.now.collectAsStateWithLifecycle()
                NativePlayerScreen(uiState = uiState, now = now)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        enterImmersiveMode()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            enterImmersiveMode()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back never leaves the player; two quick presses open the admin menu.
            KeyEvent.KEYCODE_BACK -> {
                val now = System.currentTimeMillis()
                // Example: a press at 10_000 arms the prompt; one at 10_900 gives 900 < 1_200 and
                // opens the menu, while one at 11_300 only re-arms.
                if (now - backPromptAt < 1_200) {
                    // Resetting to 0 makes a third quick press start a new pair instead of
                    // reopening the menu.
                    backPromptAt = 0
                    showAdminMenu()
                } else {
                    backPromptAt = now
                }
                // Returning true consumes Back so the activity is not finished.
                true
            }
            KeyEvent.KEYCODE_MENU -> {
                showAdminMenu()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun showAdminMenu() {
        // The details text is built from state as it is when the menu opens and does not update
        // while the dialog is shown.
        val state = viewModel.uiState.value
        val snapshot = state.snapshot
        val details = buildString {
            append(DeviceInfo.buildDiagnostics(this@PlayerActivity))
            append("\nRoute: ")
            append(launchRoute)
            snapshot?.screen?.timezone?.let {
                append("\nTimezone: ")
                append(it)
            }
            append("\nConnection: ")
            append(state.connectionState)
            append("\nAPI: ")
            append(apiBaseUrl)
        }
        // Fallback title for when no snapshot or screen title has loaded yet.
        val title = snapshot?.screen?.title ?: "OBNOLIX.TV Native"

        AlertDialog.Builder(this)
            .setTitle(title)
            .setItems(arrayOf("Reload Snapshot", "Device Details", "Clear Saved Screen")) { _, which ->
                when (which) {
                    0 -> viewModel.refreshSnapshot(showLoading = true)
                    1 -> showDeviceDetails(details)
                    2 -> {
                        // The saved route is cleared and the restart schedule cancelled before
                        // leaving for pairing.
                        viewModel.clearSavedRoute()
                        NightlyRestartScheduler.cancel(this)
                        returnToPairing()
                    }
                }
            }
            .show()
    }

    private fun showDeviceDetails(details: String) {
        AlertDialog.Builder(this)
            .setTitle("Device Details")
            .setMessage(details)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun returnToPairing() {
        // CLEAR_TOP brings an existing MainActivity forward and finishes activities above it;
        // finish() then closes this one.
        startActivity(
            Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK),
        )
        finish()
    }

    private fun enterImmersiveMode() {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // Bars swiped into view show only transiently and hide again.
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    companion object {
        const val EXTRA_LAUNCH_ROUTE = "launch_route"
    }
}
