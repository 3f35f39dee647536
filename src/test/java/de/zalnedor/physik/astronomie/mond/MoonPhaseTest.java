/*
 * Plain unit tests for the lit share and the waxing flag of MoonPhase. Each case builds a phase
 * through at(), which sets a time before anything is read. The cases use the shared 2012 full and
 * new moon and a full moon from 2000 that lies before the 2012 reference.
 */
package de.zalnedor.physik.astronomie.mond;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoonPhaseTest
{
    private static final long DAY = MoonScreenActivityTest.DAY;
    /** Full moon of 21.1.2000, 04:40 UTC, long before the 2012 reference new moon. */
    private static final long FULL_MOON_2000 = 948429600000L;

    /**
     * Shared with MoonScreenActivityTest and MoonTest; the time must be set before
     * getCurrentProzent is called, which declares a not-set exception.
     */
    static MoonPhase at(long time)
    {
        MoonPhase phase = new MoonPhase();
        phase.setTime(time);
        return phase;
    }

    @Test
    public void litShareIsOneAtFullAndZeroAtNewMoon() throws Exception
    {
        // getCurrentProzent is a fraction from 0 to 1, not a percentage.
        assertTrue(at(MoonScreenActivityTest.FULL_MOON).getCurrentProzent() > 0.99f);
        assertTrue(at(MoonScreenActivityTest.NEW_MOON).getCurrentProzent() < 0.01f);
        assertTrue(at(FULL_MOON_2000).getCurrentProzent() > 0.99f);
    }

    @Test
    public void waxesBeforeAndWanesAfterFullMoon() throws Exception
    {
        assertTrue(at(MoonScreenActivityTest.FULL_MOON - DAY).isZunehmend());
        assertFalse(at(MoonScreenActivityTest.FULL_MOON + DAY).isZunehmend());
        assertTrue(at(MoonScreenActivityTest.NEW_MOON + DAY).isZunehmend());
    }

    @Test
    public void timesBeforeThe2012ReferenceKeepWaxingAndWaning() throws Exception
    {
        assertTrue(at(FULL_MOON_2000 - DAY).isZunehmend());
        assertFalse(at(FULL_MOON_2000 + DAY).isZunehmend());
    }
}
