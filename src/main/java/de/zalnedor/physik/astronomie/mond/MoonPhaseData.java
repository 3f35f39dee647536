/*
 * Holds one list entry: an event kind, either MOON_STATE_FULL or MOON_STATE_NEW, and its time in
 * epoch milliseconds, plus a date string for display.
 */
package de.zalnedor.physik.astronomie.mond;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Einzelne Mondphase
 * 
 * 
 */
public class MoonPhaseData
{
    private int moonState;
    private long moonTime;

    /**
     * These codes are only compared for equality, by the adapter, to choose the row icon.
     */
    public static final int MOON_STATE_FULL = 321;

    public static final int MOON_STATE_NEW = 322;

    public MoonPhaseData(int state, long time)
    {
        this.moonState = state;
        this.moonTime = time;
    }

    public int getMoonState()
    {
        return moonState;
    }

    public long getMoonTime()
    {
        return moonTime;
    }

    public String getFormattedMoonTime()
    {

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(getMoonTime());

        String s;
        // A German default language gets an explicit pattern with weekday, day, full month name
        // and year. Any other language uses the locale's default medium date format.
        if (Locale.getDefault().getLanguage().equals("de"))
        {
            SimpleDateFormat df = new SimpleDateFormat();
            df.applyPattern("E, d. MMMM y");
            df.setTimeZone(cal.getTimeZone());
            s = df.format(cal.getTime());

        } else
        {
            s = DateFormat.getDateInstance().format(cal.getTime());
        }

        return s;
    }

}
