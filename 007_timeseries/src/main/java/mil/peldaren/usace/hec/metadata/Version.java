/*
 * Wraps the version part of an id. Equality and hash ignore case, so "raw" equals "Raw", while
 * toString keeps the text as given.
 */
package mil.peldaren.usace.hec.metadata;

import java.io.Serializable;
import java.util.Locale;

/**
 * The version part of a time-series identifier, e.g. {@code Raw} or {@code Rev-Modified}.
 */
public final class Version implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _version;

    public Version(String version) {
        _version = version;
    }

    public String getVersion() {
        return _version;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf lets a null version compare and hash without throwing.
        return o instanceof Version && String.valueOf(_version).equalsIgnoreCase(String.valueOf(((Version) o)._version));
    }

    @Override
    public int hashCode() {
        return String.valueOf(_version).toUpperCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return _version;
    }
}
