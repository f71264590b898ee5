/*
 * Stand-in for the upload servers the uploader (mtuploader) talks to, which can't be had here:
 * - the upload token server (GET /upload/policy?app&type&count&suffix&sig...): hands out `count`
 *   upload tokens, each naming a fresh object key and signed for it until its deadline;
 * - the cloud upload server (Qiniu form upload, POST / multipart: token, key, file; and the chunked
 *   calls mkblk / bput / mkfile): checks the token's signature, scope and deadline (401 when it
 *   fails), stores the file and answers with its key, hash, download address and access secret
 *   (as "secret", and as "sig", the name the IM client reads it under), or
 *   with the token's returnBody filled in ($(key), $(etag), $(fsize), $(url) = download address);
 *   a token whose policy sets isPrefixalScope allows every key that starts with its scope's key;
 * - GET /file/<key>?secret=...: the stored file.
 * Both run on one address, published as stub.upload.url.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class UploadStub implements StubServer.Module {

    private static final String ACCESS_KEY = "stub-ak";
    private static final byte[] SECRET_KEY = newSecret();
    private static final String BUCKET = "stub-bucket";

    /** Lifetime of the tokens handed out, in seconds (tests may shorten it). */
    public static volatile long tokenTtlSeconds = 3600;
    /** Upload address written into the tokens instead of this server's own (tests may set it). */
    public static volatile String uploadUrl;
    /** Files received: key -> content. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    private static final Map<String, ByteArrayOutputStream> BLOCKS = new ConcurrentHashMap<>();
    /** Token requests served, counted for tests. */
    public static final java.util.concurrent.atomic.AtomicInteger TOKEN_REQUESTS =
            new java.util.concurrent.atomic.AtomicInteger();

    private String base;

    @Override
    public String name() {
        return "upload";
    }

    @Override
    public String start() throws IOException {
        HttpServer server = bind();
        server.createContext("/", this::handle);
        server.start();
        InetSocketAddress address = server.getAddress();
        base = "http://" + address.getHostString() + (address.getPort() == 80 ? "" : ":" + address.getPort());
        return base;
    }

    /**
     * The Qiniu SDK ends a chunked upload (mkfile) at the upload host's scheme and host alone, without
     * its port: so this server takes HTTP's own port, on an address of the loopback range of its own
     * (one per test JVM), where the machine lets it; else a free port on 127.0.0.1.
     */
    private static HttpServer bind() throws IOException {
        java.util.Random random = new java.util.Random();
        for (int i = 0; i < 5; i++) {
            String host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
            try {
                return HttpServer.create(new InetSocketAddress(host, 80), 0);
            } catch (IOException takenOrNotAllowed) {
                // try another address
            }
        }
        return HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/upload/policy")) {
                policy(ex);
            } else if (path.startsWith("/file/")) {
                download(ex, path.substring("/file/".length()));
            } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/mkblk/")) {
                mkblk(ex);
            } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/bput/")) {
                bput(ex, path);
            } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/mkfile/")) {
                mkfile(ex, path);
            } else if ("POST".equals(ex.getRequestMethod()) && path.equals("/")) {
                formUpload(ex);
            } else {
                send(ex, 404, "{\"error\":\"no such page\"}");
            }
        } catch (Exception e) {
            send(ex, 500, "{\"error\":\"" + e.toString().replace("\"", "'") + "\"}");
        }
    }

    // ---- token server ----

    private void policy(HttpExchange ex) throws Exception {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String app = q.get("app");
        if (app == null || app.isEmpty() || q.get("sig") == null || q.get("type") == null) {
            send(ex, 200, "{\"err_code\":10001,\"err_msg\":\"missing app, type or sig\"}");
            return;
        }
        TOKEN_REQUESTS.incrementAndGet();
        int count = 1;
        try {
            count = Math.max(1, Math.min(10, Integer.parseInt(q.getOrDefault("count", "1"))));
        } catch (NumberFormatException ignored) {
        }
        String suffix = q.getOrDefault("suffix", "");
        String upload = uploadUrl != null ? uploadUrl : base;
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            String key = app + "/" + q.get("type") + "/" + UUID.randomUUID() + suffix;
            long deadline = System.currentTimeMillis() / 1000 + tokenTtlSeconds;
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"order\":[\"qiniu\"],\"ttl\":").append(tokenTtlSeconds)
                    .append(",\"qiniu\":{\"url\":\"").append(upload).append("\",\"backup_url\":\"").append(upload)
                    .append("\",\"key\":\"").append(key).append("\",\"token\":\"").append(uploadToken(key, deadline))
                    .append("\",\"chunk_size\":0,\"connect_timeout\":10,\"socket_timeout\":30}}");
        }
        send(ex, 200, sb.append(']').toString());
    }

    private static String uploadToken(String key, long deadline) throws Exception {
        return sign("{\"scope\":\"" + BUCKET + ":" + key + "\",\"deadline\":" + deadline + "}");
    }

    /** A token for keys starting with keyPrefix, answered with returnBody (null: the plain answer), as a back end signs them. */
    static String prefixToken(String keyPrefix, String returnBody) throws Exception {
        com.google.gson.JsonObject policy = new com.google.gson.JsonObject();
        policy.addProperty("scope", BUCKET + ":" + keyPrefix);
        policy.addProperty("isPrefixalScope", 1);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + tokenTtlSeconds);
        policy.addProperty("returnBody", returnBody);
        return sign(policy.toString());
    }

    private static String sign(String policy) throws Exception {
        String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    /** Returns the key the token allows, or null (with the 401 already sent) when it is not valid. */
    private String checkToken(HttpExchange ex, String token, String key) throws Exception {
        String[] parts = token == null ? new String[0] : token.trim().split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0])
                || !MessageDigest.isEqual(b64(hmac(parts[2])).getBytes(), parts[1].getBytes())) {
            send(ex, 401, "{\"error\":\"bad token\"}");
            return null;
        }
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        long deadline = Long.parseLong(policy.replaceAll(".*\"deadline\":(-?\\d+).*", "$1"));
        String scopeKey = policy.replaceAll(".*\"scope\":\"" + BUCKET + ":([^\"]*)\".*", "$1");
        if (deadline < System.currentTimeMillis() / 1000) {
            send(ex, 401, "{\"error\":\"expired token\"}");
            return null;
        }
        boolean prefixal = policy.matches("(?s).*\"isPrefixalScope\":1[,}].*");
        // A policy whose scope names the bucket alone has no "bucket:" match, so the replaceAll
        // leaves the whole policy text as scopeKey and any given key is refused. Qiniu lets such a
        // token upload any key.
        if (key != null && !(prefixal ? key.startsWith(scopeKey) : key.equals(scopeKey))) {
            send(ex, 401, "{\"error\":\"key does not match the token\"}");
            return null;
        }
        return prefixal && key != null ? key : scopeKey;
    }

    // ---- upload server ----

    private void formUpload(HttpExchange ex) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            send(ex, 400, "{\"error\":\"multipart expected\"}");
            return;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, byte[]> parts = multipart(readAll(ex.getRequestBody()), boundary);
        byte[] file = parts.get("file");
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        if (file == null) {
            send(ex, 400, "{\"error\":\"file is missing\"}");
            return;
        }
        String allowed = checkToken(ex, token, key);
        if (allowed != null) {
            store(ex, allowed, file, returnBody(token));
        }
    }

    private void mkblk(HttpExchange ex) throws Exception {
        if (checkToken(ex, upToken(ex), null) == null) {
            return;
        }
        String ctx = UUID.randomUUID().toString();
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        byte[] data = readAll(ex.getRequestBody());
        block.write(data);
        BLOCKS.put(ctx, block);
        // The checksum is always empty and expired_at is absent here, whereas Qiniu's mkblk and
        // bput answers carry both.
        send(ex, 200, "{\"ctx\":\"" + ctx + "\",\"checksum\":\"\",\"crc32\":" + crc(data) + ",\"offset\":"
                + block.size() + ",\"host\":\"" + base + "\"}");
    }

    private void bput(HttpExchange ex, String path) throws Exception {
        if (checkToken(ex, upToken(ex), null) == null) {
            return;
        }
        String ctx = path.split("/")[2];
        ByteArrayOutputStream block = BLOCKS.get(ctx);
        if (block == null) {
            send(ex, 701, "{\"error\":\"no such block\"}");
            return;
        }
        byte[] data = readAll(ex.getRequestBody());
        block.write(data);
        send(ex, 200, "{\"ctx\":\"" + ctx + "\",\"checksum\":\"\",\"crc32\":" + crc(data) + ",\"offset\":"
                + block.size() + ",\"host\":\"" + base + "\"}");
    }

    private void mkfile(HttpExchange ex, String path) throws Exception {
        String[] seg = path.split("/");
        String key = null;
        // Only the key segment of the mkfile path is read; the size, fname, mimeType and x:
        // segments are ignored here, while Qiniu uses fname and mimeType for the stored file.
        for (int i = 0; i + 1 < seg.length; i++) {
            if ("key".equals(seg[i])) {
                key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
            }
        }
        String allowed = checkToken(ex, upToken(ex), key);
        if (allowed == null) {
            return;
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (String ctx : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split(",")) {
            ByteArrayOutputStream block = BLOCKS.remove(ctx.trim());
            if (block == null) {
                send(ex, 701, "{\"error\":\"no such block\"}");
                return;
            }
            block.writeTo(file);
        }
        store(ex, allowed, file.toByteArray(), returnBody(upToken(ex)));
    }

    private void store(HttpExchange ex, String key, byte[] data, String returnBody) throws Exception {
        FILES.put(key, data);
        String secret = UUID.randomUUID().toString().replace("-", "");
        SECRETS.put(key, secret);
        StringBuilder hash = new StringBuilder();
        // The hash is the hex SHA-1 of the data. Qiniu's etag is a URL-safe base64 string built
        // from SHA-1 with a leading marker byte, so a client that compares it with a locally
        // computed etag will not get a match.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hash.append(String.format("%02x", b));
        }
        if (returnBody != null) {
            // Only $(key), $(etag), $(fsize) and $(url) are filled in, and any other $(...) text
            // is sent back unchanged. Qiniu fills in its wider set of magic variables and the x:
            // custom fields of the upload.
            send(ex, 200, returnBody.replace("$(key)", key).replace("$(etag)", hash).replace("$(fsize)", String.valueOf(data.length))
                    .replace("$(url)", base + "/file/" + key + "?secret=" + secret));
            return;
        }
        send(ex, 200, "{\"key\":\"" + key + "\",\"hash\":\"" + hash + "\",\"size\":" + data.length
                + ",\"data\":\"" + base + "/file/" + key + "\",\"secret\":\"" + secret + "\",\"sig\":\"" + secret + "\"}");
    }

    private void download(HttpExchange ex, String key) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] data = FILES.get(key);
        if (data == null || !SECRETS.getOrDefault(key, "").equals(q.get("secret"))) {
            send(ex, 404, "{\"error\":\"no such file\"}");
            return;
        }
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---- helpers ----

    /** The returnBody of a (checked) token's policy, or null. */
    private static String returnBody(String token) {
        com.google.gson.JsonObject policy = com.google.gson.JsonParser.parseString(new String(
                Base64.getUrlDecoder().decode(token.trim().split(":")[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.has("returnBody") ? policy.get("returnBody").getAsString() : null;
    }

    private static String upToken(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
    }

    private static long crc(byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
            String name = m.find() ? m.group(1) : "";
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            parts.put(name, data);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            q.put(k, v);
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static byte[] hmac(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] newSecret() {
        byte[] key = new byte[20];
        new SecureRandom().nextBytes(key);
        return key;
    }
}
