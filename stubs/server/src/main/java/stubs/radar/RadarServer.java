// Stand-in for the CWMS RADAR REST server (HEC's, not served): a JDK HTTP server on 127.0.0.1 whose root,
// http://127.0.0.1:PORT/cwms-data/, answers the status request of a RADAR data source with its page; other paths
// are not found. Time series reach the CWMS database behind it through the db-radar plug-in.
//   usage: RadarServer PORT
package stubs.radar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class RadarServer {

    public static final String ROOT = "/cwms-data/";
    private static final byte[] PAGE = ("<html><head><title>CWMS Data API</title></head>"
            + "<body><h1>CWMS Data API</h1><p>CWMS RADAR stand-in</p></body></html>").getBytes(StandardCharsets.UTF_8);

    private RadarServer() {
    }

    /** starts serving on 127.0.0.1 at the port (0: any free one); stop it with {@code stop(0)} */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", RadarServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
            } else if (ROOT.equals(path) || ROOT.equals(path + "/")) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, PAGE.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(PAGE);
                }
            } else {
                // Other paths give 404 in this stub, unlike the CWMS Data API, which serves
                // endpoints such as timeseries under this root.
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("CWMS RADAR stand-in at http://127.0.0.1:" + server.getAddress().getPort() + ROOT);
    }
}
