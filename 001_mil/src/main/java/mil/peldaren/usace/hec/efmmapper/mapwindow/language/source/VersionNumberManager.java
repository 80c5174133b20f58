package mil.peldaren.usace.hec.efmmapper.mapwindow.language.source;

import java.util.ResourceBundle;

/**
 * A strategy for retrieving versioning information for HEC-EFMPlotter.
 */
public final class VersionNumberManager {
    
    private VersionNumberManager() {}
    
    /**
     * Retrieves an array of strings containing the version numbers.
     *
     * @return The versionNumbers[0] is the major version number,
     * versionNumbers[1] will be the minor version number and versionNumbers[2] 
     * will be the buildnumber.
     *
     */
    static public String[] getVersionNumbers() {
        ResourceBundle bundle = ResourceBundle.getBundle("hec/efm/ui/versionnumber");

        String majorVersion = bundle.getString("efm.version.major.label");
        String minorVersion = bundle.getString("efm.version.minor.label");
        String buildnumber = ResourceBundle.getBundle("hec/efm/ui/buildnumber").getString("efm.version.buildnumber.label");
        return new String[]{majorVersion, minorVersion, buildnumber};
    }
}
