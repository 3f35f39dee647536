/*
 * Robolectric test of the home screen widget. It first checks through the package manager that
 * MoonWidgetProvider is the receiver for widget updates, with the expected provider info. It then
 * binds two widget ids and broadcasts an update. After the asynchronous drawing finishes, it
 * checks that each widget shows a 500x500 moon bitmap with its progress bar hidden, and that
 * tapping the image starts the moon screen.
 */
package de.zalnedor.physik.astronomie.mond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class MoonWidgetProviderTest
{
    @Test
    public void updateDrawsTheMoonIntoEveryWidgetAndATapOpensTheMoonScreen() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Finds receivers for the update action in this package only, and takes the first match
        // together with its metadata.
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).get(0).activityInfo;
        assertEquals(MoonWidgetProvider.class.getName(), receiver.name);
        assertEquals(R.xml.moon_widget_info, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int[] ids = { 1, 2 };
        for (int id : ids)
        {
            // Ids must be bound to the provider before the broadcast, or the shadow manager has no
            // view to show for them.
            widgets.bindAppWidgetId(id, new ComponentName(app, MoonWidgetProvider.class));
        }
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing is asynchronous; the test waits until the second id has a view, since the ids
        // are checked in order.
        MoonScreenActivityTest.waitUntil(() -> widgets.getViewFor(ids[1]) != null);

        for (int id : ids)
        {
            View widget = widgets.getViewFor(id);
            assertEquals(View.GONE, widget.findViewById(R.id.widgetProgressBar).getVisibility());
            ImageView image = widget.findViewById(R.id.widgetMoonImageView);
            assertEquals(View.VISIBLE, image.getVisibility());
            Bitmap moon = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // The widget bitmap has a fixed 500x500 size, independent of the widget's layout size.
            assertEquals(500, moon.getWidth());
            assertEquals(500, moon.getHeight());

            image.performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // its own tap.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(MoonScreenActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
