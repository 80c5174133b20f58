package mil.peldaren.usace.hec.cwms.http.client;

import java.io.IOException;

/**
 * The answer of a CWMS web API to a request (its status was below 400).
 */
public final class HttpRequestResponse implements AutoCloseable {

  private final int _statusCode;

  HttpRequestResponse(int statusCode) {
    _statusCode = statusCode;
  }

  @Override
  public void close() throws IOException {
    // the body has been read and discarded: nothing is left open
  }

  @Override
  public String toString() {
    return "HTTP " + _statusCode;
  }
}
