/*
 * Stand-in for the wallet server the wallet SDK (finance) talks to, which can't be had here:
 * - POST /api/common/cover_layer_conf.json (form: param = scene JSON {"scene": "..."}): the
 *   half-cover layer of that scene from the server's own table (unknown scene: code 100001);
 * - POST /api/common/send_captcha.json (form: param, phone): sends a fresh 6-digit code to the
 *   phone (kept in the outbox below, as an SMS gateway would deliver it);
 * - POST /api/common/check_captcha.json (form: param, phone, code): checks the code, once.
 * Replies are {"code": 100000 | error, "msg": ..., "data": ...}. Published as stub.wallet.url.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WalletStub implements StubServer.Module {

    private static final int SUCCESS = 100000;
    private static final int FAILED = 100001;

    /** Half-cover layers by scene: the JSON of each layer. */
    public static final Map<String, String> LAYERS = new ConcurrentHashMap<>();
    /** Codes sent, by phone number (the SMS outbox). */
    public static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        LAYERS.put("withdraw", "{\"is_show\":true,\"title\":\"实名认证\",\"content\":\"提现前请先完成实名认证\","
                + "\"button_text\":\"去认证\",\"target_link\":\"mtec://mtf/phone?param=withdraw\",\"safe_permission\":\"\"}");
        LAYERS.put("bank_card", "{\"is_show\":false,\"target_link\":\"mtec://mtf/web?url=https%3A%2F%2Fwallet.example"
                + "%2Fwithdraw%2Fmy_bank_card\",\"safe_permission\":\"android.permission.READ_PHONE_STATE\"}");
    }

    @Override
    public String name() {
        return "wallet";
    }

    @Override
    public String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/common/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = UploadStub.query(new String(UploadStub.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        if (path.endsWith("/cover_layer_conf.json")) {
            String scene = String.valueOf(form.get("param")).replaceAll(".*\"scene\"\\s*:\\s*\"([^\"]*)\".*", "$1");
            String layer = LAYERS.get(scene);
            reply(ex, layer == null ? FAILED : SUCCESS, layer == null ? "unknown scene" : "ok", layer);
        } else if (path.endsWith("/send_captcha.json")) {
            String phone = form.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                reply(ex, FAILED, "手机号格式错误", null);
                return;
            }
            OUTBOX.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            reply(ex, SUCCESS, "ok", "{}");
        } else if (path.endsWith("/check_captcha.json")) {
            String phone = form.get("phone");
            String sent = phone == null ? null : OUTBOX.get(phone);
            if (sent == null || !sent.equals(form.get("code"))) {
                reply(ex, FAILED, "验证码错误", null);
                return;
            }
            OUTBOX.remove(phone);
            reply(ex, SUCCESS, "ok", "{}");
        } else {
            UploadStub.send(ex, 404, "{\"code\":" + FAILED + ",\"msg\":\"no such api\"}");
        }
    }

    private static void reply(HttpExchange ex, int code, String msg, String data) throws IOException {
        UploadStub.send(ex, 200, "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + (data == null ? "null" : data) + "}");
    }
}
