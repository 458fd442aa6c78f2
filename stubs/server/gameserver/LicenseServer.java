/*
 * Stand-in for the game's licence server (POST /app/src/payment/verify_v3.php), which is not on
 * this machine. It keeps each form it receives and always refuses: the answer is 0.
 * Tests start it on this machine's port 80; the hosts file in src/test/resources points
 * game-server.example at 127.0.0.1.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LicenseServer implements HttpHandler {
    /** the decoded forms received, in order */
    public final List<String> forms = new CopyOnWriteArrayList<String>();
    private HttpServer server;

    public LicenseServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/src/payment/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        forms.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
        byte[] answer = "0".getBytes("UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
}
