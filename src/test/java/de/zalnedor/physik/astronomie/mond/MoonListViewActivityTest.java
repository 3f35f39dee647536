/*
 * Robolectric tests for the moon phase list screen. Each test starts the activity fresh, reads
 * rows through the list's adapter, and checks dates, phase kinds, icons and the formatted date
 * text. The rows alternate new and full moon, beginning a hundred synodic months before the
 * reference full moon. The tests also check that scrolling grows the list, that the today button
 * jumps back to the current phase, and that the back bar finishes the screen.
 */
package de.zalnedor.physik.astronomie.mond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoonListViewActivityTest
{
    /** Full moon of 29.10.2012, 19:49:36 UTC, the list's reference. */
    private static final long FULL_MOON = MoonScreenActivityTest.FULL_MOON;
    /**
     * Synodic month in milliseconds, about 29.53 days; each pair of rows advances by this much.
     */
    private static final long SYNODIC_MONTH = 2551521614L;

    /**
     * Captured when the test object is built, so tests that switch the default locale can undo it
     * in restoreLocale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale()
    {
        Locale.setDefault(locale);
    }

    private static MoonListViewActivity start()
    {
        return Robolectric.buildActivity(MoonListViewActivity.class).setup().get();
    }

    private static ListView list(MoonListViewActivity activity)
    {
        return activity.findViewById(R.id.moonPhasesListView);
    }

    private static MoonPhaseData row(ListView list, int position)
    {
        return (MoonPhaseData) list.getAdapter().getItem(position);
    }

    /**
     * Builds a fresh row view on each call, so the text reflects the default locale at call time.
     */
    private static View rowView(ListView list, int position)
    {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position)
    {
        return ((TextView) rowView(list, position).findViewById(R.id.listViewItemDatum)).getText().toString();
    }

    private static int icon(ListView list, int position)
    {
        ImageView state = rowView(list, position).findViewById(R.id.listViewItemMoonStatus);
        // Robolectric records which resource the drawable came from, so the icon can be compared
        // to a drawable id.
        return shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    /** Scrolls to the last row until the list stops growing. */
    private static void scrollToEnd(ListView list)
    {
        // Selecting the last row makes the list append more rows once the main looper runs; the
        // loop stops on the first pass that adds none.
        int count;
        do
        {
            count = list.getAdapter().getCount();
            list.setSelection(count - 1);
            shadowOf(Looper.getMainLooper()).idle();
        } while (list.getAdapter().getCount() > count);
    }

    /** The first visible row is the next phase after now. */
    private static void assertShowsToday(ListView list)
    {
        int today = list.getFirstVisiblePosition();
        long now = System.currentTimeMillis();
        // Row 400 lies 99.5 months after the reference full moon, about eight years later, so any
        // current time past that gives a position above 400.
        assertTrue(today > 400);
        assertTrue(row(list, today).getMoonTime() > now);
        assertTrue(row(list, today - 1).getMoonTime() <= now);
    }

    @Test
    public void rowsAlternateNewAndFullMoonFromAHundredMonthsBefore2012AndOpenAtToday()
    {
        MoonListViewActivity activity = start();
        ListView list = list(activity);
        assertShowsToday(list);

        assertEquals(MoonPhaseData.MOON_STATE_NEW, row(list, 0).getMoonState());
        // Row 0 is the new moon half a month before the full moon 100 months earlier. Row 1 is
        // that full moon, and row 2k+1 is the full moon k months later, so row 201 is exactly
        // FULL_MOON.
        assertEquals(FULL_MOON - 100 * SYNODIC_MONTH - SYNODIC_MONTH / 2, row(list, 0).getMoonTime());
        assertEquals(R.drawable.moon_state_new, icon(list, 0));
        assertEquals(MoonPhaseData.MOON_STATE_FULL, row(list, 201).getMoonState());
        assertEquals(FULL_MOON, row(list, 201).getMoonTime());
        assertEquals(R.drawable.moon_state_full, icon(list, 201));
        assertEquals(DateFormat.getDateInstance().format(new Date(FULL_MOON)), rowText(list, 201));
    }

    @Test
    public void germanDatesNameWeekdayAndMonth()
    {
        Locale.setDefault(Locale.GERMANY);
        ListView list = list(start());
        String shown = rowText(list, 201);
        // German long dates carry an abbreviated weekday with a dot, the day with a dot, and the
        // month name.
        assertTrue(shown, shown.matches("\\p{L}{2}\\., \\d{1,2}\\. Oktober 2012"));

        // The locale is switched without restarting; the row is formatted again when its view is
        // rebuilt.
        Locale.setDefault(Locale.US);
        assertTrue(rowText(list, 201).matches("Oct \\d{1,2}, 2012"));
    }

    @Test
    public void scrollingAppendsRowsUntilMoreThan2000AndTodaySelectsTheNextPhase()
    {
        MoonListViewActivity activity = start();
        ListView list = list(activity);
        scrollToEnd(list);
        // Appending stops at 2100 rows, the first count past 2000 that the list reaches.
        assertEquals(2100, list.getAdapter().getCount());
        assertEquals(MoonPhaseData.MOON_STATE_NEW, row(list, 400).getMoonState());
        // Rows 398 and 400 are both new moons, one synodic month apart.
        assertEquals(row(list, 398).getMoonTime() + SYNODIC_MONTH, row(list, 400).getMoonTime());

        activity.findViewById(R.id.cmdGoToToday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsToday(list);
    }

    @Test
    public void backBarClosesTheList()
    {
        MoonListViewActivity activity = start();
        activity.findViewById(R.id.actionBarBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
