/*
 * Returns the validation store thread factory registered in the default Lookup, or a new
 * DefaultValidationThreadFactoryImpl when none is registered.
 */
package hec.dataui.tx;

import java.util.Optional;

import org.openide.util.Lookup;

public final class ValidationStoreThreadUtil {

    private ValidationStoreThreadUtil() {
        throw new AssertionError("Utility class");
    }

    public static IValidationStoreThreadFactory getValidationStoreThreadFactory() {
        return Optional.ofNullable(Lookup.getDefault().lookup(IValidationStoreThreadFactory.class))
                .orElse(new DefaultValidationThreadFactoryImpl());
    }
}
