// Part of the stand-in school back end (stubs/server) for tests and local runs: shared routes (stored files).
package stubserver.modules;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/** Serves stored files at /files/<id>_<name> (uploads) or /files/<name> (the seed's pictures), also under each base-URL prefix (e.g. /ice/files/…). */
public class CoreModule implements StubServer.Module {
    private static final String[] PREFIXES = {"", "/study", "/practice", "/picture", "/ice", "/news", "/blog"};

    @Override
    public void register(StubServer server) {
        StubServer.Handler files = (Request r) -> {
            byte[] data = server.store().file(r.path());
            return data == null ? Reply.status(404, "no file " + r.path()) : Reply.bytes(r.path(), data);
        };
        for (String p : PREFIXES) {
            server.route(p + "/files/", files);
        }
    }
}
