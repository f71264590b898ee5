/*
 * Stand-in for the push kit's servers, which can't be had here:
 *  - PushStub ("push", HTTP): the push server (channel strategy, token upload/combine, alias
 *    bind/unbind, message ack/click, token clear, wake stats) and, under "mt/" ("pushmt"), the MQTT
 *    channel's HTTP side (token registration "push/1/registration/tokens", broker list "push"). The
 *    app reaches them through PushkitConst's base URLs, which defer to the system properties
 *    "stub.push.url" and "stub.pushmt.url".
 *  - PushStub.Broker ("pushmqtt", TLS on a socket): a small MQTT 3.1.1 broker (CONNECT with the
 *    token as password, SUBSCRIBE, PINGREQ, QoS 1 PUBLISH to subscribers). Its certificate is
 *    push-broker.p12 beside this file (password "stubpass", for 127.0.0.1); start() makes this JVM
 *    trust it through javax.net.ssl.trustStore when that is not set already. An app in another JVM
 *    needs -Djavax.net.ssl.trustStore=stubs/server/stubserver/push-broker.p12
 *    -Djavax.net.ssl.trustStorePassword=stubpass -Djavax.net.ssl.trustStoreType=PKCS12.
 * A message is pushed with publish(clientId, payloadJson) or POST /stub/publish?clientid=ID (body:
 * the payload JSON), or to the devices a uid alias is bound to with publishToUid(uid, payloadJson).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class PushStub implements StubServer.Module {

    /** Every request the push server took: "path" plus its form or query fields. */
    public static final List<Map<String, String>> REQUESTS = new CopyOnWriteArrayList<>();

    /** clientId -> token handed out by the registration. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** device_token -> aliases JSON bound to it. */
    public static final Map<String, String> ALIASES = new ConcurrentHashMap<>();

    private static String baseUrl;

    @Override
    public String name() {
        return "push";
    }

    /** The MQTT channel's HTTP host ("pushmt"): the same server under "mt/"; starts after "push". */
    public static final class Mt implements StubServer.Module {
        @Override
        public String name() {
            return "pushmt";
        }

        @Override
        public String start() {
            return baseUrl + "mt/";
        }
    }

    @Override
    public String start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "push-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    /** The requests made to a path ending with the given suffix. */
    public static List<Map<String, String>> requests(String pathSuffix) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : REQUESTS) {
            if (r.get("path").endsWith(pathSuffix)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        Map<String, String> record = new LinkedHashMap<>(form);
        record.put("path", path);
        REQUESTS.add(record);

        String reply;
        if (path.endsWith("/push/strategy/channel.json")) {
            reply = strategy(form);
        } else if (path.endsWith("/token/upload.json")) {
            reply = code(has(form, "device_token", "channel"));
        } else if (path.endsWith("/token/combine.json")) {
            reply = code(has(form, "device_token", "channel", "manu_token", "manu_channel"));
        } else if (path.endsWith("/alias/bind.json")) {
            boolean ok = has(form, "device_token", "aliases");
            if (ok) {
                ALIASES.put(form.get("device_token"), form.get("aliases"));
            }
            reply = code(ok);
        } else if (path.endsWith("/alias/unbind.json")) {
            boolean ok = has(form, "device_token", "aliases");
            if (ok) {
                ALIASES.remove(form.get("device_token"));
            }
            reply = code(ok);
        } else if (path.endsWith("/push/message/ack.json") || path.endsWith("/push/message/clicked.json")) {
            reply = code(has(form, "task_id", "channel"));
        } else if (path.endsWith("/token/clear.json") || path.endsWith("/stats/waked.json")) {
            reply = code(has(form, "device_token", "channel"));
        } else if (path.equals("/mt/push/1/registration/tokens")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("appkey ") || auth.length() <= "appkey ".length()) {
                send(ex, 401, "{\"error\":\"appkey required\"}");
                return;
            }
            String clientId = form.get("clientid");
            if (clientId == null || clientId.isEmpty()) {
                clientId = UUID.randomUUID().toString().replace("-", "");
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(clientId, token);
            ex.getResponseHeaders().add("X-Client-Id", clientId);
            reply = "{\"token\":\"" + token + "\"}";
        } else if (path.equals("/mt/push")) {
            String broker = System.getProperty("stub.pushmqtt.url", "");
            reply = "{\"data\":{\"push\":[\"" + broker + "\"]}}";
        } else if (path.equals("/stub/publish")) {
            int n = publish(form.get("clientid"), new String(body, StandardCharsets.UTF_8));
            reply = "{\"delivered\":" + n + "}";
        } else {
            send(ex, 404, "{\"code\":0,\"msg\":\"not found\"}");
            return;
        }
        send(ex, 200, reply);
    }

    /**
     * Picks the channel: the first manufacturer channel the app has (client_channels) and the
     * device reports support for is combined with the own channel (5); without one, the own
     * channel alone.
     */
    private static String strategy(Map<String, String> form) {
        String channels = form.getOrDefault("client_channels", "");
        int manu = 0;
        if (channels.contains("6") && positive(form.get("emui_api_level"))) {
            manu = 6;
        } else if (channels.contains("2") && positive(form.get("xmsf_version"))) {
            manu = 2;
        } else if (channels.contains("8") && "1".equals(form.get("support_opush"))) {
            manu = 8;
        } else if (channels.contains("9") && "1".equals(form.get("support_vpush"))) {
            manu = 9;
        } else if (channels.contains("7") && form.getOrDefault("flyme", "").toLowerCase().contains("flyme")) {
            manu = 7;
        } else if (channels.contains("4") && "1".equals(form.get("has_gms"))) {
            manu = 4;
        }
        return manu == 0 ? "{\"code\":1,\"channels\":[5],\"combine\":false,\"host\":\"\"}"
                : "{\"code\":1,\"channels\":[" + manu + "],\"combine\":true,\"host\":\"\"}";
    }

    private static boolean positive(String v) {
        try {
            return v != null && Integer.parseInt(v) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean has(Map<String, String> form, String... keys) {
        for (String k : keys) {
            String v = form.get(k);
            if (v == null || v.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static String code(boolean ok) {
        return ok ? "{\"code\":1}" : "{\"code\":0,\"msg\":\"missing fields\"}";
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ MQTT broker

    private static final List<Session> SESSIONS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger PACKET_IDS = new AtomicInteger(1);

    /**
     * Publishes a push to the client's topic "/push/<clientId>" as the push server does: the
     * payload JSON base64-encoded inside {"mid", "payload"}. Returns how many subscribers got it.
     */
    public static int publish(String clientId, String payloadJson) throws IOException {
        String mid = UUID.randomUUID().toString();
        String wrapped = "{\"mid\":\"" + mid + "\",\"payload\":\""
                + Base64.getEncoder().encodeToString(payloadJson.getBytes(StandardCharsets.UTF_8)) + "\"}";
        return publishRaw("/push/" + clientId, wrapped.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Publishes a push to every device whose token has this uid bound as its alias (the push
     * server's send by alias): the client that registered the token gets it on its topic.
     * Returns how many subscribers got it.
     */
    public static int publishToUid(String uid, String payloadJson) throws IOException {
        int n = 0;
        for (Map.Entry<String, String> alias : ALIASES.entrySet()) {
            JsonElement aliases = JsonParser.parseString(alias.getValue());
            if (aliases.isJsonObject() && aliases.getAsJsonObject().has("uid")
                    && uid.equals(aliases.getAsJsonObject().get("uid").getAsString())) {
                for (Map.Entry<String, String> token : TOKENS.entrySet()) {
                    if (token.getValue().equals(alias.getKey())) {
                        n += publish(token.getKey(), payloadJson);
                    }
                }
            }
        }
        return n;
    }

    /** Sends a QoS 1 PUBLISH with this exact body to every session subscribed to the topic. */
    public static int publishRaw(String topic, byte[] message) throws IOException {
        int n = 0;
        for (Session s : SESSIONS) {
            // Topics match only by exact string, so a subscription that uses MQTT's + or #
            // wildcards receives nothing here.
            if (s.topics.contains(topic)) {
                s.publish(topic, message);
                n++;
            }
        }
        return n;
    }

    /** Whether a connected client has subscribed to its push topic. */
    public static boolean isSubscribed(String clientId) {
        for (Session s : SESSIONS) {
            if (s.topics.contains("/push/" + clientId)) {
                return true;
            }
        }
        return false;
    }

    public static final class Broker implements StubServer.Module {

        @Override
        public String name() {
            return "pushmqtt";
        }

        @Override
        public String start() throws Exception {
            File store = new File(System.getProperty("basedir", "."), "stubs/server/stubserver/push-broker.p12");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, "stubpass".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "stubpass".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory()
                    .createServerSocket(0, 50, InetAddress.getLoopbackAddress());
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
                System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        Thread t = new Thread(new Session(socket), "push-broker-session");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "push-broker");
            accept.setDaemon(true);
            accept.start();
            return "127.0.0.1:" + server.getLocalPort();
        }
    }

    private static final class Session implements Runnable {
        private final Socket socket;
        private OutputStream out;
        final List<String> topics = new CopyOnWriteArrayList<>();

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                while (true) {
                    int header = in.read();
                    if (header < 0) {
                        break;
                    }
                    // The remaining length is read with no four-byte limit, whereas MQTT 3.1.1
                    // treats a length field longer than four bytes as malformed and closes the
                    // connection.
                    int len = 0;
                    int shift = 0;
                    int b;
                    do {
                        b = in.readUnsignedByte();
                        len |= (b & 0x7f) << shift;
                        shift += 7;
                    } while ((b & 0x80) != 0);
                    byte[] body = new byte[len];
                    in.readFully(body);
                    // Only CONNECT, SUBSCRIBE, PINGREQ and DISCONNECT are acted on here: a PUBLISH
                    // from a client is not routed to subscribers, and UNSUBSCRIBE gets no UNSUBACK
                    // and leaves its topics in place. An MQTT 3.1.1 broker routes the one and must
                    // answer the other.
                    int type = header >> 4;
                    if (type == 1) {
                        if (!connect(body)) {
                            break;
                        }
                        // A CONNECT whose client id is already connected is added beside the
                        // earlier session, so both sessions get that client's pushes. MQTT 3.1.1
                        // has the broker disconnect the existing client instead. A second CONNECT
                        // on the same connection is also added again here, where MQTT treats it as
                        // a protocol violation.
                        SESSIONS.add(this);
                    } else if (type == 8) {
                        subscribe(body);
                    } else if (type == 12) {
                        write(new byte[]{(byte) 0xD0, 0});
                    } else if (type == 14) {
                        break;
                    }
                    // PUBACK (4) and anything else need no answer.
                }
            } catch (IOException ignored) {
                // connection closed
            } finally {
                SESSIONS.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        /** CONNACK 0 when the password carries the token registered for the client id, else 4. */
        private boolean connect(byte[] body) throws IOException {
            int[] pos = {0};
            readString(body, pos);                 // protocol name
            pos[0]++;                              // level
            int flags = body[pos[0]++] & 0xff;
            // The keep-alive value is skipped, so an idle client is never dropped here, unlike
            // MQTT 3.1.1, where the broker disconnects a client that is silent for one and a half
            // keep-alive periods. The protocol name and level are not checked either.
            pos[0] += 2;                           // keep alive
            String clientId = readString(body, pos);
            if ((flags & 0x04) != 0) {             // will topic and message
                readString(body, pos);
                readString(body, pos);
            }
            if ((flags & 0x80) != 0) {
                readString(body, pos);             // user name
            }
            String password = (flags & 0x40) != 0 ? readString(body, pos) : "";
            String token = null;
            for (String pair : password.split("&")) {
                if (pair.startsWith("token=")) {
                    token = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                }
            }
            boolean ok = token != null && token.equals(TOKENS.get(clientId));
            write(new byte[]{0x20, 2, 0, (byte) (ok ? 0 : 4)});
            return ok;
        }

        private void subscribe(byte[] body) throws IOException {
            int[] pos = {2};
            ByteArrayOutputStream granted = new ByteArrayOutputStream();
            while (pos[0] < body.length) {
                topics.add(readString(body, pos));
                granted.write(Math.min(1, body[pos[0]++] & 0x03));
            }
            byte[] g = granted.toByteArray();
            byte[] ack = new byte[4 + g.length];
            ack[0] = (byte) 0x90;
            ack[1] = (byte) (2 + g.length);
            ack[2] = body[0];
            ack[3] = body[1];
            System.arraycopy(g, 0, ack, 4, g.length);
            write(ack);
        }

        void publish(String topic, byte[] message) throws IOException {
            byte[] t = topic.getBytes(StandardCharsets.UTF_8);
            // After 65535 pushes the id wraps to 0, which MQTT 3.1.1 does not allow as the packet
            // identifier of a QoS 1 PUBLISH.
            int id = PACKET_IDS.getAndIncrement() & 0xffff;
            int len = 2 + t.length + 2 + message.length;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(0x32);
            do {
                int digit = len % 128;
                len /= 128;
                bos.write(len > 0 ? digit | 0x80 : digit);
            } while (len > 0);
            bos.write(t.length >> 8);
            bos.write(t.length & 0xff);
            bos.write(t);
            bos.write(id >> 8);
            bos.write(id & 0xff);
            bos.write(message);
            write(bos.toByteArray());
        }

        private synchronized void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        private static String readString(byte[] body, int[] pos) {
            int n = ((body[pos[0]] & 0xff) << 8) | (body[pos[0] + 1] & 0xff);
            String s = new String(body, pos[0] + 2, n, StandardCharsets.UTF_8);
            pos[0] += 2 + n;
            return s;
        }
    }
}
