/*
 * Maps the parameter-type part of an id to one of six constants, matched without regard to case,
 * and prints back the constant's mixed-case name.
 */
package mil.peldaren.usace.hec.metadata;

/**
 * The parameter-type part of a time-series identifier: how a value relates to its duration.
 */
public enum ParameterType {
    INST("Inst"), AVE("Ave"), TOTAL("Total"), MAX("Max"), MIN("Min"), CONST("Const");

    private final String _name;

    ParameterType(String name) {
        _name = name;
    }

    public static ParameterType fromString(String text) throws DataSetIllegalArgumentException {
        // Scans the constants in order. Text such as "ave" yields AVE; null or unknown text
        // matches none and falls through to the exception.
        for (ParameterType type : values()) {
            if (type._name.equalsIgnoreCase(text)) {
                return type;
            }
        }
        throw new DataSetIllegalArgumentException("Unknown parameter type: " + text);
    }

    public boolean isInstantaneous() {
        return this == INST;
    }

    public boolean isAverage() {
        return this == AVE;
    }

    @Override
    public String toString() {
        return _name;
    }
}
