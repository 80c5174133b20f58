package mil.peldaren.usace.hec.metadata.resourceservices;

/**
 * Looks up the parts of parameter names.
 */
public final class ParameterLookup {
    private ParameterLookup() {
        throw new AssertionError("Utility class");
    }

    /**
     * @param parameter {@code Base} or {@code Base-Sub}
     * @return the base parameter (the text before the first '-'), or null for null
     */
    public static String parseBaseParameter(String parameter) {
        if (parameter == null) {
            return null;
        }
        int dash = parameter.indexOf('-');
        return dash < 0 ? parameter : parameter.substring(0, dash);
    }
}
