// Stand-in for HEC's hec.lang.PreferencesConstants (not served): the preference constants, of which the preferences
// manager uses none but its own.
package hec.lang;

public interface PreferencesConstants
{
}
