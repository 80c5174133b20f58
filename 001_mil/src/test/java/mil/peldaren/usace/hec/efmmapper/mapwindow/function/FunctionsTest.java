/*
 * Checks the value functions used to apply HSI curves and to keep or cut value ranges, each
 * mapping a raster value to an output or a no-data value. Null input and the no-data value itself
 * give the no-data value.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.function;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The raster functions behind applying HSIs (piecewise linear) and value ranges (band pass / band stop). */
class FunctionsTest
{
    @Test
    void piecewiseLinearInterpolatesAndHoldsTheEnds()
    {
        // Trace: 0.25 is halfway from 0 to 0.5, giving 0.5; 1.25 is halfway from 0.5 to 2.0,
        // giving 1.0 + 0.5 × (0.25 − 1.0) = 0.625. Inputs outside the range take the end values.
        PiecewiseLinearFunction hsi = new PiecewiseLinearFunction(new double[] {0.0, 0.5, 2.0}, new double[] {0.0, 1.0, 0.25}, -9999);
        assertEquals(0.5, hsi.apply(0.25), 1e-12);
        assertEquals(0.625, hsi.apply(1.25), 1e-12);
        assertEquals(1.0, hsi.apply(0.5));
        assertEquals(0.0, hsi.apply(-1.0));
        assertEquals(0.25, hsi.apply(9.0));
        assertEquals(-9999, hsi.apply(-9999.0));
        assertEquals(-9999, hsi.apply(null));
    }

    @Test
    void bandPassKeepsValuesAboveMinUpToMaxAndBandStopReplacesWhatTheTestPicks()
    {
        // The minimum is exclusive and the maximum inclusive: 1.0 gives -1 while 3.0 is kept. A
        // null minimum leaves only the maximum bound, so 3.5 gives -1.
        BandPassFunction pass = new BandPassFunction(1.0, 3.0, -1);
        assertEquals(-1, pass.apply(1.0));
        assertEquals(3.0, pass.apply(3.0));
        assertEquals(-1, new BandPassFunction(null, 3.0, -1).apply(3.5));
        BandStopFunction stop = new BandStopFunction(v -> v < 0, -9999);
        assertEquals(-9999, stop.apply(-0.5));
        assertEquals(2.0, stop.apply(2.0));
        assertEquals(-9999, stop.apply(null));
    }
}
