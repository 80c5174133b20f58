/*
 * Creates radar authentication sources for the server suite. A copy keeps the URL and office id
 * and appends " (1)" to the name, so "Main" becomes "Main (1)"; a new source is named "New" with
 * an empty URL and office id.
 */
package mil.peldaren.usace.hec.serversuite.radar;

import hec.serversuite.data.CwmsAuthenticationSourceBuilder;

public class RadarAuthenticationSourceBuilder implements CwmsAuthenticationSourceBuilder<RadarAuthenticationSource> {
  @Override
  public RadarAuthenticationSource copy(RadarAuthenticationSource cwmsAuthenticationSource) {
    return new RadarAuthenticationSource(
      cwmsAuthenticationSource.getDisplayName() + " (1)",
      cwmsAuthenticationSource.getRadarRootUrl(),
      cwmsAuthenticationSource.getOfficeId());
  }

  @Override
  public RadarAuthenticationSource newEmptySource() {
    return new RadarAuthenticationSource("New", "", "");
  }
}
