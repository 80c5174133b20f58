/*
 * Describes a CWMS RADAR server by display name, root URL and office id, and adapts it to the
 * server-suite authentication-source interface. It supports no username, password or CAC login and
 * looks up no servers. Instead, getServerInfo turns the URL into a host and port for display, and
 * testServerStatus probes the URL with a single HTTP GET. The nested serializer writes the same
 * three values to Preferences or to a JDOM element, tagged with a source type and a version. It
 * reads them back only when both tags match and every value is present.
 */
package mil.peldaren.usace.hec.serversuite.radar;

import com.google.common.flogger.FluentLogger;

import hec.serversuite.data.ClientServerInfo;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsAuthenticationSourceSerializer;
import hec.serversuite.data.CwmsServersStatus;
import hec.serversuite.data.ServerInfo;
import hec.util.XMLUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import mil.peldaren.usace.hec.cwms.http.client.ApiConnectionInfoBuilder;
import mil.peldaren.usace.hec.cwms.http.client.HttpRequestBuilderImpl;
import mil.peldaren.usace.hec.cwms.http.client.HttpRequestResponse;
import mil.peldaren.usace.hec.cwms.http.client.request.HttpRequestExecutor;

import org.jdom.Element;
import org.jdom.JDOMException;

public final class RadarAuthenticationSource extends CwmsAuthenticationSource {

  public static final String LOOKUP_PATH = "cwms/radar/http";
  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
  private final String _radarRootUrl;
  private final String _officeId;

  public RadarAuthenticationSource(String displayName, String radarRootUrl, String officeId) {
    super(displayName, "CWMS RADAR");
    this._radarRootUrl = radarRootUrl;
    this._officeId = officeId;
  }

  public String getOfficeId() {
    return _officeId;
  }

  public String getRadarRootUrl() {
    return _radarRootUrl;
  }

  @Override
  public boolean isUsernamePasswordSupported() {
    return false;
  }

  @Override
  public boolean isCacSupported() {
    return false;
  }

  @Override
  public boolean canAuthenticate() {
    return false;
  }

  @Override
  public String getUsernamePlaceholder() {
    return "";
  }

  @Override
  public String getLookup() {
    return LOOKUP_PATH;
  }

  @Override
  public ServerInfo getServerInfo() {
    // An anonymous subclass is used so that getUrl reports this source's root URL.
    ServerInfo serverInfo = new ServerInfo() {
      @Override
      public String getUrl() {
        return getRadarRootUrl();
      }
    };

    serverInfo.setServerName(getDisplayName());
    serverInfo.setDisplayName(getDisplayName());

    try {
      URL url = new URL(getRadarRootUrl());
      serverInfo.setHost(url.getHost());
      serverInfo.setPort(Integer.toString(url.getPort() < 0 ? url.getDefaultPort() : url.getPort()));
    } catch (MalformedURLException e) {
      // A malformed URL leaves host and port unset and is only logged at FINE, so the remaining
      // ServerInfo fields are still filled in and returned.
      LOGGER.at(Level.FINE).withCause(e).log("Cannot extract url host and port from invalid URL", e);
    }

    serverInfo.setTooltip(getDescription());
    serverInfo.setExtraColumn1(getOfficeId());

    return serverInfo;
  }

  @Override
  public CwmsServersStatus testServerStatus() {
    // Any IOException while building or sending the request becomes an ALL_OFFLINE status with a
    // message naming the URL, rather than being thrown.
    try {
      ApiConnectionInfoBuilder connectionInfo = new ApiConnectionInfoBuilder(_radarRootUrl);
      HttpRequestExecutor httpRequestExecutor = new HttpRequestBuilderImpl(connectionInfo.build())
        .get()
        .withMediaType("text/html");
      // Getting here without an IOException counts as online; the response is never read, only
      // closed by try-with-resources.
      try (HttpRequestResponse execute = httpRequestExecutor.execute()) {
        return new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.ALL_ONLINE, _radarRootUrl + " is up.");
      }
    } catch (IOException ex) {
      String errorMessage = "Unable to access CWMS RADAR Server: " + _radarRootUrl;
      LOGGER.atFine().withCause(ex).log(errorMessage);
      return new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.ALL_OFFLINE, errorMessage);
    }
  }

  @Override
  public String toSerializeString() {
    return getDisplayName() + getRadarRootUrl();
  }

  @Override
  public Map<String, ClientServerInfo> lookupServers() {
    // This source type has no servers to look up.
    return Collections.emptyMap();
  }

  public static class RadarAuthenticationSourceSerializer
    implements CwmsAuthenticationSourceSerializer<RadarAuthenticationSource> {

    private static final String CWMS_RADAR_URL_KEY = "cwms_radar_url";
    private static final String OFFICE_ID_KEY = "office_id";
    private static final String CWMS_SOURCE_TYPE_RADAR = "cwms_radar";
    private static final String VERSION_V1 = "v1";

    @Override
    public void toPreference(RadarAuthenticationSource cwmsAuthenticationSource,
      Preferences preferences) {
      // The type and version tags let fromPreferences recognise a node that holds this kind of
      // source.
      preferences.put("cwms_source_type", CWMS_SOURCE_TYPE_RADAR);
      preferences.put("version", VERSION_V1);
      preferences.put("display_name", cwmsAuthenticationSource.getDisplayName());
      preferences.put(CWMS_RADAR_URL_KEY, cwmsAuthenticationSource.getRadarRootUrl());
      preferences.put(OFFICE_ID_KEY, cwmsAuthenticationSource.getOfficeId());
    }

    @Override
    public Optional<RadarAuthenticationSource> fromPreferences(Preferences preferences) {
      Optional<RadarAuthenticationSource> retval = Optional.empty();
      // Missing tags default to the empty string, which matches neither constant, so nodes of
      // other source types or versions give an empty result.
      if (CWMS_SOURCE_TYPE_RADAR.equals(
        preferences.get("cwms_source_type", "")) && VERSION_V1.equals(
        preferences.get("version", ""))) {
        String displayName = preferences.get("display_name", null);
        String radarUrl = preferences.get(CWMS_RADAR_URL_KEY, null);
        String officeId = preferences.get(OFFICE_ID_KEY, null);
        // A source is built only when all three values are present; if any one is missing the
        // result is empty rather than a partial source.
        if (displayName != null &&
          radarUrl != null &&
          officeId != null) {
          retval = Optional.of(
            new RadarAuthenticationSource(displayName, radarUrl, officeId));
        }
      }
      return retval;
    }

    @Override
    public void toXml(RadarAuthenticationSource cwmsAuthenticationSource,
      Element element) {
      element.setAttribute("version", VERSION_V1);
      element.setAttribute("cwms_source_type", CWMS_SOURCE_TYPE_RADAR);
      element.setAttribute(CWMS_RADAR_URL_KEY, cwmsAuthenticationSource.getRadarRootUrl());
      element.setAttribute(OFFICE_ID_KEY, cwmsAuthenticationSource.getOfficeId());
      // The display name is stored as element text here, whereas in preferences it is a separate
      // key.
      element.setText(cwmsAuthenticationSource.getDisplayName());
    }

    @Override
    public Optional<RadarAuthenticationSource> fromXml(String xmlString) {
      Optional<RadarAuthenticationSource> retval = Optional.empty();
      try {
        Element xml = XMLUtilities.buildElement(xmlString);
        retval = fromXml(xml);
      } catch (IOException | JDOMException e) {
        // Unparsable XML is logged at FINE and yields an empty Optional instead of an exception.
        LOGGER.atFine().log("Unable to deserialize to https source: " + xmlString);
      }
      return retval;
    }

    @Override
    public Optional<RadarAuthenticationSource> fromXml(Element xml) {
      Optional<RadarAuthenticationSource> retval = Optional.empty();
      // The same type and version check as fromPreferences; an absent attribute gives null, which
      // never equals the constants.
      if (CWMS_SOURCE_TYPE_RADAR.equals(xml.getAttributeValue("cwms_source_type")) &&
        VERSION_V1.equals(xml.getAttributeValue("version"))) {
        String displayName = xml.getText();
        String radarRootUrl = xml.getAttributeValue(CWMS_RADAR_URL_KEY);
        String officeId = xml.getAttributeValue(OFFICE_ID_KEY);
        if (displayName != null &&
          radarRootUrl != null &&
          officeId != null) {
          retval = Optional.of(new RadarAuthenticationSource(displayName,
            radarRootUrl, officeId));
        }
      }
      return retval;
    }
  }
}
