package mil.peldaren.usace.hec.cwms.http.client.request;

import java.io.IOException;

import mil.peldaren.usace.hec.cwms.http.client.HttpRequestResponse;

/**
 * Sends a built request to a CWMS web API.
 */
public interface HttpRequestExecutor {

  HttpRequestResponse execute() throws IOException;
}
