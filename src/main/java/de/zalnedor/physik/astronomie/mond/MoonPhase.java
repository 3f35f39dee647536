package de.zalnedor.physik.astronomie.mond;

import java.util.GregorianCalendar;

/**
 * Berechnet die Mondphase fuer einen Zeitpunkt.
 * 
 * 
 */

public class MoonPhase
{
    /**
     * Referenz-Neumondzeit (15.10.2012 13:02:35)
     */
    private float neuMondZeit = new GregorianCalendar(2012, 9, 15, 13, 2, 35).getTimeInMillis();

    private float synodUmlaufzeit = 2.551443E09F; // synodische Umlaufzeit in ms

    /**
     * zunehmend--> true,
     */
    private boolean zunehmend;
    /**
     * vorher berechneter Prozentwert
     */
    private float prevProzent;
    /**
     * aktuell beleuchteter Anteil des Mondes
     */
    private float currentProzent;

    /**
     * vor benotigte Zeit, bevor row-data kommen kann und berechnet werden. Die Standard zeit ist system zeit
     */
    private Long time = null;

    /**
     * Erstellt eine Mondphase fuer die aktuelle Systemzeit.
     */
    public MoonPhase()
    {
        this.setTime(System.currentTimeMillis());
    }

    /**
     * Setzt die Zeit und berechnet beleuchteten Anteil und Mondstatus (isZunehmend).
     */
    public void setTime(long time)
    {
        // A float holds these epoch milliseconds only to multiples of 131072 ms (about 2 minutes).
        float t = time;
        this.time = time;
        // cycleFraction is the fractional cycle count since neuMondZeit, in [0,1). floor keeps it
        // non-negative for earlier times: -0.25 cycles gives 0.75.
        float cycleFraction = (t - neuMondZeit) / synodUmlaufzeit - (float) Math.floor((t - neuMondZeit) / synodUmlaufzeit);
        prevProzent = currentProzent;
        // The first half of the cycle counts as zunehmend.
        if (cycleFraction <= 0.5)
        {
            zunehmend = true;
            currentProzent = 2 * cycleFraction;
            // currentProzent ends up as calculateProzent's result. cycleFraction decides only zunehmend.
            currentProzent = calculateProzent(t);
        } else
        {
            zunehmend = false;
            currentProzent = 1 - (cycleFraction - 0.5f) * 2;
            currentProzent = calculateProzent(t);
        }
    }

    /**
     * Berechnet den beleuchteten Anteil des Mondes zum gegebenen Zeitpunkt.
     * 
     * @param millis
     * @return beleuchteter Anteil zwischen 0 und 1
     */
    private float calculateProzent(float millis)
    {
        // This converts Unix milliseconds to Julian centuries since J2000: days + 2440587.5 gives
        // the Julian day, minus 2451545, divided by 36525. The two constants are joined first, as a
        // float near 2.4 million days holds only quarter days.
        float centuries = ((millis / 86400000.0f) + (2440587.5f - 2451545.0f)) / 36525.0f;
        // The mean elongation of the Moon (l), the mean anomaly of the Sun (m) and of the Moon
        // (mS), in degrees and not reduced to 0..360.
        float l = 297.8502042f + (445267.1144826f * centuries) - 0.0016300f * centuries * centuries
                + ((centuries * centuries * centuries) / 545868.0f) - ((centuries * centuries * centuries * centuries) / 113065000f);
        float m = 357.5291092f + (35999.0502900f * centuries) - 0.0001536f * centuries * centuries
                + ((centuries * centuries * centuries) / 24490000f);
        float mS = 134.9634114f + (477198.8676313f * centuries) + 0.008997f * centuries * centuries
                + ((centuries * centuries * centuries) / 69699.0f) - ((centuries * centuries * centuries * centuries) / 14712000f);

        // The phase angle i in degrees.
        float phaseAngle = (float) (180.0f - l - (6.289f * Math.sin((mS * Math.PI) / 180.0))
                + (2.100f * Math.sin((m * Math.PI) / 180.0))
                - (1.274f * Math.sin((((2.0f * l) - mS) * Math.PI) / 180.0))
                - (0.658f * Math.sin(((2.0f * l) * Math.PI) / 180.0))
                - (0.214f * Math.sin(((2.0f * mS) * Math.PI) / 180.0))
                - (0.110f * Math.sin((l * Math.PI) / 180.0)));
        // (1 + cos i) / 2 gives 1 at i = 0 (full) and 0 at i = 180 (new).
        return (float) ((1.0 + Math.cos((phaseAngle * Math.PI) / 180.0)) / 2.0);
    }

    /**
     * Der Prozentsatz vom augelutigte n Monds
     * 
     * @return beleuchteter Anteil zwischen 0 und 1
     * @throws MondPhaseTimeNotSetException
     */
    public float getCurrentProzent() throws MondPhaseTimeNotSetException
    {
        // setTime never stores null, and the constructor always calls it, so this throws only for
        // a time field set some other way.
        if (time == null)
        {
            throw new MondPhaseTimeNotSetException();
        }
        return currentProzent;
    }

    /**
     * Ist der Mond mehr oder weniger als die HV, mein term "zunehmend" Wenn zunehmend, dann returnt methode true,
     * ansonsen als HV und todtzeit, false
     * 
     * @return true, wenn der Mond zunimmt
     * @throws MondPhaseTimeNotSetException
     */
    public boolean isZunehmend() throws MondPhaseTimeNotSetException
    {
        if (time == null)
        {
            throw new MondPhaseTimeNotSetException();
        }
        return zunehmend;
    }

    /**
     * Exception fur Zeit von Object Moonphase.
     * 
     * 
     */
    public class MondPhaseTimeNotSetException extends Exception
    {

        private static final long serialVersionUID = -961390561572139869L;

    }
}
