package mil.peldaren.usace.hec.efmmapper.mapwindow.language.source;

import java.io.File;
import java.text.MessageFormat;

import rma.util.RMAIO;

/**
 * Preference node names and helpers that build node paths under hec/hec-efmplt.
 */
public class PreferenceConstants {
    
    public static final String LOCATION_X = "LocationX";
    public static final String LOCATION_Y = "LocationY";
    public static final String FRAME_WIDTH = "FrameWidth";
    public static final String FRAME_HEIGHT = "FrameHeight";
    public static final String SPLIT_PANE_1_LOC = "SplitPane1Location";
    public static final String SPLIT_PANE_2_LOC = "SplitPane2Location";
    public static final String SPLIT_PANE_3_LOC = "SplitPane3Location";
    public static final String TIME_SERIES_DIV_LOC = "TimeSeriesDividerLoc";
    
    public static final String EFM_ROOT_NODE = "hec/hec-efmplt";
    /**
     * Example: formatting with "Default" gives "hec/hec-efmplt/Default".
     */
    public static final MessageFormat EFM_CURRENT_APP_NODE = new MessageFormat(EFM_ROOT_NODE + "/{0}");
    
    public static final String INSTALL_DIR_KEY = "installdir";
    public static final String CURRENT_VERSION_KEY = "currentversion";
    public static final String TCU_READ_KEY = "ReadTcu";
    
    public static final String DOCUMENTS = "docs";
    
    /**
     * A null or empty name maps to the Default node. Trailing slashes are stripped and repeated
     * slashes collapsed, so "a//b/" gives "hec/hec-efmplt/a/b".
     */
    public static String getProjectRoot(String projectName){
        if(projectName == null || projectName.length() == 0){
            projectName = "Default";
        }
        String projectRoot = EFM_CURRENT_APP_NODE.format(new String[]{projectName});
            while(projectRoot != null && projectRoot.length() != 0 && projectRoot.endsWith("/")){
                if(projectRoot.endsWith("/")){
                    projectRoot = projectRoot.substring(0, projectRoot.length() - 1);
                }
            }
            // Loops because one replaceAll pass turns "///" into "//".
            for(;projectRoot.indexOf("//") >= 0;projectRoot = projectRoot.replaceAll("//", "/")){
            }
        return projectRoot;
    }
    
    /**
     * Return the application key value
     * @return value for the registry code path to the EFM portion.
     */
    public static String getRoot(){
        return EFM_ROOT_NODE;
    }
    
    
    /**
     * Uses the first version stamp entry, or DEVELOPMENT_VERSION "0.0.00" when there is no stamp.
     */
    public static String getApplicationRoot(){
        String[] versionStamp = RMAIO.getVersionStamp();        
        String version = (versionStamp != null && versionStamp[0] != null) ?
                versionStamp[0] : DEVELOPMENT_VERSION;
        return getApplicationRoot(version);
    }
    
    /**
     * Returns the Application Preference node for a specific version.
     * 
     * @param version The version for which the application preference node 
     * will be created.
     * 
     * @return The subkey name to store a given version.
     */
    private static String getApplicationRoot(String version){
        String[] args = {version};
        String applicationRoot = EFM_CURRENT_APP_NODE.format(args);
            return applicationRoot;
        
    }
    
    /**
     * Returns the directory where EFM documents are installed.
     * If no install directory is defined, "docs" is returned.
     * @return fully qualified directory that should contain the installed documentation.
     * May or may not exist.
     */
    public static String getInstalledDocumentsDirectory()
    {
        // user.dir is a standard JVM property, so in practice docs resolves against the working
        // directory.
        String appInstallDir = getApplicationInstallDirectory();
        if (appInstallDir != null)
            return appInstallDir + File.separator + DOCUMENTS;
        return DOCUMENTS;
    }
    
        /**
     * Returns the installation directory, or null if not installed.
     * @return The path that Java is running from.
     */
    public static String getApplicationInstallDirectory()
    {
        return System.getProperty("user.dir", null);
        
        
    }
    
    /** A value to be used for debugging, when not running a production version.*/
    public static final String DEVELOPMENT_VERSION = "0.0.00";
}
