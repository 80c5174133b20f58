package mil.peldaren.usace.hec.cwms.http.client;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import mil.peldaren.usace.hec.cwms.http.client.request.HttpRequestExecutor;

/**
 * Builds a request to a CWMS web API: {@code new HttpRequestBuilderImpl(info).get().withMediaType("text/html")}
 * gives the executor of a GET of the API root accepting that media type.
 */
public final class HttpRequestBuilderImpl {

  private static final Duration TIMEOUT = Duration.ofSeconds(10);
  private final ApiConnectionInfo _apiConnectionInfo;
  private String _method = "GET";

  public HttpRequestBuilderImpl(ApiConnectionInfo apiConnectionInfo) {
    _apiConnectionInfo = apiConnectionInfo;
  }

  public HttpRequestBuilderImpl get() {
    _method = "GET";
    return this;
  }

  /**
   * @return the executor of the request; it throws an IOException when the server does not answer, or answers
   *         with an error status (400 and above)
   */
  public HttpRequestExecutor withMediaType(String mediaType) {
    return () -> {
      HttpRequest request;
      try {
        request = HttpRequest.newBuilder(URI.create(_apiConnectionInfo.getApiRoot()))
          .method(_method, HttpRequest.BodyPublishers.noBody())
          .header("Accept", mediaType)
          .timeout(TIMEOUT)
          .build();
      } catch (IllegalArgumentException e) {
        throw new IOException("Not a URL: " + _apiConnectionInfo.getApiRoot(), e);
      }
      HttpClient client = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
      try {
        HttpResponse<Void> response = client.send(request, HttpResponse.BodyHandlers.discarding());
        if (response.statusCode() >= 400) {
          throw new IOException(request.uri() + " answered " + response.statusCode());
        }
        return new HttpRequestResponse(response.statusCode());
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new InterruptedIOException("Interrupted while asking " + request.uri());
      }
    };
  }
}
