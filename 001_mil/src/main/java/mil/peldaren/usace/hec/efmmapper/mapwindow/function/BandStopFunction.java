package mil.peldaren.usace.hec.efmmapper.mapwindow.function;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Band Stop Function. 
 */
public class BandStopFunction implements Function<Double,Double> {
    /**
     * This is the inverse of a pass filter: values for which _test holds are replaced by
     * _noDataValue.
     */
    private final Predicate<Double> _test;
    private final double _noDataValue;
  
    /*
     *
     * @param test the boolean test
     * @param noDataValue the return value if the test turns out to be true
     */
    public BandStopFunction(Predicate<Double> test,double noDataValue) {
        _test = test;
        _noDataValue = noDataValue;
    }
    
    /**
     * 
     * @param t number to either pass through or replace with the no data value
     * @return the no data value if t is null or the test is true, otherwise t
     */
    @Override
    public Double apply(Double t) {
        // Null is mapped to no data first, so the predicate never receives null.
        if (t == null)
            return _noDataValue;
	return (_test.test(t) ? _noDataValue : t.doubleValue());
    }
    
}
