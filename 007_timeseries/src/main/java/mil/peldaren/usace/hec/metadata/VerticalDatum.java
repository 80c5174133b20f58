package mil.peldaren.usace.hec.metadata;

/**
 * The vertical datum of elevation data, and its conversion to other datums.
 */
public interface VerticalDatum {
    VerticalDatumContainer getVerticalDatumContainer();

    /**
     * @return the datum the values are in now, e.g. NGVD29 or NAVD88
     */
    String getCurrentVerticalDatum() throws VerticalDatumException;

    void toNativeVerticalDatum() throws VerticalDatumException;

    void toVerticalDatum(String verticalDatum) throws VerticalDatumException;
}
