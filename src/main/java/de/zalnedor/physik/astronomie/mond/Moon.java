package de.zalnedor.physik.astronomie.mond;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
 * Die Class Mond dienst zum Darstellunge des Mondes .Da diese Klasse eine Sublkasse der View-Klasse ist, kann diese
 * Klasse auch direkt auf eine GUI per XML oder direkt im Methode als neu Instanz hinzugefügt werden. setMondPhase().
 * 
 */
public class Moon extends View
{
    /**
     * Das Moonphase-Object
     */
    private MoonPhase phase;
    /**
     * Paintobject, Color.Black
     */
    private Paint moonPaint;
    /**
     * Bitmap vom Mond
     */
    private Bitmap moonBmp;
    /**
     * Matrix fuer das Zeichnen des Mondbildes
     */
    private Matrix matrix;
    /**
     * RectF-Object, theoretisch Mond ohne Phasen
     */
    private RectF wholeMoon;
    /**
     * RectF-Object, Ranges von Monddarstellung
     */
    private RectF moonDst;
    /**
     * Context der Activity
     */
    private Context context;
    /**
     * handler MoonLoadImageHandler OnMoonLoaded wardt aufgerufen wenn das Bild von Mond komplett geladen ist.
     */
    private MoonLoadImageHandler handler;
    /**
     * readyInitialize true, wenn das Bild geladen worden ist.
     */
    private boolean readyInitialize = false;
    /**
     * MoonBreite
     */
    private int width;
    /**
     * MoonHeite
     */
    private int height;
    /**
     * customeSize == false, wenn die Mondgroesse von der View-Groesse bestimmt wird.
     */
    private boolean customSize = false;

    /**
     * showSchadow == false, wenn der Mond ohne Schadow gezeichnet wird.
     */
    private boolean showShadow = true;

    /**
     * Der MoonLoadImageHandler Event gibt bescheid, wenn das Bild von Mond in Bitmap geladen worden ist.
     * 
     */
    public interface MoonLoadImageHandler
    {
        public void onMoonLoaded();
    }

    /**
     * Konstruktor fuer die Verwendung des Mondes in XML.
     * 
     * @param context
     * @param attrs
     */
    public Moon(Context context, AttributeSet attrs)
    {
        // Each instance runs init(), which starts its own background load of the moon bitmap.
        super(context, attrs);

        this.context = context;
        init();

    }

    /**
     * Konstruktor fuer die Erstellung im Code, z.B. new Moon(this); wobei this Object vom type Context ist.
     * 
     * @param context
     */
    public Moon(Context context)
    {
        super(context);
        this.context = context;
        init();

    }

    /**
     * Setzt das MoonPhase-Objekt, das gezeichnet werden soll.
     * 
     * @param mphase
     * @throws MoonPhase.MondPhaseTimeNotSetException
     */
    public void setMondPhase(MoonPhase mphase) throws MoonPhase.MondPhaseTimeNotSetException
    {
        // This does not redraw; the caller has to call rePaint(). The view keeps this object, so
        // later setTime calls on it appear on the next draw.
        phase = mphase;

    }

    /**
     * Speichert Referenz auf Objekt, die OnMoonLoadet bestizen, um event OnMoonLoaded abzufangen
     * 
     * @param handler
     *            ist referenz aus einem Objekt, das MoonLoadImageHandler intereface implementiert.
     */
    public void setMoonLoadImageHandler(MoonLoadImageHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Initialisiert Paint, Matrix und Rechtecke und laedt das Bild vom Mond in einem Hintergrund-Thread.
     * 
     */
    private void init()
    {

        moonPaint = new Paint();
        // Alpha 240 of 255 is nearly opaque black. The same paint draws the bitmap, so the bitmap
        // is also drawn with this alpha.
        moonPaint.setColor(Color.argb(240, 0, 0, 0));
        matrix = new Matrix();
        moonDst = new RectF();
        wholeMoon = new RectF();
        AsyncTask<Object, Object, Object> loadTask = new AsyncTask<Object, Object, Object>()
        {
            protected Object doInBackground(Object... params)
            {
                // LoadImage and resize
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // The shorter screen side is the target size, so the decoded bitmap is not much
                // larger than can be shown.
                int dimens = Math.min(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());

                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass only reads the image size into outWidth/outHeight and allocates no
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(), R.drawable.moon, options);
                // For example, an outHeight of 2000 with dimens 720 gives 2.78, which rounds to 3.
                // The decoder uses a power of two, so it samples by 2. If the image is under half
                // of dimens this gives 0, which the decoder treats as 1.
                options.inSampleSize = Math.round((float) options.outHeight / dimens); // calculate sampleSize
                options.inJustDecodeBounds = false;
                // reload bitmap with correct size
                moonBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.moon, options);
                return null;
            }

            /*
             * (non-Javadoc)
             * 
             * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
             */
            @Override
            protected void onPostExecute(Object result) // after loading
            {
                // onPostExecute runs on the UI thread after doInBackground has returned, so the
                // bitmap is complete here.
                readyInitialize = true;
                invalidate();
                if (handler != null)
                {
                    handler.onMoonLoaded();
                }
            }

        };
        // An AsyncTask can be executed only once, so the bitmap is loaded once per view.
        loadTask.execute(); // run Thread

    }

    /**
     * gibt back breite von View oder von bestimte Custome-Size.
     * 
     * @return breite von View oder von bestimte Costum-Size(bei gesetzter setCustomSize-Methode).
     */
    private int getMoonWidth()
    {
        // Once setCustomSize has been called, customSize stays true for the life of the view.
        if (customSize)
        {
            return width;
        } else
        {
            return getWidth();
        }
    }

    /**
     * gibt back Hiete von View oder von bestimte Custome-heigt.
     * 
     * @return Hoehe von View oder von bestimte Costum-Hoehe(bei gesetzter setCustomSize-Methode).
     */
    private int getMoonHeight()
    {
        if (customSize)
        {
            return height;
        } else
        {
            return getHeight();
        }
    }

    /**
     * Erzeugt einen Customsize fur bild von Monde. Die Informationen von Breite und hieghte, die innerhalb Parameter
     * angebenn ist, wird als breite und Hoehe der Moonsbildr benutzt.
     * 
     * @param newWidth
     * @param newHeight
     * 
     */
    public void setCustomSize(int newWidth, int newHeight)
    {
        // The values are not checked and no redraw is requested. The radius comes from the smaller
        // of the two values.
        this.customSize = true;
        this.width = newWidth;
        this.height = newHeight;
    }

    /**
     * Neu Zeichnen der anzeige(invalidate)
     * 
     */
    public void rePaint()
    {
        invalidate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        // Nothing is drawn until a phase is set and the bitmap has loaded.
        if (phase != null && readyInitialize && moonBmp != null)
        {

            // Mondbild zeichnen
            int radius = Math.min(getMoonWidth(), getMoonHeight()) / 2;
            // The scale uses the bitmap width only and applies to both axes, so the aspect ratio
            // is kept.
            float scale = (radius * 2.0f) / moonBmp.getWidth();
            // save/restore limits the bitmap scale to the bitmap, so the shadow path below uses
            // plain view coordinates.
            canvas.save();
            // This centres the disc. In the 300x400 example it translates by (0, 50). Integer
            // division drops odd pixels.
            canvas.translate((getMoonWidth()) / 2 - radius, (getMoonHeight()) / 2 - radius);
            canvas.scale(scale, scale);
            canvas.drawBitmap(moonBmp, matrix, moonPaint);
            canvas.restore();

            // moonShadow
            boolean zunehmend = false;
            float currentProzent = 0;
            // Both getters throw only when time is null. If they throw, the defaults give a waning
            // shape with 0 lit.
            try
            {
                zunehmend = phase.isZunehmend();
                currentProzent = phase.getCurrentProzent();
            } catch (MoonPhase.MondPhaseTimeNotSetException e)
            {
                e.printStackTrace();
            }

            // scale(-1) followed by translate(-width) maps x to width - x. It mirrors the shadow
            // so a waning moon is lit on the left.
            if (!zunehmend)
            {
                canvas.scale(-1.0f, 1.0f);
                canvas.translate(-getMoonWidth(), 0);
            }

            wholeMoon.set((getMoonWidth()) / 2 - radius, (getMoonHeight()) / 2 - radius, (getMoonWidth()) / 2 + radius,
                    (getMoonHeight()) / 2 + radius);
            Path path = new Path();
            // Values from 0.49 to 0.51 count as exactly half. The arc from the top (-90) sweeping
            // -180 covers the left half of the disc.
            if (currentProzent >= 0.49 && currentProzent <= 0.510)// Halbmond
            {
                path.moveTo((getMoonWidth()) / 2, (getMoonHeight()) / 2 - radius);
                path.lineTo((getMoonWidth()) / 2, (getMoonHeight()) / 2 + radius);
                path.arcTo(wholeMoon, -90.0f, -180.0f, true);

            } else if (currentProzent < 0.49) // weniger als halb beleuchtet
            {
                // dstX is the half-width of the terminator ellipse. With radius 150 and 0.2 lit:
                // |300*0.8 - 150| = 90. It is 150 at 0 (whole disc shadowed) and 0 at 0.5.
                float dstX = Math.abs((radius * 2) * (1.0f - currentProzent) - radius);
                moonDst.set((getMoonWidth()) / 2 - dstX, (getMoonHeight()) / 2 - radius, (getMoonWidth()) / 2 + dstX,
                        (getMoonHeight()) / 2 + radius);
                path.moveTo((getMoonWidth()) / 2, (getMoonHeight()) / 2 - radius);
                // The shadow is bounded by the right half of the ellipse and the left half of the
                // disc.
                path.arcTo(moonDst, -90, 180, true);
                path.arcTo(wholeMoon, 90, 180, true);

            } else if (currentProzent > 0.51) // mehr als halb beleuchtet
            {
                // With radius 150 and 0.8 lit, the same formula gives |300*0.2 - 150| = 90.
                float dstX = Math.abs((radius * 2) * (1.0f - currentProzent) - radius);
                moonDst.set((getMoonWidth()) / 2 - dstX, (getMoonHeight()) / 2 - radius, (getMoonWidth()) / 2 + dstX,
                        (getMoonHeight()) / 2 + radius);

                path.moveTo((getMoonWidth()) / 2, (getMoonHeight()) / 2 + radius);
                // The shadow is the narrow region between the left half of the ellipse and the
                // left half of the disc.
                path.arcTo(moonDst, 90, 180, true);
                path.arcTo(wholeMoon, -90, -180, true);

            }
            path.moveTo(0, 0);
            path.moveTo(getMoonWidth(), getMoonHeight());

            if (showShadow)
            {
                // Blur radius 10, offset 10 px along x.
                moonPaint.setShadowLayer(10, 10, 0, Color.BLACK);
            }
            canvas.drawPath(path, moonPaint);
            moonPaint.clearShadowLayer();
        }
    }

    /**
     * @param showShadow
     *            the showShadow to set
     */
    public void setShowShadow(boolean showShadow)
    {
        // This takes effect on the next draw and does not redraw by itself.
        this.showShadow = showShadow;
    }

    /**
     * @return the show Shadow
     */
    public boolean getShowShadow()
    {
        return showShadow;
    }

}
