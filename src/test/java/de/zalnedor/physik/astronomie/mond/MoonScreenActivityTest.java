/*
 * Robolectric tests for the main moon screen. start() hands a saved "time" to the activity and
 * waits until the moon image has loaded in the background. The tests then read the shown
 * percentage, the waxing or waning status with its colour, and the centre brightness of the
 * rendered drawing. They drive the day buttons and the date and time dialogs, and compare each
 * result with MoonPhase computed directly through percentAt. They also check that the chosen time
 * survives recreation and that the list button launches the phase list.
 */
package de.zalnedor.physik.astronomie.mond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoonScreenActivityTest
{
    /** Full moon of 29.10.2012, 19:49:36 UTC. */
    static final long FULL_MOON = 1351540176656L;
    /** New moon of 13.11.2012, 22:08 UTC. */
    static final long NEW_MOON = 1352844480000L;
    /**
     * One day in milliseconds.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /** Runs the main looper until the background load of the moon image has reported back. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException
    {
        // Polls at most 1000 times with 10 ms sleeps, roughly ten seconds, idling the main looper
        // so posted results are delivered, then fails if the condition still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static float percentAt(long time) throws MoonPhase.MondPhaseTimeNotSetException
    {
        // Converts the 0 to 1 share into the 0 to 100 scale that the screen shows.
        return MoonPhaseTest.at(time).getCurrentProzent() * 100;
    }

    private ActivityController<MoonScreenActivity> controller;

    private MoonScreenActivity start(long time) throws InterruptedException
    {
        Bundle state = new Bundle();
        // The activity reads the time from the saved state bundle, so the test can fix the shown
        // moment instead of using now.
        state.putLong("time", time);
        controller = Robolectric.buildActivity(MoonScreenActivity.class).setup(state);
        return loaded(controller.get());
    }

    private static MoonScreenActivity loaded(MoonScreenActivity activity) throws InterruptedException
    {
        // moonView turns visible only after the background image load reports back.
        waitUntil(() -> activity.findViewById(R.id.moonView).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(MoonScreenActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float percent(MoonScreenActivity activity) throws Exception
    {
        String shown = text(activity, R.id.txtcurrentPercent);
        assertTrue(shown, shown.endsWith(" %"));
        // Drops the trailing " %" and parses with the default locale's number format.
        return NumberFormat.getInstance().parse(shown.substring(0, shown.length() - 2)).floatValue();
    }

    private static float centreBrightness(MoonScreenActivity activity)
    {
        View moon = activity.findViewById(R.id.moonView);
        // Renders the view into an offscreen bitmap; native graphics mode makes the drawn pixels
        // real.
        Bitmap bitmap = Bitmap.createBitmap(moon.getWidth(), moon.getHeight(), Bitmap.Config.ARGB_8888);
        moon.draw(new Canvas(bitmap));
        int pixel = bitmap.getPixel(moon.getWidth() / 2, moon.getHeight() / 2);
        // Mean of the three channels, 0 to 255; 150 and 30 separate a lit centre from a dark one.
        return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3f;
    }

    private static String date(long time)
    {
        return DateFormat.getDateInstance().format(new Date(time));
    }

    @Test
    public void showsLitShareStatusAndDrawingForFullAndNewMoon() throws Exception
    {
        // Half a day before full moon the phase is still waxing and almost fully lit.
        MoonScreenActivity full = start(FULL_MOON - DAY / 2);
        assertEquals(View.GONE, full.findViewById(R.id.progressBarMoonLoading).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.loadingPlaceHolder1).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.loadingPlaceHolder2).getVisibility());
        // One decimal place with a dot, followed by " %".
        assertTrue(text(full, R.id.txtcurrentPercent).matches("\\d+\\.\\d %"));
        assertTrue(percent(full) > 98);
        TextView status = full.findViewById(R.id.txtcurrentStatus);
        assertEquals(full.getString(R.string.moonZunehmend), status.getText().toString());
        assertEquals(full.getResources().getColor(R.color.moonZunehmend), status.getCurrentTextColor());
        assertTrue(centreBrightness(full) > 150);

        // Half a day before new moon the moon is waning and nearly dark.
        MoonScreenActivity dark = start(NEW_MOON - DAY / 2);
        assertTrue(percent(dark) < 1);
        status = dark.findViewById(R.id.txtcurrentStatus);
        assertEquals(dark.getString(R.string.moonAbnehmend), status.getText().toString());
        assertEquals(dark.getResources().getColor(R.color.moonAbnehmend), status.getCurrentTextColor());
        assertTrue(centreBrightness(dark) < 30);
    }

    @Test
    public void dayButtonsMoveTheTimeByADay() throws Exception
    {
        MoonScreenActivity activity = start(NEW_MOON);
        String time = text(activity, R.id.chooseTime);
        View moon = activity.findViewById(R.id.moonView);
        // Clearing the flag lets the next check prove that the day button caused a redraw.
        shadowOf(moon).clearWasInvalidated();

        activity.findViewById(R.id.nextDay).performClick();
        assertEquals(date(NEW_MOON + DAY), text(activity, R.id.chooseDay));
        assertEquals(time, text(activity, R.id.chooseTime));
        // The tolerance of 0.05 covers the rounding to one decimal place on screen.
        assertEquals(percentAt(NEW_MOON + DAY), percent(activity), 0.05f);
        assertEquals(activity.getString(R.string.moonZunehmend), text(activity, R.id.txtcurrentStatus));
        assertTrue(shadowOf(moon).wasInvalidated());

        // After the earlier next-day click, two previous-day clicks land one day before the start.
        activity.findViewById(R.id.prevDay).performClick();
        activity.findViewById(R.id.prevDay).performClick();
        assertEquals(date(NEW_MOON - DAY), text(activity, R.id.chooseDay));
        assertEquals(percentAt(NEW_MOON - DAY), percent(activity), 0.05f);
        assertEquals(activity.getString(R.string.moonAbnehmend), text(activity, R.id.txtcurrentStatus));
    }

    @Test
    public void pickedDateStartsAtMidnight() throws Exception
    {
        MoonScreenActivity activity = start(NEW_MOON);
        activity.findViewById(R.id.chooseDay).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Calendar months count from zero, so 9 is October.
        dialog.updateDate(2012, 9, 29);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Midnight in the default time zone, matching how the picked date is expected to be
        // applied.
        long midnight = new GregorianCalendar(2012, 9, 29).getTimeInMillis();
        assertEquals(date(midnight), text(activity, R.id.chooseDay));
        // Picking a date resets the time to 0:00 rather than keeping the old time.
        assertEquals("0:00", text(activity, R.id.chooseTime));
        assertEquals(percentAt(midnight), percent(activity), 0.05f);
    }

    @Test
    public void pickedTimeKeepsTheDay() throws Exception
    {
        // 20.11.2012, 06:10 UTC, near first quarter, where the lit share grows by about 0.45 points
        // an hour. Late in a local evening the picked time is two hours earlier, else later.
        long morning = 1353391800000L;
        GregorianCalendar local = new GregorianCalendar();
        local.setTimeInMillis(morning);
        MoonScreenActivity activity = start(morning);
        activity.findViewById(R.id.chooseTime).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time dialog must use 24-hour view and open at the current local hour and minute.
        assertTrue(shadowOf(dialog).getIs24HourView());
        int hour = shadowOf(dialog).getHourOfDay();
        int minute = shadowOf(dialog).getMinute();
        assertEquals(local.get(Calendar.HOUR_OF_DAY), hour);
        assertEquals(local.get(Calendar.MINUTE), minute);

        // Keeps hour + step inside 0 to 23: hours up to 21 go two later, 22 and 23 go two earlier.
        int step = hour < 22 ? 2 : -2;
        dialog.updateTime(hour + step, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date(morning), text(activity, R.id.chooseDay));
        assertEquals(String.format("%d:%02d", hour + step, minute), text(activity, R.id.chooseTime));
        assertEquals(percentAt(morning + step * 60 * 60 * 1000), percent(activity), 0.05f);
        // Independent check of the two-hour change: at about 0.45 points an hour, step 2 gives
        // about 0.9 points.
        assertEquals(percentAt(morning) + step * 0.45f, percent(activity), 0.1f);
    }

    @Test
    public void chosenTimeSurvivesRecreation() throws Exception
    {
        MoonScreenActivity activity = start(FULL_MOON);
        activity.findViewById(R.id.nextDay).performClick();
        String day = text(activity, R.id.chooseDay);
        String time = text(activity, R.id.chooseTime);
        String shown = text(activity, R.id.txtcurrentPercent);

        // Recreation runs the save and restore of instance state, so the restored time must give
        // identical texts.
        controller.recreate();
        MoonScreenActivity recreated = loaded(controller.get());
        assertNotEquals(activity, recreated);
        assertEquals(day, text(recreated, R.id.chooseDay));
        assertEquals(time, text(recreated, R.id.chooseTime));
        assertEquals(shown, text(recreated, R.id.txtcurrentPercent));
    }

    @Test
    public void listButtonOpensThePhaseList() throws Exception
    {
        MoonScreenActivity activity = start(FULL_MOON);
        activity.findViewById(R.id.cmdShowAsListView).performClick();
        // The next started intent names the list activity; nothing is actually launched in the
        // test.
        assertEquals(MoonListViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
