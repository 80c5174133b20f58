package mil.peldaren.usace.hec.metadata;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The vertical datum information of a location: its native datum, the offsets of other datums from it, and the
 * datum the values are in now. Converting shifts the values by the difference of the offsets, through
 * {@link #shiftValues(double)}, which a holder of values overrides.
 */
public class VerticalDatumContainer implements VerticalDatum, Serializable {
    private static final long serialVersionUID = 1L;

    private final String _nativeDatum;
    private final Map<String, Double> _offsets = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private String _currentDatum;

    /**
     * @param nativeDatum the datum the values are stored in
     * @param offsets     for each other datum, what is added to a native elevation to give an elevation in it
     */
    public VerticalDatumContainer(String nativeDatum, Map<String, Double> offsets) {
        _nativeDatum = nativeDatum.toUpperCase(Locale.ROOT);
        _offsets.putAll(offsets);
        _offsets.put(_nativeDatum, 0.0);
        _currentDatum = _nativeDatum;
    }

    /**
     * Copies the datum information, including the current datum.
     */
    protected VerticalDatumContainer(VerticalDatumContainer other) {
        _nativeDatum = other._nativeDatum;
        _offsets.putAll(other._offsets);
        _currentDatum = other._currentDatum;
    }

    @Override
    public VerticalDatumContainer getVerticalDatumContainer() {
        return this;
    }

    @Override
    public String getCurrentVerticalDatum() {
        return _currentDatum;
    }

    @Override
    public void toNativeVerticalDatum() throws VerticalDatumException {
        toVerticalDatum(_nativeDatum);
    }

    @Override
    public void toVerticalDatum(String verticalDatum) throws VerticalDatumException {
        Double target = verticalDatum == null ? null : _offsets.get(verticalDatum);
        if (target == null) {
            throw new VerticalDatumException("No offset from " + _nativeDatum + " to vertical datum " + verticalDatum);
        }
        shiftValues(target - _offsets.get(_currentDatum));
        _currentDatum = verticalDatum.toUpperCase(Locale.ROOT);
    }

    /**
     * Adds the difference to the values held in this datum; the container alone holds none.
     */
    protected void shiftValues(double difference) {
    }
}
