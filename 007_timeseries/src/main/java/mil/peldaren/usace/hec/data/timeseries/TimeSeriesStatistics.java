package mil.peldaren.usace.hec.data.timeseries;

import java.io.Serializable;

/**
 * Counts of a series' missing, questionable and rejected values, taken from its current values when asked.
 */
public final class TimeSeriesStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    private final TimeSeries _timeSeries;
    private boolean _countMissing = true;
    private boolean _countTrailingMissing = true;

    TimeSeriesStatistics(TimeSeries timeSeries) {
        _timeSeries = timeSeries;
    }

    /**
     * @param countMissing         whether missing values are counted at all
     * @param countTrailingMissing whether the missing values after the last value that is not missing (a tail not
     *                             trimmed) are counted
     */
    public void setCountMissing(boolean countMissing, boolean countTrailingMissing) {
        _countMissing = countMissing;
        _countTrailingMissing = countTrailingMissing;
    }

    public int getNumberValuesMissing() {
        if (!_countMissing) {
            return 0;
        }
        int count = 0;
        int end = _timeSeries.getNumberValues();
        if (!_countTrailingMissing) {
            while (end > 0 && _timeSeries.isMissing(end - 1)) {
                end--;
            }
        }
        for (int i = 0; i < end; i++) {
            if (_timeSeries.isMissing(i)) {
                count++;
            }
        }
        return count;
    }

    public int getNumberValuesQuestion() {
        int count = 0;
        for (int i = 0; i < _timeSeries.getNumberValues(); i++) {
            if (Quality.isQuestion(Quality.getBytes(_timeSeries.getQualityAt(i)))) {
                count++;
            }
        }
        return count;
    }

    public int getNumberValuesReject() {
        int count = 0;
        for (int i = 0; i < _timeSeries.getNumberValues(); i++) {
            if (Quality.isReject(Quality.getBytes(_timeSeries.getQualityAt(i)))) {
                count++;
            }
        }
        return count;
    }
}
