/*
 * Handles boot, package-replacement and nightly-restart broadcasts. An unpaired device has its
 * nightly restart cancelled and nothing is launched. A paired device has the restart rescheduled
 * and gets HomeActivity started with auto-start set.
 */
package com.obnolix.tv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action !in supportedActions) return

        val prefs = DevicePrefs(context)
        val tvCode = prefs.tvCode
        // Pairing is judged by DevicePrefs.tvCode, which reads the launch route with its
        // fallbacks, so a blank stored value counts as unpaired.
        if (tvCode.isNullOrBlank()) {
            NightlyRestartScheduler.cancel(context)
            return
        }

        NightlyRestartScheduler.schedule(context)

        // HomeActivity routes paired devices to PlayerActivity.
        val launch = Intent(context, HomeActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP with
            // SINGLE_TOP reuses a running HomeActivity, which then receives onNewIntent.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            putExtra(HomeActivity.EXTRA_AUTO_START, true)
        }
        context.startActivity(launch)
    }

    private companion object {
        val supportedActions = setOf(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_LOCKED_BOOT_COMPLETED,
            // Fires after an app reinstall/update
            Intent.ACTION_MY_PACKAGE_REPLACED,
            NightlyRestartScheduler.ACTION_NIGHTLY_RESTART
        )
    }
}
