package com.obnolix.tv

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * Restarts the player every night: an alarm at the next 03:00 local time broadcasts
 * ACTION_NIGHTLY_RESTART to BootReceiver, which starts HomeActivity and schedules the next one.
 */
object NightlyRestartScheduler {
    const val ACTION_NIGHTLY_RESTART = "com.obnolix.tv.ACTION_NIGHTLY_RESTART"
    private val RESTART_TIME: LocalTime = LocalTime.of(3, 0)

    fun schedule(context: Context) {
        val now = ZonedDateTime.now()
        var next = now.with(RESTART_TIME)
        if (!next.isAfter(now)) next = next.plusDays(1)
        // Setting the same PendingIntent again replaces the earlier alarm.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, next.toInstant().toEpochMilli(), pendingIntent(context))
    }

    fun cancel(context: Context) {
        alarmManager(context).cancel(pendingIntent(context))
    }

    private fun alarmManager(context: Context): AlarmManager =
        context.getSystemService(AlarmManager::class.java)

    private fun pendingIntent(context: Context): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, BootReceiver::class.java).setAction(ACTION_NIGHTLY_RESTART),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
}
