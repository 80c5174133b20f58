/*
 * Holds sentinel values that mark a number or time as undefined, the text forms of infinity and
 * NaN, and tests that compare a value against its sentinel.
 */
package mil.peldaren.usace.hec.dbf;

final class DbfConst
{
    static final float UNDEFINED_FLOAT = (float) -3.4028235E38;
    static final double UNDEFINED_DOUBLE = -3.4028234663852886E+38;
    static final int UNDEFINED_INT = Integer.MIN_VALUE;
    static final long UNDEFINED_LONG = Long.MIN_VALUE;
    static final long UNDEFINED_TIME = UNDEFINED_LONG;
    static final String NEGATIVE_INFINITY = "-Infinity";
    static final String POSITIVE_INFINITY = "Infinity";
    static final String NAN = "NaN";
    
    
    /**
     * Private constructor, so the class cannot be instantiated.
     */
    private DbfConst() {}
    

    static boolean isDefined(float x) { return(x != UNDEFINED_FLOAT); }
    static boolean isUndefined(float x) { return(x == UNDEFINED_FLOAT); }

    /**
     * For doubles, negative infinity also counts as undefined, which is why isUndefined negates
     * this test. NaN counts as defined because it compares unequal to both values.
     */
    static boolean isDefined(double x) { return(x != UNDEFINED_DOUBLE && x != Double.NEGATIVE_INFINITY); }
    static boolean isUndefined(double x) { return !isDefined(x); }

    static boolean isDefined(int x) { return(x != UNDEFINED_INT); }
    static boolean isUndefined(int x) { return(x == UNDEFINED_INT); }

    static boolean isDefined(long x) { return(x != UNDEFINED_LONG); }
    static boolean isUndefined(long x) { return(x == UNDEFINED_LONG); }
}
