/*
 * Keeps the verify-data options in a Preferences child node named "options". The constructor loads
 * each value, or its default, into the superclass. Each overridden setter updates the superclass
 * and then writes the value to that node. The string setters remove the key when given null, so
 * the next load falls back to the default. Loading goes straight to the superclass setters so that
 * reading does not write every key back.
 */
package hec.dataui.tx.awt;

import java.util.prefs.Preferences;

public class VerifyDataPrefOptions extends VerifyDataOptions {

  /**
   * Defaults used when a key is absent: alias display off, and empty group, office and category
   * strings.
   */
  private static final boolean DEFAULT_SHOW_TS_ALIAS = false;
  private static final String DEFAULT_ALIAS_GROUP = "";
  private static final String DEFAULT_ALIAS_OFFICE = "";
  private static final String DEFAULT_ALIAS_CATEGORY = "";
  private static final String SPLIT_PANE_MODE_PREF = "split_pane_mode";
  private static final String LOCATION_VIEW_STYLE_PREF = "location_view_style";
  private static final String LOC_ALIAS_GROUP_PREF = "loc_alias_group";
  private static final String LOC_ALIAS_OFFICE_ID_PREF = "loc_alias_office_id";
  private static final String TS_ALIAS_CATEGORY_PREF = "ts_alias_category";
  private static final String TS_ALIAS_CATEGORY_OFFICE_ID_PREF = "ts_alias_category_office_id";
  private static final String TS_ALIAS_GROUP_PREF = "ts_alias_group";
  private static final String TS_ALIAS_GROUP_OFFICE_ID_PREF = "ts_alias_group_office_id";
  private static final String SHOW_TS_ALIAS_ID_PREF = "show_ts_alias_id";

  private final Preferences _prefs;

  public VerifyDataPrefOptions(Preferences prefs) {
    // Preferences.node creates the "options" child if it does not yet exist.
    _prefs = prefs.node("options");
    initialize();
  }

  private void initialize() {
    // Calls the superclass setters directly, bypassing the overrides below, so loading never
    // writes back to the node.
    super.setSplitPaneMode(_prefs.getInt(SPLIT_PANE_MODE_PREF, 0));
    // The view style is stored by enum constant name. Enum.valueOf throws IllegalArgumentException
    // if the stored text matches no constant.
    super.setLocationViewStyle(LocationViewStyle.valueOf(_prefs.get(LOCATION_VIEW_STYLE_PREF, LocationViewStyle.DEFAULT.name())));
    super.setLocAliasGroup(_prefs.get(LOC_ALIAS_GROUP_PREF, DEFAULT_ALIAS_GROUP));
    super.setLocAliasOfficeId(_prefs.get(LOC_ALIAS_OFFICE_ID_PREF, DEFAULT_ALIAS_OFFICE));
    super.setTsAliasCategory(_prefs.get(TS_ALIAS_CATEGORY_PREF, DEFAULT_ALIAS_CATEGORY));
    super.setTsAliasCategoryOfficeId(_prefs.get(TS_ALIAS_CATEGORY_OFFICE_ID_PREF, DEFAULT_ALIAS_OFFICE));
    super.setTsAliasGroup(_prefs.get(TS_ALIAS_GROUP_PREF, DEFAULT_ALIAS_GROUP));
    super.setTsAliasGroupOfficeId(_prefs.get(TS_ALIAS_GROUP_OFFICE_ID_PREF, DEFAULT_ALIAS_OFFICE));
    super.setShowTsAlias(_prefs.getBoolean(SHOW_TS_ALIAS_ID_PREF, DEFAULT_SHOW_TS_ALIAS));
  }

  @Override
  void setSplitPaneMode(int splitPaneMode) {
    super.setSplitPaneMode(splitPaneMode);
    _prefs.putInt(SPLIT_PANE_MODE_PREF, splitPaneMode);
  }

  @Override
  void setLocationViewStyle(LocationViewStyle locationViewStyle) {
    super.setLocationViewStyle(locationViewStyle);
    // Stores the constant name so that initialize can turn it back into the enum.
    _prefs.put(LOCATION_VIEW_STYLE_PREF, locationViewStyle.name());
  }

  @Override
  void setLocAliasGroup(String locAliasGroup) {
    super.setLocAliasGroup(locAliasGroup);
    // Removing the key on null means the next load reads the empty-string default instead of a
    // stale value.
    if(locAliasGroup != null) {
      _prefs.put(LOC_ALIAS_GROUP_PREF, locAliasGroup);
    } else {
      _prefs.remove(LOC_ALIAS_GROUP_PREF);
    }
  }

  @Override
  void setShowTsAlias(boolean showTsAlias) {
    super.setShowTsAlias(showTsAlias);
    _prefs.putBoolean(SHOW_TS_ALIAS_ID_PREF, showTsAlias);
  }

  @Override
  void setTsAliasGroup(String tsAliasGroup) {
    super.setTsAliasGroup(tsAliasGroup);
    if(tsAliasGroup != null) {
      // Writes back the value as the superclass reports it after setting, not the raw argument.
      _prefs.put(TS_ALIAS_GROUP_PREF, super.getTsAliasGroup());
    } else {
      _prefs.remove(TS_ALIAS_GROUP_PREF);
    }
  }

  @Override
  public void setLocAliasOfficeId(String locAliasOfficeId) {
    super.setLocAliasOfficeId(locAliasOfficeId);
    if(locAliasOfficeId != null) {
      _prefs.put(LOC_ALIAS_OFFICE_ID_PREF, locAliasOfficeId);
    } else {
      _prefs.remove(LOC_ALIAS_OFFICE_ID_PREF);
    }
  }

  @Override
  public void setTsAliasGroupOfficeId(String tsAliasGroupOfficeId) {
    super.setTsAliasGroupOfficeId(tsAliasGroupOfficeId);
    if(tsAliasGroupOfficeId != null) {
      _prefs.put(TS_ALIAS_GROUP_OFFICE_ID_PREF, tsAliasGroupOfficeId);
    } else {
      _prefs.remove(TS_ALIAS_GROUP_OFFICE_ID_PREF);
    }
  }

  @Override
  public void setTsAliasCategory(String tsAliasCategory) {
    super.setTsAliasCategory(tsAliasCategory);
    if(tsAliasCategory != null) {
      _prefs.put(TS_ALIAS_CATEGORY_PREF, tsAliasCategory);
    } else {
      _prefs.remove(TS_ALIAS_CATEGORY_PREF);
    }
  }

  @Override
  public void setTsAliasCategoryOfficeId(String tsAliasCategoryOfficeId) {
    super.setTsAliasCategoryOfficeId(tsAliasCategoryOfficeId);
    if(tsAliasCategoryOfficeId != null) {
      _prefs.put(TS_ALIAS_CATEGORY_OFFICE_ID_PREF, tsAliasCategoryOfficeId);
    } else {
      _prefs.remove(TS_ALIAS_CATEGORY_OFFICE_ID_PREF);
    }
  }
}
