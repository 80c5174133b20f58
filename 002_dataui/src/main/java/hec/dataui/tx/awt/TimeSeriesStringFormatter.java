/*
 * Builds a one-line label for a time series in the form "(prefix) id:version (suffix)", with each
 * part limited in length. The options decide whether the prefix is the location's public name, a
 * location alias or absent, and whether a time-series alias is added as the suffix. The data
 * source supplies every value, so buildTimeSeriesText returns an empty string until setDataSource
 * has given it a non-null source.
 */
package hec.dataui.tx.awt;

import hec.data.location.Location;
import hec.dataui.tx.TimeSeriesDataSource;

import java.util.Optional;
import java.util.TimeZone;

import mil.peldaren.usace.hec.data.timeseries.VersionDateFormatter;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;

import rma.services.ServiceLookup;

final class TimeSeriesStringFormatter {
  /**
   * With every part at its cap, the label without a version is 60 + 202 + 60 = 322 characters: 57
   * for each of prefix and suffix, plus three added characters on each side.
   */
  private static final int PREFIX_MAX = 57;
  private static final int SUFFIX_MAX = 57;
  private static final int MAX_TS = 202;
  static final int MAX_LENGTH = 342;

  private final VerifyDataOptions _options;

  private TimeSeriesDataSource _dataSource;

  public TimeSeriesStringFormatter(VerifyDataOptions options) {
    _options = options;
  }

  void setDataSource(TimeSeriesDataSource dataSource) {
    _dataSource = dataSource;
  }

  /**
   * Format Text - <pre>(Location Prefix) ID:version (Alias)</pre>
   *
   * @return text string
   */
  String buildTimeSeriesText() {
    String output = "";
    if (_dataSource != null) {
      TimeSeriesTemplate template = _dataSource.getValueTemplate();
      output = template.getTimeSeriesIdentifier().getTimeSeriesId();
      // The ID is cut to MAX_TS characters before the prefix is added, so the prefix cap is
      // applied separately.
      if (output.length() > MAX_TS) {
        output = output.substring(0, MAX_TS);
      }
      // The prefix and suffix are looked up first. The prefix then goes in front of the ID, and
      // the version and suffix are added after it, in that order. For example, ID "A", version "v"
      // and both aliases present give "(p) A:v (s)".
      Optional<String> prefix = buildPrefix();
      Optional<String> suffix = buildSuffix();
      if (prefix.isPresent()) {
        String text = prefix.get();
        if (text.length() > PREFIX_MAX) {
          text = text.substring(0, PREFIX_MAX);
        }
        output = "(" + text + ") " + output;
      }
      Optional<String> timeSeriesVersion = getTimeSeriesVersion();
      if (timeSeriesVersion.isPresent()) {
        output += ":" + timeSeriesVersion.get();
      }
      if (suffix.isPresent()) {
        String text = suffix.get();
        if (text.length() > SUFFIX_MAX) {
          text = text.substring(0, SUFFIX_MAX);
        }
        output += " (" + text + ")";
      }
    }
    return output;
  }

  /**
   * The suffix is empty unless alias display is on, and the alias lookup itself can also return
   * empty.
   */
  private Optional<String> buildSuffix() {
    Optional<String> suffix = Optional.empty();
    if (_options.isShowTsAlias()) {
      String catId = _options.getTsAliasCategory();
      String catOffice = _options.getTsAliasCategoryOfficeId();
      String groupId = _options.getTsAliasGroup();
      String groupOffice = _options.getTsAliasGroupOfficeId();
      suffix = _dataSource.getTimeSeriesAliasForAliasGroup(catId, catOffice, groupId, groupOffice);
    }
    return suffix;
  }

  /**
   * DEFAULT gives no prefix, and an unrecognized style throws IllegalArgumentException, which
   * passes up out of buildTimeSeriesText.
   */
  private Optional<String> buildPrefix() {
    Optional<String> prefix;
    switch (_options.getLocationViewStyle()) {
      case LOCATION_ALIAS -> prefix = getLocationAlias();
      case PUBLIC_NAME -> prefix = getPublicName();
      case DEFAULT -> prefix = Optional.empty();
      default -> throw new IllegalArgumentException("Unable to process view style of " + _options.getLocationViewStyle());
    }
    return prefix;
  }

  private Optional<String> getPublicName() {
    // A public name that is empty or only whitespace counts as absent, so no empty "()" prefix
    // appears.
    return _dataSource.getLocation().map(Location::getPublicName).filter(name -> !name.trim().isEmpty());
  }

  private Optional<String> getLocationAlias() {
    String locAliasGroup = _options.getLocAliasGroup();
    String officeId = _options.getLocAliasOfficeId();

    return _dataSource.getLocationAliasForAliasGroup(locAliasGroup, officeId);
  }

  private Optional<String> getTimeSeriesVersion() {
    // The version date is formatted in the display time zone, falling back to UTC when the service
    // gives none; with no version date, no ":version" is added.
    TimeZone timeZone = ServiceLookup.getTimeZoneDisplayService().getDisplayTimeZone().orElseGet(() -> NumericalConstants.UTC_TZ);
    return _dataSource.getVersionDate().map(v -> VersionDateFormatter.format(v, timeZone.toZoneId()));
  }
}
