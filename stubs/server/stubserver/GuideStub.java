/*
 * Stand-in for the download guide server the downloader (mtcpdownload GuideClient) asks, which can't
 * be had here: POST /download/guide.json (form: brand, model, package, sdk_version, version, os)
 * answers the download guide for that app and device: whether downloads are guided, and how, from
 * the server's own rule table. Published as stub.guide.url.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GuideStub implements StubServer.Module {

    /** Guide rules by package name: the JSON of the guide. Packages not listed get no guide. */
    public static final Map<String, String> RULES = new ConcurrentHashMap<>();

    static {
        RULES.put("com.renvozo.skin.doctor", "{\"enable\":true,\"min_sdk_version\":20000,\"style\":\"toast\"}");
    }

    @Override
    public String name() {
        return "guide";
    }

    @Override
    public String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/download/guide.json", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            UploadStub.send(ex, 405, "{\"error\":\"POST expected\"}");
            return;
        }
        Map<String, String> form = UploadStub.query(new String(UploadStub.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String pkg = form.get("package");
        if (pkg == null || form.get("sdk_version") == null) {
            UploadStub.send(ex, 400, "{\"error\":\"package and sdk_version are required\"}");
            return;
        }
        String rule = RULES.get(pkg);
        boolean guided = false;
        if (rule != null) {
            int min = Integer.parseInt(rule.replaceAll(".*\"min_sdk_version\":(\\d+).*", "$1"));
            guided = Integer.parseInt(form.get("sdk_version")) >= min;
        }
        UploadStub.send(ex, 200, "{\"package\":\"" + pkg + "\",\"version\":\"" + form.get("version")
                + "\",\"guide\":" + (guided ? rule : "null") + "}");
    }
}
