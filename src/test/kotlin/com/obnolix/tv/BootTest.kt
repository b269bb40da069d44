/*
 * Robolectric tests of boot-time routing. A boot broadcast must start HomeActivity with
 * EXTRA_AUTO_START and schedule the 03:00 restart alarm only when DevicePrefs holds a launch
 * route. HomeActivity must then forward to MainActivity or PlayerActivity according to that route.
 * Broadcasts are delivered on the main looper, so each send is followed by idling it before the
 * shadows are checked.
 */
package com.obnolix.tv

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))

    private fun broadcast(intent: Intent) {
        context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertHomeStartedWithAutoStart() {
        // nextStartedActivity removes the intent it returns, so each call to this helper consumes
        // one start.
        val started = shadowOf(context).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, started.component?.className)
        assertTrue(started.getBooleanExtra(HomeActivity.EXTRA_AUTO_START, false))
    }

    @Test
    fun bootOfAPairedDeviceStartsHomeAndSchedulesTheNightlyRestart() {
        DevicePrefs(context).saveLaunchRoute("testtv")
        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))

        assertHomeStartedWithAutoStart()
        val alarm = alarms.nextScheduledAlarm!!
        val now = System.currentTimeMillis()
        // The alarm must fall within the next 24 hours and land at exactly 03:00 in the device's
        // time zone.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 24 * 3_600_000L)
        assertEquals(LocalTime.of(3, 0), Instant.ofEpochMilli(alarm.triggerAtTime).atZone(ZoneId.systemDefault()).toLocalTime())

        // The alarm's broadcast reaches BootReceiver, which starts HomeActivity again.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertHomeStartedWithAutoStart()
        // After the restart broadcast, exactly one alarm is scheduled, so one nightly restart
        // stays pending.
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun unpairedDeviceOrOtherActionStartsNothing() {
        // An alarm scheduled up front must be gone after a boot with no saved route, and no
        // activity may start.
        NightlyRestartScheduler.schedule(context)
        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(shadowOf(context).nextStartedActivity)
        assertNull(alarms.nextScheduledAlarm)

        DevicePrefs(context).saveLaunchRoute("testtv")
        // Even with a route saved, a broadcast with an unrecognised action neither starts anything
        // nor schedules an alarm.
        broadcast(Intent("com.obnolix.tv.OTHER").setClass(context, BootReceiver::class.java))
        assertNull(shadowOf(context).nextStartedActivity)
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun homeRoutesByTheSavedRoute() {
        val autoStart = Intent(context, HomeActivity::class.java).putExtra(HomeActivity.EXTRA_AUTO_START, true)
        // With no saved route, HomeActivity passes the auto-start flag on to the pairing screen
        // and finishes.
        val unpaired = Robolectric.buildActivity(HomeActivity::class.java, autoStart).setup().get()
        val toPairing = shadowOf(unpaired).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toPairing.component?.className)
        assertTrue(toPairing.getBooleanExtra(HomeActivity.EXTRA_AUTO_START, false))
        assertTrue(unpaired.isFinishing)

        DevicePrefs(context).saveLaunchRoute("testtv")
        // This activity is built without the auto-start extra, so routing to the player depends
        // only on the saved route.
        val paired = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(PlayerActivity::class.java.name, shadowOf(paired).nextStartedActivity.component?.className)
        assertTrue(paired.isFinishing)
    }
}
