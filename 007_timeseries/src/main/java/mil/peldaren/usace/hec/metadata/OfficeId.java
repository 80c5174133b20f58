package mil.peldaren.usace.hec.metadata;

import java.io.Serializable;
import java.util.Locale;

/**
 * The office owning a data set, e.g. {@code SWT}. Office ids compare without regard to case.
 */
public final class OfficeId implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _officeId;

    public OfficeId(String officeId) {
        _officeId = officeId;
    }

    public String getOfficeId() {
        return _officeId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfficeId && String.valueOf(_officeId).equalsIgnoreCase(String.valueOf(((OfficeId) o)._officeId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(_officeId).toUpperCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return _officeId;
    }
}
