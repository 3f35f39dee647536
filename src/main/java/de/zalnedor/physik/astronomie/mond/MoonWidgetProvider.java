/*
 * Draws a moon phase into a 500 by 500 bitmap and sends it to every widget instance being updated.
 * The work waits for the moon image to load: drawing and all widget updates run in the load
 * callback, which opens the moon screen on a tap.
 */
package de.zalnedor.physik.astronomie.mond;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RemoteViews;

public class MoonWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		// The callback may run after onUpdate has returned, so it reads N and appWidgetIds from
		// here.
		final int N = appWidgetIds.length;
		final Moon mond = new Moon(context);
		// The bitmap created in onMoonLoaded uses the same 500 by 500 size.
		mond.setCustomSize(500, 500);

		MoonPhase mondPhase = new MoonPhase();
		try {
			mond.setMondPhase(mondPhase);
		} catch (MoonPhase.MondPhaseTimeNotSetException e) {
			e.printStackTrace();
		}
		mond.setMoonLoadImageHandler(new Moon.MoonLoadImageHandler() {

			@Override
			public void onMoonLoaded() {
				// All widget ids get this one bitmap.
				Bitmap image = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(image);
				mond.draw(canvas);

				for (int i = 0; i < N; i++) {
					int appWidgetId = appWidgetIds[i];

					Intent intent = new Intent(context, MoonScreenActivity.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

					// Get the layout for the App Widget and attach an on-click
					// listener
					// to the moon image
					RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_moon_layout);
					views.setOnClickPendingIntent(R.id.widgetMoonImageView, pendingIntent);

					views.setBitmap(R.id.widgetMoonImageView, "setImageBitmap", image);
					// Hides the progress bar and shows the drawn moon in its place.
					views.setViewVisibility(R.id.widgetProgressBar, View.GONE);
					views.setViewVisibility(R.id.widgetMoonImageView, View.VISIBLE);

					// Tell the AppWidgetManager to perform an update on the
					// current app widget
					appWidgetManager.updateAppWidget(appWidgetId, views);
				}
			}
		});
	}
}
