/*
 * Turns a habitat suitability index into editable variable and suitability rows, checks them, and
 * converts them back into a sorted map. Rows are stored as untyped pairs, so a cell can hold
 * either a number or a string. validateRows runs three checks in order, each only when the earlier
 * ones returned no message: some row has content, every non-empty row has both sides, and
 * variables rise from row to row.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.identifier.Pair;

public class VariableSuitabilityRows {
    private final List<Pair<Object, Object>> variableSuitabilityRows = new ArrayList<>();

    public VariableSuitabilityRows(HabitatSuitabilityIndex hsi) {

        // Rows follow the iteration order of the index's map.
        for (Map.Entry<Double, Double> entry : hsi.getIndices().entrySet()) {
            variableSuitabilityRows.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
    }

    public List<Pair<Object, Object>> getVariableSuitabilityRows() {
        return variableSuitabilityRows;
    }

    public String validateRows() {
        StringBuilder sb = new StringBuilder();

        sb.append(validateAtLeastOneRowIsntEmpty());

        // Because the monotonicity check runs only after every non-empty row is known to have both
        // values, validateMonotonicity never parses a missing key.
        if (sb.toString().isEmpty()) {
            sb.append(validateNumericValues());
        }

        if (sb.toString().isEmpty()) {
            sb.append(validateMonotonicity());
        }

        return sb.toString();

    }

    private String validateAtLeastOneRowIsntEmpty() {
        StringBuilder sb = new StringBuilder();

        boolean oneValidRow = false;

        for (int i = 0; i < variableSuitabilityRows.size(); i++) {

            if (!isRowEmpty(i)) {
                oneValidRow = true;
                break;
            }
        }
        if (!oneValidRow) {
            sb.append("At least one valid row must exist.");
        }
        return sb.toString();
    }

    private String validateMonotonicity() {

        StringBuilder sb = new StringBuilder();

        for (int i = 1; i < variableSuitabilityRows.size(); i++) {

            // Only neighbouring rows that both have content are compared, so a blank row between
            // two rows breaks the chain at that point. Example: keys 1.0 and 1.0 in rows 1 and 2
            // report row 2, since i + 1 is the row number counted from 1.
            if (!isRowEmpty(i) && !isRowEmpty(i - 1)) {

                Double prevVal = Double.valueOf(variableSuitabilityRows.get(i - 1).getKey().toString());
                Double curVal = Double.valueOf(variableSuitabilityRows.get(i).getKey().toString());
                if (curVal <= prevVal) {
                    sb.append("\nVariable value in row ").append(i + 1)
                            .append(" is not greater than the previous value. Variables must be increasing.");
                }
            }
        }
        return sb.toString();
    }

    /**
     * A row counts as empty only when neither side holds a number. A row with just one side set is
     * not empty, and validateNumericValues reports it.
     */
    private boolean isRowEmpty(int i) {

        boolean isEmpty = false;

        Object key = variableSuitabilityRows.get(i).getKey();
        Object value = variableSuitabilityRows.get(i).getValue();

        boolean isKeyValid = doubleVal(key) != null;
        boolean isValueValid = doubleVal(value) != null;

        if (!isKeyValid && !isValueValid) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Returns null for null, for blank strings and for types other than String or Number. A string
     * that doesn't parse makes Double.valueOf throw NumberFormatException.
     */
    private Double doubleVal(Object val) {
        Double var = null;

        if (val instanceof String) {
            String valStr = (String) val;
            if (!valStr.isBlank()) {
                var = Double.valueOf(valStr);
            }
        } else if (val instanceof Number) {
            var = ((Number) val).doubleValue();
        }
        return var;
    }

    private String validateNumericValues() {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < variableSuitabilityRows.size(); i++) {

            if (!isRowEmpty(i)) {
                Object key = variableSuitabilityRows.get(i).getKey();
                Object value = variableSuitabilityRows.get(i).getValue();

                boolean isKeyValid = doubleVal(key) != null;
                boolean isValueValid = doubleVal(value) != null;

                if (!isKeyValid || !isValueValid) {
                    // Example: a row at index 2 with a blank variable and suitability 0.4 reports
                    // "Blank value found at index 3".
                    sb.append(MessageFormat.format("Blank value found at index {0}", i + 1));
                }
            }
        }
        return sb.toString();
    }

    public SortedMap<Double, Double> getSuitabilityMap() {
        // TreeMap sorts the entries by variable, and a later row with the same variable replaces
        // the earlier one.
        SortedMap<Double, Double> suitabilityMap = new TreeMap<>();

        for (int i = 0; i < variableSuitabilityRows.size(); i++) {
            if (!isRowEmpty(i)) {

                Double varVal = doubleVal(variableSuitabilityRows.get(i).getKey());
                Double suitVal = doubleVal(variableSuitabilityRows.get(i).getValue());

                if (varVal != null) {
                    suitabilityMap.put(varVal, suitVal);
                }

            }
        }

        return suitabilityMap;
    }


}
