package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.util.ArrayList;
import java.util.List;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.NextIdProvider;

/**
 * The habitat suitability indices being edited: a list of its own (the project's list is set on Apply), new and
 * copied indices numbered by the project's next id.
 */
public class HabitatSuitabilityIndices {

    private final List<HabitatSuitabilityIndex> _indices;
    private NextIdProvider _nextIdProvider;

    public HabitatSuitabilityIndices(List<HabitatSuitabilityIndex> indices) {
        _indices = new ArrayList<>(indices);
    }

    public void setNextIdProvider(NextIdProvider nextIdProvider) {
        _nextIdProvider = nextIdProvider;
    }

    public NextIdProvider getNextIdProvider() {
        return _nextIdProvider;
    }

    /**
     * @return the indices, in order; changes to the list change the indices edited.
     */
    public List<HabitatSuitabilityIndex> getIndices() {
        return _indices;
    }

    /**
     * Adds an index with no values.
     *
     * @param name The name of the new index.
     * @return The new index.
     */
    public HabitatSuitabilityIndex addNewIndex(String name) {
        HabitatSuitabilityIndex index = new HabitatSuitabilityIndex.Builder()
                .withId(_nextIdProvider.getAndIncrementNextId())
                .withName(name)
                .build();
        _indices.add(index);
        return index;
    }

    /**
     * Adds a copy of an index (its name and values) under a new id.
     *
     * @param index The index to copy.
     * @return The copy.
     */
    public HabitatSuitabilityIndex copyIndex(HabitatSuitabilityIndex index) {
        HabitatSuitabilityIndex copy = new HabitatSuitabilityIndex.Builder()
                .from(index)
                .withId(_nextIdProvider.getAndIncrementNextId())
                .build();
        _indices.add(copy);
        return copy;
    }
}
