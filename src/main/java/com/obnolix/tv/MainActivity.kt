package com.obnolix.tv

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat

class MainActivity : ComponentActivity() {
    private lateinit var prefs: DevicePrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Keeps the display awake while this activity is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        prefs = DevicePrefs(this)

        setContent {
            MaterialTheme {
                Surface(color = Color(0xFF081018)) {
                    PairingScreen(
                        savedRoute = prefs.launchRoute ?: "",
                        savedBaseUrl = prefs.apiBaseUrl,
                        deviceIdentityText = DeviceInfo.buildStatusLine(this),
                        appVersion = "0.4.0-alpha1",
                        onLaunchRoute = { route, endpoint -> verifyAndLaunch(route, endpoint) },
                        onUnpairDevice = {
                            prefs.clearForRePair()
                            recreate()
                        },
                    )
                }
            }
        }
    }

    private fun verifyAndLaunch(route: String, apiBaseUrl: String) {
        // A route that fails normalization aborts the launch, so nothing is saved and the pairing
        // screen stays up.
        val normalizedRoute = NativeApi.normalizeLaunchRoute(route) ?: return
        // An invalid base URL falls back to the default instead of blocking the launch.
        val normalizedBaseUrl = ApiEndpointConfig.normalizeBaseUrl(apiBaseUrl) ?: ApiEndpointConfig.defaultBaseUrl()
        // Both values are saved before the player starts, so the next launch of this screen shows
        // them.
        prefs.saveApiBaseUrl(normalizedBaseUrl)
        prefs.saveLaunchRoute(normalizedRoute)
        NightlyRestartScheduler.schedule(this)
        startActivity(
            Intent(this, PlayerActivity::class.java)
                .putExtra("launch_route", normalizedRoute),
        )
        // Finishing removes the pairing screen from the back stack.
        finish()
    }

    companion object {
        const val EXTRA_AUTO_START = "auto_start"
    }
}
