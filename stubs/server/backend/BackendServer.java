package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own backend (it can't be had): HTTPS on port 443 of the address the host
 * name mobile.app.example resolves to (the JVM gets -Djdk.net.hosts.file=stubs/hosts, which maps every
 * host name the code names there). Both roots, /app/ (newer generation) and /openService/ (older
 * generation), over one in-memory state seeded from stubs/data.json (-Dserver.data).
 * Needs -Dserver.keystore (PKCS12, password changeit, made by stubs/make-cert.sh); SMS texts go to
 * the file named by -Dsms.file. Alone: java -cp ... [run.args of pom.xml] backend.BackendServer
 */
public final class BackendServer {
    public static final String HOST = "mobile.app.example";

    private static HttpsServer server;
    private static ExecutorService pool;
    private static State state;
    private static Router router;

    private BackendServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            if (state == null) {
                state = new State();
                state.load();
            }
            router = new Router();
            Accounts.register(router);
            Projects.register(router);
            Money.register(router);
            Payments.register(router);
            Content.register(router);
            OldRoutes.register(router);

            InetAddress address = InetAddress.getByName(HOST);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext("/", BackendServer::handle);
            pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start: " + e, e);
        }
    }

    /** The in-memory state the server holds (tests read and set it; test code only). */
    public static synchronized State state() {
        if (state == null) {
            state = new State();
            state.load();
        }
        return state;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on https://" + InetAddress.getByName(HOST).getHostAddress() + ":443");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("server.keystore");
        if (path == null) {
            throw new IllegalStateException("-Dserver.keystore is not set");
        }
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String root;
            String path;
            if (raw.startsWith("/app/")) {
                root = "app";
                path = raw.substring(5);
            } else if (raw.startsWith("/openService/")) {
                root = "openService";
                path = raw.substring(13);
            } else {
                root = "";
                path = raw;
            }
            path = Req.decode(path, false);
            Resp resp = router.dispatch(state, new Req(ex, root, path));
            if (resp.location != null) {
                ex.getResponseHeaders().set("Location", resp.location);
            }
            ex.getResponseHeaders().set("Content-Type", resp.contentType);
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(resp.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }
}
