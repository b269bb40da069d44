/*
 * Routes to another screen without showing a UI. Each time it is created or receives a new intent,
 * it opens PlayerActivity if a launch route is stored and MainActivity otherwise, passes on the
 * auto-start extra and finishes itself.
 */
package com.obnolix.tv

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class HomeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        routeToMain()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This makes routeToMain read the new intent's auto-start extra rather than the one from
        // creation.
        setIntent(intent)
        routeToMain()
    }

    private fun routeToMain() {
        val prefs = DevicePrefs(this)
        val hasTvCode = !prefs.getLaunchRoute().isNullOrBlank()

        val target = if (hasTvCode) {
            Intent(this, PlayerActivity::class.java)
        } else {
            Intent(this, MainActivity::class.java)
        }

        target.apply {
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            // A null intent or a missing extra yields false.
            putExtra(EXTRA_AUTO_START, intent?.getBooleanExtra(EXTRA_AUTO_START, false) == true)
        }
        startActivity(target)
        finish()
    }

    companion object {
        const val EXTRA_AUTO_START = "auto_start"
    }
}
