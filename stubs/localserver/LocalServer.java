// Stands in for the app's servers (the update check, the type and AE-template lists, banners and
// courses): one small HTTP server on a loopback port that answers GET <host>/<path> with the
// file stubs/localserver/files/<host>/<path>. The setting stubs/localserver/hosts.properties names
// the host names that go to it; started by the start command and by the tests that need it.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public final class LocalServer {
    private static final Path DIR = Paths.get("stubs", "localserver").toAbsolutePath();
    private static final Path FILES = DIR.resolve("files");
    private static HttpServer sServer;

    private LocalServer() {
    }

    /**
     * Starts the server once per JVM and points the host names of hosts.properties at it, so the
     * code's own URLs reach it unchanged. Returns its address, http://127.0.0.1:port.
     */
    public static synchronized String start() throws IOException {
        if (sServer == null) {
            Properties setting = new Properties();
            try (Reader reader = Files.newBufferedReader(DIR.resolve("hosts.properties"))) {
                setting.load(reader);
            }
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.parseInt(setting.getProperty("port").trim())), 0);
            server.createContext("/", LocalServer::serve);
            server.start();
            route(Arrays.asList(setting.getProperty("hosts").trim().split("\\s+")), server.getAddress());
            sServer = server;
        }
        return "http://127.0.0.1:" + sServer.getAddress().getPort();
    }

    /** Sends the requests for these hosts to the server (as an HTTP proxy), the others as before. */
    private static void route(final List<String> hosts, SocketAddress address) {
        final ProxySelector before = ProxySelector.getDefault();
        final List<Proxy> local = Collections.singletonList(new Proxy(Proxy.Type.HTTP, address));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return hosts.contains(uri.getHost()) ? local : before.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                before.connectFailed(uri, sa, e);
            }
        });
    }

    private static void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Path file = FILES.resolve(host).resolve(uri.getPath().substring(1)).normalize();
        byte[] body = file.startsWith(FILES) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
