/*
 * Stand-in for the app's back-end servers, which can't be had here: one program that starts each
 * server module on 127.0.0.1 and tells the app where it is through the system property
 * "stub.<name>.url". Each module's file says which server it stands in for.
 * Run alone (README), or in-process from the tests with StubServer.start().
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    /** One stand-in server: starts listening on 127.0.0.1 and returns its base address. */
    public interface Module {
        String name();

        String start() throws Exception;
    }

    /** The modules, one line each. */
    static final Module[] MODULES = {
            new UploadStub(), new WalletStub(), new GuideStub(),
            new PushStub.Broker(), new PushStub(), new PushStub.Mt(),
            new ApiStub(),
            new ImStub(),
        new AccountStub(),
            new AnalyticsStub.Gid(), new AnalyticsStub.Upload(), new AnalyticsStub.Apm(),
    };

    private static Map<String, String> started;

    private StubServer() {
    }

    /** Starts every module once per process; returns name -> base address. */
    public static synchronized Map<String, String> start() throws Exception {
        if (started == null) {
            Map<String, String> urls = new LinkedHashMap<>();
            for (Module module : MODULES) {
                String url = module.start();
                System.setProperty("stub." + module.name() + ".url", url);
                urls.put(module.name(), url);
            }
            started = urls;
        }
        return started;
    }

    public static void main(String[] args) throws Exception {
        for (Map.Entry<String, String> e : start().entrySet()) {
            System.out.println("stub." + e.getKey() + ".url=" + e.getValue());
        }
        System.out.println("stand-in servers running; Ctrl-C stops them");
        Thread.currentThread().join();
    }
}
