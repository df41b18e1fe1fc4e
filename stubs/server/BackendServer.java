// Stand-in for the app's backend servers (m.service.example, m.adverts.example and the other hosts that the code
// names), which cannot be reached here: one small HTTP server on com.sun.net.httpserver. Apps reach it through the
// JVM proxy properties (http.proxyHost/http.proxyPort), so requests arrive with an absolute URL in the request line;
// it dispatches by the URL's path only. Each app area adds its own paths in its own class (see AREAS).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class BackendServer {

    /** One app area's paths: it registers them with {@link BackendServer#route}. */
    public interface Area {
        void addRoutes(BackendServer server);
    }

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    /** The areas, one line each. */
    private static Area[] areas() {
        return new Area[] {
                new CoreRoutes(),
                new PayRoutes(),
                new MapRoutes(),
                new CtidRoutes(),
                new MarketRoutes(),
                new TrafficRoutes(),
        };
    }

    private static class Route {
        final String prefix;
        final Handler handler;

        Route(String prefix, Handler handler) {
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    private final HttpServer httpServer;
    private final Store store;
    private final List<Route> routes = new ArrayList<Route>();

    private BackendServer(HttpServer httpServer, Store store) {
        this.httpServer = httpServer;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. The store is seeded afresh from data.json. */
    public static BackendServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final BackendServer server = new BackendServer(httpServer, Store.load());
        for (Area area : areas()) {
            area.addRoutes(server);
        }
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.dispatch(exchange);
            }
        });
        httpServer.start();
        return server;
    }

    /**
     * Registers a handler for every path starting with pathPrefix (e.g. "/version/version.ver" or "/images/").
     * The longest matching prefix wins; among equal lengths the first registered.
     */
    public void route(String pathPrefix, Handler handler) {
        int i = 0;
        while (i < routes.size() && routes.get(i).prefix.length() >= pathPrefix.length()) {
            i++;
        }
        routes.add(i, new Route(pathPrefix, handler));
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        httpServer.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            Handler handler = null;
            for (Route route : routes) {
                if (request.path.startsWith(route.prefix)) {
                    handler = route.handler;
                    break;
                }
            }
            Response response;
            if (handler == null) {
                response = Response.text(404, "not found: " + request.path);
            } else {
                try {
                    response = handler.handle(request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    response = Response.text(500, "error: " + e);
                }
            }
            response.send(exchange);
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        BackendServer server = start(port);
        System.out.println("backend stand-in on port " + server.port());
    }
}
