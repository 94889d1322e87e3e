// Part of the stand-in school back end (stubs/server) for tests and local runs: the HTTP server and its router.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.modules.ArithmeticModule;
import stubserver.modules.AnalysisModule;
import stubserver.modules.CoreModule;
import stubserver.modules.DictationModule;
import stubserver.modules.IceModule;
import stubserver.modules.HomeworkSearchModule;
import stubserver.modules.IntegrationModule;
import stubserver.modules.NewsBlogModule;
import stubserver.modules.PictureModule;
import stubserver.modules.StudyReadModule;
import stubserver.modules.PracticeModule;
import stubserver.modules.PracticeStuModule;

/**
 * The stand-in school back end. Routes are keyed by exact path ("/ice/login/tea/info") or by
 * path plus the first bare query token ("/study/WorkAction.a?searchWorkListToPageThree");
 * a key ending in "/" matches every path under it. Handlers run one at a time (under the
 * store's lock), so modules need no locking of their own.
 */
public class StubServer {

    /** One handler per route. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A module registers its routes; each module is one handler class. */
    public interface Module {
        void register(StubServer server);
    }

    /** Every module of the back end; later modules are added here. */
    static Module[] modules() {
        return new Module[]{
                new CoreModule(),
                new IceModule(),
                new PictureModule(),
                new StudyReadModule(),
                new ArithmeticModule(),
                new AnalysisModule(),
                new IntegrationModule(),
                new PracticeModule(),
                new DictationModule(),
                new PracticeStuModule(),
                new NewsBlogModule(),
                new HomeworkSearchModule(),
        };
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService executor;
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastAnswer;

    private StubServer(Store store) {
        this.store = store;
    }

    /** Starts a fresh server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(Store.load());
        for (Module m : modules()) {
            m.register(s);
        }
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(8080);
        System.out.println("Stand-in school back end at " + s.url("") + " (Ctrl-C stops it)");
    }

    /** Registers a handler; modules call this from {@link Module#register}. */
    public void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /** The handler registered under a key, or null: a module may wrap another module's route (e.g. one type of a shared action). */
    public Handler handler(String key) {
        return routes.get(key);
    }

    public String url(String prefix) {
        return "http://127.0.0.1:" + port() + "/" + prefix;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** Stops once no request has been answered for 100 ms (5 s at most), so that no reply is still on its way to the app. */
    public void stop() {
        long end = System.currentTimeMillis() + 5000;
        while ((busy.get() > 0 || System.currentTimeMillis() - lastAnswer < 100) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        http.stop(0);
        executor.shutdownNow();
    }

    Handler find(String path, String action) {
        Handler h = action == null ? null : routes.get(path + "?" + action);
        if (h == null) {
            h = routes.get(path);
        }
        if (h != null) {
            return h;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswer = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = Request.parse(ex);
            Handler h = find(req.path(), req.action());
            if (h == null) {
                reply = Reply.status(404, "no route for " + req.method() + " " + ex.getRequestURI());
            } else {
                synchronized (store) {
                    reply = h.handle(req);
                }
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println(sw);
            reply = Reply.status(500, sw.toString());
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }
}
