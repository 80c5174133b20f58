package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;
import hec.serversuite.data.CwmsAuthenticationSource;

import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * TsContainerDataSource wraps a value <code>TimeSeriesContainer</code> as
 * a data source.
 */
public class TsContainerDataSource extends DataSource {

    /**
     * retrieveRawData returns only the first element. setRawContainer replaces the list, and
     * addRawContainer appends to it.
     */
    private final List<TimeSeriesContainer> _rawContainerList
        = new ArrayList<>();
    private TimeSeriesContainer _tsContainer;


    /**
     * Creates a <code>TsContainerDataSource</code> labeled with the value
     * <code>TimeSeriesContainer</code>.
     *
     * @param tsContainer the value <code>TimeSeriesContainer</code>
     * @param rawContainer the raw container, may be null
     */
    public TsContainerDataSource(TimeSeriesContainer tsContainer,
        TimeSeriesContainer rawContainer)
    {
        // tsContainer must not be null, because its name and time window are read here.
        super(tsContainer.toString(), tsContainer.getStartTime(),
            tsContainer.getEndTime());
        _tsContainer = tsContainer;
        setRawContainer(rawContainer);
    }

    /**
     * Creates a <code>TsContainerDataSource</code> with the specified label
     * and value <code>TimeSeriesContainer</code>.
     *
     * @param pathname the data source label
     * @param tsContainer the value <code>TimeSeriesContainer</code>
     * @param rawContainer the raw container, may be null
     */
    public TsContainerDataSource(String pathname,
        TimeSeriesContainer tsContainer, TimeSeriesContainer rawContainer)
    {
        super(pathname, tsContainer.getStartTime(), tsContainer.getEndTime());
        _tsContainer = tsContainer;
        setRawContainer(rawContainer);
    }

    /**
     * Replaces the raw container list with the specified container, or
     * empties it if the container is null.
     *
     * @param rawContainer <code>TimeSeriesContainer</code> the container to
     * return when <code>retrieveRawData</code> is called
     */
    public void setRawContainer(TimeSeriesContainer rawContainer) {
        _rawContainerList.clear();
        if (rawContainer != null)
            _rawContainerList.add(rawContainer);
    }

    /**
     * Adds a container to the raw container list.
     *
     * @param rawContainer <code>TimeSeriesContainer</code> the container to
     * add
     */
    public void addRawContainer(TimeSeriesContainer rawContainer) {
        // Unlike setRawContainer, this does not clear the list and does not skip null.
        _rawContainerList.add(rawContainer);
    }

    /**
     * The time window is fixed by the container. Window changes go through reloadTsContainer
     * instead.
     */
    @Override
    public void setTimeWindow(long startTime, long endTime) {
        // No-op.
    }

    /**
     * Returns the value <code>TimeSeriesContainer</code> as the retrieval
     * metadata.
     *
     * @return <code>TimeSeriesContainer</code>
     */
    @Override
    public Serializable getRetrieveMetadata() {
        return retrieveValueTsContainer();
    }

    @Override
    public TimeSeriesContainer retrieveValueTsContainer() {
        return _tsContainer;
    }


    /**
     * Retrieve Value data from the data source
     *
     * @return data object
     */
    public Serializable retrieveValueData() {
        return retrieveValueTsContainer();
    }

    /**
     * Stores the specified data.
     *
     * @param data The object to store, which is expected to be a
     * <code>TimeSeriesContainer</code>.
     * @return True if data was stored, false if data is not a
     * <code>TimeSeriesContainer</code>.
     */
    public boolean storeRevisedData(Serializable data) {
        if (data instanceof TimeSeriesContainer)
            return storeRevisedTsContainer((TimeSeriesContainer)data);
        else
            return false;
    }

    /**
     * Stores the specified data.
     *
     * @param data The object to store, which is expected to be a
     * <code>TimeSeriesContainer</code>.
     * @return True if data was stored, false if data is not a
     * <code>TimeSeriesContainer</code>.
     */
    public boolean storeRevisedDataAs(Serializable data) {
        if (data instanceof TimeSeriesContainer)
            return storeRevisedTsContainerAs((TimeSeriesContainer)data);
        else
            return false;
    }

    /**
     * Reloads the value data using the specified time window into a
     * <code>TimeSeriesContainer</code>.
     */
    @Override
    public void reloadTsContainer(HecTime startTime, HecTime endTime,
        boolean bAll)
    {
        // The requested window is written into the container before fireReload, because that
        // container is what is passed to the listeners. The returned object replaces it and must
        // be a TimeSeriesContainer, or the cast throws.
        _tsContainer.startHecTime = startTime;
        _tsContainer.endHecTime = endTime;
        _tsContainer = (TimeSeriesContainer)super.fireReload(_tsContainer);

        // Raw containers are reloaded only when bAll is set. Each one is replaced in place at its
        // index.
        if (bAll) {
            for (int i = 0; i < _rawContainerList.size(); i++) {
                TimeSeriesContainer tsContainer = _rawContainerList.get(i);
                tsContainer.startHecTime = startTime;
                tsContainer.endHecTime = endTime;
                _rawContainerList.set(i, (TimeSeriesContainer)
                    super.fireReload(tsContainer));
            }
        }
    }

    /**
     * Stores the specified <code>TimeSeriesContainer</code> in the backing
     * store.
     *
     * @param tsContainer the <code>TimeSeriesContainer</code> to store
     * @return true
     */
    public boolean storeRevisedTsContainer(TimeSeriesContainer tsContainer) {
        // The container is kept locally before listeners are notified. The result is always true,
        // whatever the listeners do.
        _tsContainer = tsContainer;
        super.fireSave(tsContainer);
        return true;
    }

    /**
     * Stores the specified <code>TimeSeriesContainer</code> in the backing
     * store according to the data source.
     *
     * @param tsContainer the <code>TimeSeriesContainer</code> to store
     * @return true
     */
    public boolean storeRevisedTsContainerAs(TimeSeriesContainer tsContainer)
    {
        // Same as storeRevisedTsContainer, but save-as listeners are notified.
        _tsContainer = tsContainer;
        super.fireSaveAs(tsContainer);
        return true;
    }

    /**
     * Returns the string form of the value container.
     *
     * @return the string form of the value container
     */
    public String toString() {
        return _tsContainer.toString();
    }

    /**
     * Retrieves the first entry in the raw container list. Returns null
     * if the list is empty.
     * @return null or first member of the raw container list
     */
    public Serializable retrieveRawData() {
        if (!_rawContainerList.isEmpty())
            return _rawContainerList.get(0);
        else
            return null;
    }

    /**
     * Returns the full DSS pathname of the raw time series associated with
     * this pathname or null if does not have a raw time series.
     *
     * @return the full DSS pathname of the raw time series associated with
     * this pathname or null if does not have a raw time series
     */
    public String getRawFullName() {
        String rawName = null;

        // The raw name is this container's pathname with its F part swapped for the raw version.
        // If getRawVersion gives null, the result is null.
        DSSPathString dssPath = new DSSPathString(_tsContainer.getName());
        String rawFPart = getRawVersion(dssPath.getFPart());
        if (rawFPart != null) {
            dssPath.setFPart(rawFPart);
            rawName = dssPath.getPathname();
        }

        return rawName;
    }

    /**
     * Broadcasts delete values
     */
    public void deleteValues( Serializable data, TimeWindowMap timeWindowMap ) {
        super.fireDeleteValues(data, timeWindowMap);
    }

    @Override
    public String getDataSourceLocation() {
        // Shows the CWMS display name when one is attached. Otherwise it shows the file's name
        // without directories, or an empty string when there is no file name.
        final Object otherInfo = _tsContainer.otherInfo;
        if (otherInfo instanceof CwmsAuthenticationSource){
            return ((CwmsAuthenticationSource) otherInfo).getDisplayName();
        } else{
            return Optional.ofNullable(_tsContainer.fileName)
                .map(Paths::get)
                .map(Path::getFileName)
                .map(Object::toString)
                .orElse("");
        }
    }

    @Override
    public String getDataSourceLocationDetails() {
        final Object otherInfo = _tsContainer.otherInfo;
        if (otherInfo instanceof CwmsAuthenticationSource){
            return ((CwmsAuthenticationSource) otherInfo).getHtmlDisplay();
        } else{
            // Same as above, but with the full file path rather than just the name.
            return Optional.ofNullable(_tsContainer.fileName)
                .map(Paths::get)
                .map(Object::toString)
                .orElse("");
        }
    }

    @Override
    public boolean hasQuality() {
        // Quality is reported only when both quality arrays are present.
        return _tsContainer != null
            && _tsContainer.getQuality() != null
            && _tsContainer.getQuality7() != null;
    }
}
