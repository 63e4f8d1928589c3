package it.belvafen.jfc.utility;

/*
 * Semplice timer, da costruire all'inizio della procedura e quindi
 * da interrogare alla fine per il tempo trascorso (in millisecondi)
 */

public class TimerUtility {
    /**
     * Set once at construction; wall-clock time, so clock adjustments can skew the elapsed value.
     */
    private final long start = System.currentTimeMillis();

    public TimerUtility() {
        super();
    }

    public long getElapsed() {
        return System.currentTimeMillis() - start;
    }
}
