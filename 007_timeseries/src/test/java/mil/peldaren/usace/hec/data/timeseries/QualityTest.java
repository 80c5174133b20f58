/*
 * Unit tests of the quality codes: they turn 32-bit integer codes into four-byte arrays and back
 * through Quality, set and test flags on those arrays, build codes from edited flag strings, and
 * check the symbolic and HTML text that QualityStringRenderer gives for a code. Each test builds
 * its own arrays, so no state is shared and the tests may run in any order.
 */
package mil.peldaren.usace.hec.data.timeseries;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class QualityTest {
    /**
     * The top bit of an int; as the sign bit it makes any code holding it negative, so round trips
     * must keep all 32 bits.
     */
    private static final int PROTECTED = 0x80000000;

    @Test
    void bytesCarryAllThirtyTwoBits() {
        // Mixing the top bit with low bits checks that both the static conversion and the Quality
        // constructor keep every byte.
        int code = PROTECTED | 0x0123_4567;
        assertEquals(code, Quality.getInteger(Quality.getBytes(code)));
        assertEquals(code, new Quality(Quality.getBytes(code)).getIntQuality()[0]);
    }

    @Test
    void validityCountsOnlyWhenScreened() {
        // Code 4 is not screened, so it is not read as missing even though it carries other bits.
        byte[] unscreenedMissing = Quality.getBytes(4);
        assertFalse(Quality.isMissing(unscreenedMissing));
        assertFalse(Quality.isMissing_int(4));
        assertTrue(Quality.isNotScreened_int(4));

        byte[] bytes = new byte[4];
        // Setting missing on an all-zero array also marks it screened, and the array reads back as
        // 5.
        Quality.setMissing(bytes);
        assertAll(
            () -> assertTrue(Quality.isScreened(bytes)),
            () -> assertTrue(Quality.isMissing(bytes)),
            () -> assertFalse(Quality.isOkay(bytes)),
            () -> assertFalse(Quality.isNotMissing(bytes)),
            () -> assertTrue(Quality.isNotQuestion(bytes) && Quality.isNotReject(bytes)),
            () -> assertEquals(5, Quality.getInteger(bytes)));

        assertTrue(Quality.isAccepted(Quality.getBytes(3)));
        assertTrue(Quality.isQuestion(Quality.getBytes(9)));
        assertTrue(Quality.isReject(Quality.getBytes(17)));
        assertTrue(Quality.isEmpty(new byte[4]));
    }

    @Test
    void protectionAndReplacementsSetTheirFields() {
        // Code 3 starts out accepted; protection is set and cleared first, then the replacement
        // setters are checked on the same array.
        byte[] bytes = Quality.getBytes(3);
        Quality.setProtected(bytes);
        assertTrue(Quality.isProtected(bytes) && Quality.isProtected_int(Quality.getInteger(bytes)));
        assertTrue(Quality.isOkay(bytes));
        Quality.clearProtected(bytes);
        assertFalse(Quality.isProtected(bytes));

        Quality.setRevisedManually(bytes);
        assertTrue(Quality.isKeyboardInput(bytes) && Quality.isRevisedManuallyCheckAllBits(bytes));
        assertFalse(Quality.isAccepted(bytes));
        // Each replacement setter overrides the previous one: after interpolation the
        // manual-revision checks turn false again.
        Quality.setReplaceLinearInterpolation(bytes);
        assertTrue(Quality.isInterpolated(bytes) && Quality.isRevisedInteractivelyCheckAllBits(bytes));
        assertFalse(Quality.isKeyboardInput(bytes) || Quality.isRevisedManuallyCheckAllBits(bytes));
        assertTrue(Quality.isGraphicalEstimate(Quality.setReplaceGraphicalChange(bytes)));
        assertFalse(Quality.isRevisedAutomaticallyCheckAllBits(bytes));
        // A code with only bit 8 set counts as revised automatically.
        assertTrue(Quality.isRevisedAutomaticallyCheckAllBits(Quality.getBytes(1 << 8)));
    }

    @Test
    void editedFlagsBecomeCodes() {
        // The flag string replaces the symbol: a protected code 3 edited with UR renders as UR
        // alone.
        int rejected = Quality.getInteger(Quality.getQualUsingFlags(Quality.getBytes(PROTECTED | 3), "UR", false));
        assertEquals("UR", QualityStringRenderer.getSymbolicString(rejected));

        // The letter after the space comes back as the revised string K, apart from the symbol PA.
        int keyed = Quality.getInteger(Quality.getQualUsingFlags(new byte[4], "PA K", true));
        assertEquals("PA", QualityStringRenderer.getSymbolicString(keyed));
        assertEquals("K", QualityStringRenderer.getSymbolicRevisedString(keyed));

        // a leading 'P' before the protection letter asks for a graphical change, not protection
        int accepted = Quality.getInteger(Quality.getQualUsingFlags(new byte[4], "PUA", true));
        assertEquals("UA", QualityStringRenderer.getSymbolicString(accepted));
        assertEquals("E", QualityStringRenderer.getSymbolicRevisedString(accepted));

        // A blank flag string brings the keyed code down to zero.
        assertEquals(0, Quality.getInteger(Quality.getQualUsingFlags(Quality.getBytes(keyed), " ", true)));
    }

    @Test
    void renderedStrings() {
        // One code combining several bit fields drives every rendering checked below.
        int code = PROTECTED | (1 << 15) | (1 << 17) | (4 << 11) | (2 << 8) | 0x80 | (2 << 5) | 8 | 1;
        assertEquals("PQ", QualityStringRenderer.getSymbolicString(code));
        assertEquals("U-", QualityStringRenderer.getSymbolicString(0));
        assertEquals("E", QualityStringRenderer.getSymbolicRevisedString(code));
        // Code 3 has no revision bits, so its revised string is empty.
        assertEquals("", QualityStringRenderer.getSymbolicRevisedString(3));
        assertEquals("AR", QualityStringRenderer.getSymbolicTestsString(code));
        assertEquals("Screened<br>Validity: Questionable<br>Range: 2<br>Changed from the original value"
                     + "<br>Replacement cause: Interactive<br>Replacement method: Graphical"
                     + "<br>Tests failed: Absolute magnitude, Rate of change<br>Protected",
                     QualityStringRenderer.getHtmlStringDescription(code));
        // Zero is unscreened and unprotected, so its description has only those two parts.
        assertEquals("Not screened<br>Not protected", QualityStringRenderer.getHtmlStringDescription(0));
    }
}
