/*
 * Robolectric test for the moon drawing at a custom size. litAcross builds a Moon view, waits for
 * its background image load through the load handler, draws it into a 300x400 bitmap, and samples
 * the left edge, centre and right edge of the middle row as lit or dark. The expected patterns
 * show the lit side growing from the right while waxing and mirrored while waning.
 */
package de.zalnedor.physik.astronomie.mond;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoonTest
{
    private static final long DAY = MoonScreenActivityTest.DAY;

    /** Draws the moon at the given time in a custom 300x400 size, as the widget sets one, and tells for the left edge, the centre and the right edge whether it is lit. */
    private static String litAcross(long time) throws Exception
    {
        // A one-element array lets the handler lambda record completion.
        final boolean[] loaded = new boolean[1];
        Moon moon = new Moon(RuntimeEnvironment.getApplication());
        moon.setMoonLoadImageHandler(() -> loaded[0] = true);
        // The size is set before the phase, so the image is loaded at 300x400.
        moon.setCustomSize(300, 400);
        moon.setMondPhase(MoonPhaseTest.at(time));
        MoonScreenActivityTest.waitUntil(() -> loaded[0]);

        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        moon.draw(new Canvas(bitmap));
        StringBuilder lit = new StringBuilder();
        for (int x : new int[] { 10, 150, 290 })
        {
            int pixel = bitmap.getPixel(x, 200);
            // A pixel counts as lit when its channel mean exceeds 150.
            lit.append(Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > 3 * 150 ? '#' : '.');
        }
        return lit.toString();
    }

    @Test
    public void shadowFollowsLitShareAndIsMirroredWhenWaning() throws Exception
    {
        // Five days after new moon only the right edge is lit; three days before full the centre
        // joins it, and after full the pattern flips to the left.
        assertEquals("..#", litAcross(MoonScreenActivityTest.NEW_MOON + 5 * DAY));
        assertEquals(".##", litAcross(MoonScreenActivityTest.FULL_MOON - 3 * DAY));
        assertEquals("##.", litAcross(MoonScreenActivityTest.FULL_MOON + 3 * DAY));
        assertEquals("#..", litAcross(MoonScreenActivityTest.NEW_MOON - 5 * DAY));
    }
}
