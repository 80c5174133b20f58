package mil.peldaren.usace.hec.cwms.http.client;

/**
 * Builds the {@link ApiConnectionInfo} of a CWMS web API root URL.
 */
public final class ApiConnectionInfoBuilder {

  private final String _apiRoot;

  public ApiConnectionInfoBuilder(String apiRoot) {
    _apiRoot = apiRoot;
  }

  public ApiConnectionInfo build() {
    return new ApiConnectionInfo(_apiRoot);
  }
}
