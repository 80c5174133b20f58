/*
 * Checks how TimeSeriesIdentifierFactory parses six-part dotted time series identifiers (location,
 * parameter, type, interval, duration, version), how the parts are normalized and compared, how
 * TimeSeriesIdentifierBuilder carries an interval offset through a copy, and which malformed
 * identifiers are refused. parse() fixes the office and zone, so each test varies only the string.
 */
package mil.peldaren.usace.hec.metadata.timeseries;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.ZoneId;
import java.util.Optional;

import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.IntervalOffset;
import mil.peldaren.usace.hec.metadata.OfficeId;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class TimeSeriesIdentifierTest {
    private static TimeSeriesIdentifier parse(String id) throws DataSetIllegalArgumentException {
        return TimeSeriesIdentifierFactory.from(new OfficeId("SWT"), id, ZoneId.of("America/Chicago"));
    }

    @Test
    void parsesPartsOfRegularAndIrregularIds() throws DataSetIllegalArgumentException {
        // Lower-case and mixed-case input, to show which parts get normalized.
        TimeSeriesIdentifier id = parse("keys-Tailwater.elev-Pool.inst.15minutes.0.Raw-GOES");
        // Location and version keep their spelling, parameter, type and interval are rewritten to
        // a fixed case, and equality ignores case, as the last check compares a spelling differing
        // in case throughout.
        assertAll(
            () -> assertEquals("keys-Tailwater", id.getLocationId().getLocation()),
            () -> assertEquals("Elev", id.getParameter().getBaseParameter()),
            () -> assertTrue(id.getParameterType().isInstantaneous()),
            () -> assertEquals(15, id.getInterval().getMinutes()),
            () -> assertFalse(id.getInterval().isIrregular()),
            () -> assertTrue(id.getIntervalOffset().isUndefined()),
            () -> assertEquals("Raw-GOES", id.getVersion().getVersion()),
            () -> assertEquals("keys-Tailwater.Elev-Pool.Inst.15Minutes.0.Raw-GOES", id.getTimeSeriesId()),
            () -> assertEquals(Optional.of(ZoneId.of("America/Chicago")), id.getIntervalZoneId()),
            () -> assertEquals(parse("KEYS-TAILWATER.Elev-Pool.Inst.15Minutes.0.raw-goes"), id));

        // Interval minutes: 1Day is 24 × 60 = 1440, and 1Year counts 365 days, 365 × 1440 =
        // 525600.
        assertEquals(1440, parse("Keys.Flow.Ave.1Day.1Day.Rev").getInterval().getMinutes());
        assertTrue(parse("Keys.Flow.Ave.1Day.1Day.Rev").getParameterType().isAverage());
        assertEquals(525600, parse("Keys.Precip.Total.1Year.1Year.Rev").getInterval().getMinutes());
        // Interval 0 is irregular with no offset, while the regular 15-minute identifier above has
        // an undefined offset; the two are different values.
        TimeSeriesIdentifier irregular = parse("Keys.Stage.Inst.0.0.Raw");
        assertTrue(irregular.getInterval().isIrregular());
        assertEquals(IntervalOffset.noOffset(), irregular.getIntervalOffset());
        // A tilde before an interval also makes it irregular.
        assertTrue(parse("Keys.Stage.Inst.~1Day.0.Raw").getInterval().isIrregular());
    }

    @Test
    void builderKeepsOffsetAndChangesParts() throws DataSetIllegalArgumentException {
        // The offset is given as 900 seconds and read back as 900 × 1000 = 900000 milliseconds.
        TimeSeriesIdentifier id = new TimeSeriesIdentifierBuilder()
                .withOfficeId(new OfficeId("SWT"))
                .withTimeSeriesId("Keys.Flow.Inst.1Hour.0.Raw", IntervalOffset.fromSeconds(900))
                .build();
        assertEquals(900_000, id.getIntervalOffset().getOffsetMillis());
        // Building from an existing identifier copies its parts, so changing the version alone
        // keeps the offset.
        TimeSeriesIdentifier changed = new TimeSeriesIdentifierBuilder(id)
                .withVersion(new mil.peldaren.usace.hec.metadata.Version("Rev")).build();
        assertEquals("Keys.Flow.Inst.1Hour.0.Rev", changed.getTimeSeriesId());
        assertEquals(id.getIntervalOffset(), changed.getIntervalOffset());
    }

    /**
     * Each string is refused: five or seven parts, a plural unit after 1 or a singular one after
     * 15, a zero count, an unknown unit, parameter or type, a hyphen at either end of a part, a
     * tilde duration, an empty version and an empty location.
     */
    @ParameterizedTest
    @ValueSource(strings = {"Keys.Flow.Inst.1Hour.0", "Keys.Flow.Inst.1Hour.0.Raw.x", "Keys.Flow.Inst.1Hours.0.Raw",
        "Keys.Flow.Inst.15Minute.0.Raw", "Keys.Flow.Inst.0Hours.0.Raw", "Keys.Flow.Inst.1Fortnight.0.Raw",
        "Keys.Bogus.Inst.1Hour.0.Raw", "Keys.Flow.Median.1Hour.0.Raw", "-Sub.Flow.Inst.1Hour.0.Raw",
        "Keys-.Flow.Inst.1Hour.0.Raw", "Keys.Flow-.Inst.1Hour.0.Raw", "Keys.Flow.Inst.1Hour.~1Day.Raw",
        "Keys.Flow.Inst.1Hour.0.", ".Flow.Inst.1Hour.0.Raw"})
    void malformedIdIsRejected(String id) {
        assertThrows(DataSetIllegalArgumentException.class, () -> parse(id));
    }
}
