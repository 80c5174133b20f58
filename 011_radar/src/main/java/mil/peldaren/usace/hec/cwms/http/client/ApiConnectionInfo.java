package mil.peldaren.usace.hec.cwms.http.client;

/**
 * Where a CWMS web API answers: its root URL.
 */
public final class ApiConnectionInfo {

  private final String _apiRoot;

  ApiConnectionInfo(String apiRoot) {
    _apiRoot = apiRoot;
  }

  public String getApiRoot() {
    return _apiRoot;
  }
}
