package mil.peldaren.usace.hec.efmmapper.mapwindow.function;

import java.util.function.Function;

/**
 * Band Pass Function. 
 */
public class BandPassFunction implements Function<Double,Double> {

    private final double min;
    private final double max;
    private final double noDataValue;
  
    /**
     *
     * @param min only return value if the passed in value t is greater than min
     * @param max only return value if the passed in value t is less than or equal to max
     * @param noDataValue the return value if the test turns out to be false
     */
    public BandPassFunction(Double min,Double max, double noDataValue) {
        this.noDataValue = noDataValue;
        // A null bound becomes an infinity, so that side of the band is open.
        if (min != null)
            this.min = min.doubleValue();
        else 
            this.min = Double.NEGATIVE_INFINITY;
        if (max != null)
            this.max = max.doubleValue();
        else
            this.max = Double.POSITIVE_INFINITY;
    }
    
    /**
     *
     * @param x number to either bandpass or return no data value for
     * @return x if it lies in the band, otherwise the no data value
     */
    @Override
    public Double apply(Double x) {
        double returnValue = noDataValue;
        // The band is (min, max]. With min 0 and max 10, an input of 0 maps to noDataValue and 10
        // passes. NaN fails both comparisons and maps to noDataValue.
        if ((x > min) && (x <= max)) {
			return x;
		}
        return returnValue;
    }
    
}
