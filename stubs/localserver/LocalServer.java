// Stands in for the railway enquiry servers the app calls, which can't be reached here: one local
// server on 127.0.0.1, HTTP on port 80 and HTTPS on port 443, reached through the host names the app
// uses (stubs/hosts, given as -Djdk.net.hosts.file). Every answer is computed from the shared data set.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServer {

    /**
     * Every endpoint, in one place: the key is the request path, or host + path where one host's path
     * needs its own answer (that key wins), or, tried last, the host alone where the path carries values.
     * Each new endpoint is one small Endpoint class and one line.
     */
    static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    static {
        ENDPOINTS.put("/v1/newlivestatus", new LiveStatusEndpoint());
        ENDPOINTS.put("/v1/pnr", new PnrEndpoint());
        ENDPOINTS.put("/api/fare", new FareEndpoint());
        ENDPOINTS.put("api.indianrails.in/fare", new FareEndpoint());
        ENDPOINTS.put("/api/seat", new SeatAvailabilityEndpoint());
        ENDPOINTS.put("api.confirmtkt.com", new CurrentAvailabilityEndpoint());
        ENDPOINTS.put("/newtrainschedule", new TrainScheduleEndpoint());
        ENDPOINTS.put("/v1/newtrainschedule", new TrainScheduleEndpoint());
        ENDPOINTS.put("/indian_railway/send_mail.php", new FeedbackEndpoint());
        ENDPOINTS.put("/indian_railway/link.json", new LinkEndpoint());
        ENDPOINTS.put("/api/newtrainschedule", new CoachPlatformEndpoint());
        ENDPOINTS.put("/livestation", new LiveStationEndpoint());
        ENDPOINTS.put("enquiry.indianrail.gov.in/mntes/q", new ExceptionsEndpoint());
        ENDPOINTS.put("/api/findtrains", new TrainsBetweenEndpoint());
    }

    private static boolean started;

    private LocalServer() {
    }

    /**
     * Starts the server once per JVM; later calls return at once. Under Robolectric a test's sandbox
     * loads its own copy of this class, so that copy hands the call on to the application class
     * loader's copy: there is one server, and it runs outside the sandbox (plain JDBC, real clock).
     */
    public static void start() {
        ClassLoader application = ClassLoader.getSystemClassLoader();
        if (LocalServer.class.getClassLoader() != application) {
            try {
                application.loadClass(LocalServer.class.getName()).getMethod("start").invoke(null);
                return;
            } catch (ClassNotFoundException notThere) {
                // not on the application class path: run in this class loader
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        startHere();
    }

    private static synchronized void startHere() {
        if (started) return;
        Exception[] failure = new Exception[1];
        // Threads started from a daemon thread are daemons, so the server never keeps a JVM alive.
        Thread starter = new Thread(() -> {
            try {
                InetAddress loopback = InetAddress.getLoopbackAddress();
                HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                for (HttpServer server : new HttpServer[] {http, https}) {
                    server.createContext("/", LocalServer::handle);
                    server.setExecutor(Executors.newCachedThreadPool(task -> {
                        Thread thread = new Thread(task, "localserver");
                        thread.setDaemon(true);
                        thread.setContextClassLoader(LocalServer.class.getClassLoader());
                        return thread;
                    }));
                    server.start();
                }
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "localserver-start");
        starter.setDaemon(true);
        starter.setContextClassLoader(LocalServer.class.getClassLoader());
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new IllegalStateException("local server did not start", failure[0]);
        started = true;
    }

    /** The certificate and key: the PKCS12 store the build made, which the clients take as trust store. */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "localserver").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/localserver.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Endpoint.Reply reply;
        try {
            Endpoint.Request request = new Endpoint.Request(exchange);
            Endpoint endpoint = ENDPOINTS.get(request.host + request.path);
            if (endpoint == null) endpoint = ENDPOINTS.get(request.path);
            if (endpoint == null) endpoint = ENDPOINTS.get(request.host);
            reply = endpoint == null ? Endpoint.Reply.error(404, "No endpoint " + request.path) : endpoint.answer(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Endpoint.Reply.error(500, String.valueOf(e));
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
