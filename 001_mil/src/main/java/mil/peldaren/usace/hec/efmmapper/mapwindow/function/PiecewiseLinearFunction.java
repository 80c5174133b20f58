package mil.peldaren.usace.hec.efmmapper.mapwindow.function;

import java.util.Arrays;
import java.util.function.Function;

/**
 * Maps the Double value from the xvalues array at that index to the Double value in the yvalues array at that index.  If the value is in-between the xvalues it will do a linear interpolation inbetween them.
 * Returns the no data value for null or no data input.
 */
public class PiecewiseLinearFunction implements Function<Double,Double> {
    /**
     * xvalues must be sorted ascending and non-empty for the binary search, and yvalues needs an
     * entry for each x. Both arrays are kept without copying, so later changes by the caller alter
     * the results.
     */
    private final double[] yvalues;
    private final double[] xvalues;
    private final double noDataValue;
        
    /**
     *
     * @param xvalues - Numbers to map to mean either equal or in between as linear interpolation
     * @param yvalues - Corresponding numbers to return the value for
     */
    public PiecewiseLinearFunction(double[] xvalues, double[] yvalues) {
        this.xvalues = xvalues;
        this.yvalues = yvalues;
        // With this default, an input of negative infinity returns negative infinity.
        noDataValue = Double.NEGATIVE_INFINITY;
    }

    public PiecewiseLinearFunction(double[] xvalues, double[] yvalues,double noDataValue) {
        this.xvalues = xvalues;
        this.yvalues = yvalues;
        this.noDataValue = noDataValue;
    }

    
    /**
     *
     * @param x number to map onto the y values
     * @return the mapped or interpolated y value, or the no data value
     */
    @Override
    public Double apply(Double x) {        
        if ((x == null) || (x == noDataValue))
            return noDataValue;
        int idx = Arrays.binarySearch(xvalues, x);
        if (idx >= 0) //Found in array
            return yvalues[idx];
        else {
            // Converts binarySearch's -(insertion point) - 1 back to the insertion point, which is
            // the index of the first x above the input.
            idx = -1 * (idx + 1);
            // Inputs outside the x range are clamped to the end y values; there is no
            // extrapolation.
            if (idx == 0) //Below first value in array
                return yvalues[0];
            else if (idx >= xvalues.length) // x is greater than biggest value in array
                return yvalues[yvalues.length-1];
            else { //Interpolate between the x values below and above
                double x1 = xvalues[idx - 1];
                double x2 = xvalues[idx];
                double y1 = yvalues[idx - 1];
                double y2 = yvalues[idx];
                // This is the line through (x1,y1) and (x2,y2). For x values 0,10 and y values
                // 0,100, x = 2.5 gives 25.
                double y = (((y2 - y1) / (x2-x1)) * x ) + (y1 - (((y2 - y1)/(x2-x1)) * x1));
                return y;
            }
        } 
    }
    
    public static void main(String[] args) {
        PiecewiseLinearFunction pf = new PiecewiseLinearFunction(new double[]{1.0,10.0},new double[]{1.0,10.0});
        System.out.println("pf(0) = " + pf.apply(0.0));
        System.out.println("pf(1) = " + pf.apply(1.0));
        System.out.println("pf(2.5) = " + pf.apply(2.5));
        System.out.println("pf(5) = " + pf.apply(5.0));
        System.out.println("pf(7.5) = " + pf.apply(7.5));
        System.out.println("pf(10) = " + pf.apply(10.0));
        System.out.println("pf(15) = " + pf.apply(15.0));        
        
    }
}
