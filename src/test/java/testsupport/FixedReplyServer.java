/*
 * Starts an HTTP server on the loopback address that answers every path with status 200 and the
 * given text as a UTF-8 body, and returns its base URL so a test can make it the SDK's host.
 */
package testsupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A server on 127.0.0.1 whose every reply is the given text, for replies the stand-ins never give. */
public final class FixedReplyServer {
    public static String start(final String reply) throws IOException {
        // Port 0 lets the system pick a free port, read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                // The byte length, not the character count, is sent, so non-ASCII text keeps a
                // correct Content-Length.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
