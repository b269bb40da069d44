/*
 * Checks that activeCalendar returns the after-sunset block from its swap instant on, and the
 * current block otherwise.
 */
package com.obnolix.tv

import org.junit.Assert.assertSame
import org.junit.Test

class NativeSnapshotTest {
    @Test
    fun afterSunsetCalendarTakesOverAtItsSwapTime() {
        val current = NativeCalendarBlock(hebrewDate = "5 Kislev")
        val evening = NativeCalendarBlock(hebrewDate = "6 Kislev")
        val swapAt = java.time.Instant.parse("2026-11-25T14:30:00Z").toEpochMilli()
        fun at(swap: String, evening: NativeCalendarBlock?) =
            NativeSnapshot(calendar = NativeCalendar(current, NativeAfterSunsetCalendar(swap, evening)))

        val snapshot = at("2026-11-25T14:30:00Z", evening)
        // One millisecond before the swap gives current and the swap millisecond itself gives
        // evening, so the switch is inclusive. assertSame demands the very objects passed in.
        assertSame(current, snapshot.activeCalendar(swapAt - 1))
        assertSame(evening, snapshot.activeCalendar(swapAt))
        // An unparsable swap time, a missing evening block or no after-sunset entry all keep the
        // current block.
        assertSame(current, at("tonight", evening).activeCalendar(swapAt))
        assertSame(current, at("2026-11-25T14:30:00Z", null).activeCalendar(swapAt))
        assertSame(current, NativeSnapshot(calendar = NativeCalendar(current)).activeCalendar(swapAt))
    }
}
