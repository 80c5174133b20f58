package mil.peldaren.usace.hec.metadata;

import java.io.Serializable;

/**
 * The units of a data set, e.g. {@code cfs}. A known alias (CFS, feet, deg F ...) is kept under its unit's name.
 */
public final class Units implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _units;

    public Units(String units) {
        String known = UnitUtil.getUnitsForAlias(units);
        _units = known == null ? units : known;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Units && String.valueOf(_units).equals(String.valueOf(((Units) o)._units));
    }

    @Override
    public int hashCode() {
        return String.valueOf(_units).hashCode();
    }

    @Override
    public String toString() {
        return _units;
    }
}
