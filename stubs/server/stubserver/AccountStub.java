/*
 * Stand-in for the account server the account SDK (com.renvozo.library.account) talks to: SMS
 * codes, phone / e-mail / device-password login, register, tokens (refresh, expiry, logout),
 * QR-code login confirmation,
 * the current user, the app config and the small checks the SDK makes. It keeps its users and
 * sessions in memory and never grants without the caller's right input: a wrong SMS code,
 * password, captcha or refresh token is refused with the error code the SDK handles, and a change
 * or unbind of the phone needs the code of the phone the signed-in account has.
 * A message that a real server would deliver out of band (the SMS, the captcha picture) is
 * readable through the stand-in's own /stub/ paths, which play the part of the user's phone.
 * The app reaches it through the system property "stub.account.url" (MTAccount's API host).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountStub implements StubServer.Module {

    /** Codes the SDK reacts to. */
    static final int OK = 0;
    static final int TOKEN_NOT_EXIST = 10109;
    static final int TOKEN_EXPIRED_REFRESHABLE = 10110;
    static final int REFRESH_TOKEN_INVALID = 10111;
    static final int CAPTCHA_REQUIRED = 10114;
    static final int WRONG_SMS_CODE = 20162;
    static final int WRONG_PASSWORD = 21405;
    static final int WRONG_EMAIL_PASSWORD = 21406;
    static final int WRONG_CAPTCHA = 24001;
    static final int DEVICE_LIMIT = 26083;
    static final int DEVICE_PASSWORD_INVALID = 43001;
    static final int PHONE_SAME_AS_BOUND = 25004;
    static final int BAD_REQUEST = 400;
    static final int QR_CODE_INVALID = 90401;

    /** SMS codes a phone may ask for before a captcha is required. */
    static final int SMS_WITHOUT_CAPTCHA = 3;
    /** Devices an account may be logged in on before the login-protection check. */
    static final int MAX_DEVICES = 3;
    static final long ACCESS_TTL = 3600;
    static final long REFRESH_TTL = 30L * 24 * 3600;

    static final class User {
        final long uid;
        String phoneCc;
        String phone;
        String email;
        /** MD5 hex of the password, as the SDK sends it. */
        String passwordMd5;
        String screenName;
        final Set<String> devices = new HashSet<>();

        User(long uid) {
            this.uid = uid;
        }
    }

    static final class Session {
        final long uid;
        final String refreshToken;
        long expiresAt;
        final long refreshExpiresAt;
        /** The account's phone whose SMS code this session gave last; an unbind of that phone takes it. */
        String verifiedPhone;

        Session(long uid, String refreshToken, long expiresAt, long refreshExpiresAt) {
            this.uid = uid;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
            this.refreshExpiresAt = refreshExpiresAt;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextUid = new AtomicLong(100001);
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** QR code -> {client name, status: 0 shown, 1 scanned, 2 cancelled, 3 confirmed}. */
    private final Map<String, String[]> qrCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> smsRequests = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> refreshToAccess = new ConcurrentHashMap<>();
    private final Map<String, Long> devicePasswords = new ConcurrentHashMap<>();
    /** E-mail codes by address, e-mail registrations waiting for their code, solved human checks. */
    private final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    private final Map<String, String[]> pendingEmail = new ConcurrentHashMap<>();
    private final Set<String> recaptchas = ConcurrentHashMap.newKeySet();

    @Override
    public String name() {
        return "account";
    }

    @Override
    public String start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> p = params(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/captcha/show")) {
                sendCaptchaPicture(exchange, p);
                return;
            }
            JsonObject reply = route(path, p, exchange);
            byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject route(String path, Map<String, String> p, HttpExchange ex) {
        String accessToken = ex.getRequestHeaders().getFirst("Access-Token");
        String unloginToken = ex.getRequestHeaders().getFirst("Unlogin-Token");
        switch (path) {
            case "/common/login_verify_code.json":
            case "/common/text_verify_code.json":
            case "/common/voice_verify_code.json":
                return sendSmsCode(p, unloginToken);
            case "/common/verify_sms_code.json":
                return verifyOwnPhone(p, accessToken);
            case "/oauth/access_token.json":
                return accessToken(p, unloginToken);
            case "/account/create.json":
                return createAccount(p);
            case "/common/send_email_verify_code.json":
                return sendEmailCode(p);
            case "/account/bind_phone.json":
                return bindPhone(p, accessToken);
            case "/account/unbind_phone.json":
                return unbindPhone(accessToken);
            case "/log_off/result.json":
            case "/account/get_user_status":
            case "/account/login_method_list.json":
                return query(path, p);
            case "/oauth/refresh_token.json":
                return refresh(p);
            case "/users/logout.json":
                return logout(accessToken);
            case "/users/show_current.json":
                return showCurrent(accessToken);
            case "/qr/update_status":
                return updateQrStatus(p, accessToken);
            case "/stub/qr":
                return qrCode(p);
            case "/common/is_phone_registered.json":
                return isPhoneRegistered(p, accessToken);
            case "/common/is_password_strong.json":
                return ok(new JsonObject());
            case "/init/get_app_config.json":
                return appConfig();
            case "/common/check_device_login_pwd":
                return checkDevicePassword(p);
            case "/common/check_device_login_pwd_list":
                return checkDevicePasswords(p, accessToken);
            case "/account/check_offline.json": {
                JsonObject r = new JsonObject();
                r.addProperty("offline", 0);
                return ok(r);
            }
            case "/api/web_view_auth/new_list.json": {
                JsonObject r = new JsonObject();
                r.add("data", new JsonArray());
                return ok(r);
            }
            case "/sso/check_access_token.json": {
                JsonObject r = new JsonObject();
                r.add("access_token_list", new JsonArray());
                return ok(r);
            }
            case "/stub/sms":
                return inbox(smsCodes.get(key(p.get("phone_cc"), p.get("phone"))), "code");
            case "/stub/email":
                return inbox(emailCodes.get(String.valueOf(p.get("email")).toLowerCase()), "code");
            case "/stub/recaptcha": {
                // Plays the user passing the human check of the e-mail register page.
                String solved = token("rc");
                recaptchas.add(solved);
                JsonObject r = new JsonObject();
                r.addProperty("token", solved);
                return ok(r);
            }
            case "/stub/captcha":
                return inbox(captchas.get(String.valueOf(p.get("unlogin_token"))), "text");
            case "/stub/users":
                return addUser(p);
            case "/stub/expire": {
                Session s = sessions.get(String.valueOf(p.get("access_token")));
                if (s == null) {
                    return fail(TOKEN_NOT_EXIST, "no such token");
                }
                s.expiresAt = now() - 1;
                return ok(new JsonObject());
            }
            default:
                // Statistics and other reports the SDK sends need no answer beyond "received".
                return ok(new JsonObject());
        }
    }

    // ------------------------------------------------------------------ SMS and captcha

    private JsonObject sendSmsCode(Map<String, String> p, String unloginToken) {
        String phone = p.get("phone");
        if (isEmpty(phone) || !phone.matches("\\d{5,15}")) {
            return fail(BAD_REQUEST, "手机号格式不正确");
        }
        String k = key(p.get("phone_cc"), phone);
        int count = smsRequests.merge(k, 1, Integer::sum);
        if (count > SMS_WITHOUT_CAPTCHA) {
            JsonObject refused = checkCaptcha(p.get("captcha"), unloginToken);
            if (refused != null) {
                return refused;
            }
        }
        smsCodes.put(k, String.format("%06d", random.nextInt(1_000_000)));
        return ok(new JsonObject());
    }

    /** null when the captcha is right; else the reply asking for (another) captcha. */
    private JsonObject checkCaptcha(String signed, String unloginToken) {
        String tokenKey = String.valueOf(unloginToken);
        String text = captchas.get(tokenKey);
        if (text != null && !isEmpty(signed) && signed.equals(md5(md5(text.toLowerCase() + unloginToken + "3.3.5.0")))) {
            captchas.remove(tokenKey);
            return null;
        }
        boolean wasAsked = text != null && !isEmpty(signed);
        captchas.put(tokenKey, randomLetters(4));
        // The SDK shows this message over the picture (and toasts it for a wrong one); it loads the
        // picture itself from /captcha/show with its Unlogin-Token header.
        return wasAsked ? fail(WRONG_CAPTCHA, "图形验证码错误，请重新输入") : fail(CAPTCHA_REQUIRED, "请输入图形验证码");
    }

    private boolean checkSmsCode(Map<String, String> p, boolean consume) {
        String k = key(p.get("phone_cc"), p.get("phone"));
        String code = smsCodes.get(k);
        boolean right = code != null && code.equals(p.get("verify_code"));
        if (right && consume) {
            smsCodes.remove(k);
            smsRequests.remove(k);
        }
        return right;
    }

    private void sendCaptchaPicture(HttpExchange exchange, Map<String, String> p) throws IOException {
        // A picture needs a graphics stack; the text itself is what /stub/captcha hands out.
        String token = exchange.getRequestHeaders().getFirst("Unlogin-Token");
        byte[] body = String.valueOf(captchas.get(String.valueOf(token))).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    // ------------------------------------------------------------------ login and register

    private JsonObject accessToken(Map<String, String> p, String unloginToken) {
        String grant = String.valueOf(p.get("grant_type"));
        User user;
        boolean registered = false;
        switch (grant) {
            case "phone_login_by_login_verify_code":
            case "phone_login_by_verify_code":
            case "login_verify_code": {
                if (!checkSmsCode(p, true)) {
                    return fail(WRONG_SMS_CODE, "验证码错误");
                }
                user = findByPhone(p.get("phone_cc"), p.get("phone"));
                if (user == null) {
                    user = newUser(p.get("phone_cc"), p.get("phone"), null, null);
                    registered = true;
                }
                break;
            }
            case "phone": {
                if (!isEmpty(p.get("verify_code"))) {
                    // Register by phone: SMS code and a password for a phone nobody has yet.
                    if (findByPhone(p.get("phone_cc"), p.get("phone")) != null) {
                        return fail(BAD_REQUEST, "手机号已注册");
                    }
                    if (!checkSmsCode(p, true)) {
                        return fail(WRONG_SMS_CODE, "验证码错误");
                    }
                    user = newUser(p.get("phone_cc"), p.get("phone"), null, p.get("password"));
                    registered = true;
                    break;
                }
                user = findByPhone(p.get("phone_cc"), p.get("phone"));
                if (user == null || user.passwordMd5 == null || !user.passwordMd5.equalsIgnoreCase(String.valueOf(p.get("password")))) {
                    return fail(WRONG_PASSWORD, "账号或密码错误");
                }
                break;
            }
            case "email": {
                if ("1".equals(p.get("is_register"))) {
                    return registerEmail(p);
                }
                user = findByEmail(p.get("email"));
                if (user == null || user.passwordMd5 == null || !user.passwordMd5.equalsIgnoreCase(md5OrSelf(p.get("password")))) {
                    return fail(WRONG_EMAIL_PASSWORD, "邮箱或密码错误");
                }
                break;
            }
            case "device_login_pwd": {
                Long uid = devicePasswords.get(String.valueOf(p.get("device_login_pwd")));
                user = uid == null ? null : users.get(uid);
                if (user == null) {
                    return fail(DEVICE_PASSWORD_INVALID, "登录已失效，请重新登录");
                }
                break;
            }
            default:
                // Third-party, SSO and carrier tokens can't be checked here: refused.
                return fail(BAD_REQUEST, "不支持的登录方式");
        }
        String device = device(p);
        if (!user.devices.contains(device) && user.devices.size() >= MAX_DEVICES) {
            return fail(DEVICE_LIMIT, "登录设备已达上限，请验证身份", "sid-" + user.uid);
        }
        user.devices.add(device);
        return ok(loginResponse(user, registered));
    }

    private JsonObject loginResponse(User user, boolean registered) {
        long now = now();
        String access = token("at");
        String refresh = token("rt");
        sessions.put(access, new Session(user.uid, refresh, now + ACCESS_TTL, now + REFRESH_TTL));
        refreshToAccess.put(refresh, access);
        String devicePassword = token("dp");
        devicePasswords.put(devicePassword, user.uid);
        JsonObject r = new JsonObject();
        r.addProperty("uid", user.uid);
        r.addProperty("access_token", access);
        r.addProperty("expires_at", now + ACCESS_TTL);
        r.addProperty("refresh_token", refresh);
        r.addProperty("refresh_expires_at", now + REFRESH_TTL);
        r.addProperty("refresh_time", now + refreshAfter());
        r.addProperty("webview_token", token("wv"));
        r.addProperty("register_process", registered);
        r.addProperty("is_register", registered ? 1 : 0);
        r.addProperty("need_phone", false);
        r.addProperty("allow_collect", 1);
        r.addProperty("device_login_pwd", devicePassword);
        r.add("user", userJson(user));
        return r;
    }

    private JsonObject refresh(Map<String, String> p) {
        String refresh = String.valueOf(p.get("refresh_token"));
        String oldAccess = refreshToAccess.remove(refresh);
        Session old = oldAccess == null ? null : sessions.remove(oldAccess);
        if (old == null || old.refreshExpiresAt < now()) {
            return fail(REFRESH_TOKEN_INVALID, "refresh token invalid");
        }
        long now = now();
        String access = token("at");
        String newRefresh = token("rt");
        sessions.put(access, new Session(old.uid, newRefresh, now + ACCESS_TTL, now + REFRESH_TTL));
        refreshToAccess.put(newRefresh, access);
        JsonObject r = new JsonObject();
        r.addProperty("access_token", access);
        r.addProperty("refresh_token", newRefresh);
        r.addProperty("expires_at", now + ACCESS_TTL);
        r.addProperty("refresh_expires_at", now + REFRESH_TTL);
        r.addProperty("refresh_time", now + refreshAfter());
        r.addProperty("webview_token", token("wv"));
        return ok(r);
    }

    private JsonObject logout(String accessToken) {
        Session s = accessToken == null ? null : sessions.remove(accessToken);
        if (s == null) {
            return fail(TOKEN_NOT_EXIST, "token not exist");
        }
        refreshToAccess.remove(s.refreshToken);
        return ok(new JsonObject());
    }

    private JsonObject showCurrent(String accessToken) {
        Session s = accessToken == null ? null : sessions.get(accessToken);
        if (s == null) {
            return fail(TOKEN_NOT_EXIST, "token not exist");
        }
        if (s.expiresAt < now()) {
            return fail(TOKEN_EXPIRED_REFRESHABLE, "access token expired");
        }
        User user = users.get(s.uid);
        JsonObject r = new JsonObject();
        r.addProperty("uid", user.uid);
        r.add("user", userJson(user));
        return ok(r);
    }

    /**
     * QR-code login: another device shows a code (made by /stub/qr, which plays that device and
     * reads the code's state back); the signed-in app scans it (status 1), then confirms (3) or
     * cancels (2). A code nobody made, or one already confirmed or cancelled, is refused.
     */
    private JsonObject updateQrStatus(Map<String, String> p, String accessToken) {
        JsonObject current = showCurrent(accessToken);
        if (current.getAsJsonObject("meta").get("code").getAsInt() != OK) {
            return current;
        }
        String[] qr = qrCodes.get(String.valueOf(p.get("qr_code")));
        String status = String.valueOf(p.get("status"));
        boolean open = qr != null && (qr[1].equals("0") || qr[1].equals("1"));
        if (!open || !status.matches("[123]") || (status.equals("3") && !qr[1].equals("1"))) {
            return fail(QR_CODE_INVALID, "二维码已失效");
        }
        qr[1] = status;
        JsonObject r = new JsonObject();
        r.addProperty("client_name", qr[0]);
        return ok(r);
    }

    private JsonObject qrCode(Map<String, String> p) {
        JsonObject r = new JsonObject();
        String code = p.get("qr_code");
        if (code == null) {
            code = token("qr");
            qrCodes.put(code, new String[]{String.valueOf(p.get("client_name")), "0"});
        }
        String[] qr = qrCodes.get(code);
        r.addProperty("qr_code", code);
        r.addProperty("status", qr == null ? null : qr[1]);
        return ok(r);
    }

    private JsonObject isPhoneRegistered(Map<String, String> p, String accessToken) {
        if (!isEmpty(p.get("verify_code")) && !checkSmsCode(p, false)) {
            return fail(WRONG_SMS_CODE, "验证码错误");
        }
        User owner = findByPhone(p.get("phone_cc"), p.get("phone"));
        Session s = accessToken == null ? null : sessions.get(accessToken);
        if (owner != null && s != null && owner.uid == s.uid) {
            return fail(PHONE_SAME_AS_BOUND, "新手机号与原绑定手机号相同");
        }
        JsonObject r = new JsonObject();
        r.addProperty("is_registered", owner == null ? 0 : 1);
        if (owner != null) {
            r.add("user", userJson(owner));
        }
        if (s != null) {
            r.add("current_user", userJson(users.get(s.uid)));
        }
        return ok(r);
    }

    // ------------------------------------------------------------------ e-mail register, bind, queries

    private JsonObject registerEmail(Map<String, String> p) {
        String email = p.get("email");
        if (findByEmail(email) != null) {
            return fail(BAD_REQUEST, "邮箱已注册");
        }
        if (!recaptchas.remove(String.valueOf(p.get("recaptcha")))) {
            return fail(BAD_REQUEST, "人机验证未通过");
        }
        String registerToken = token("rg");
        pendingEmail.put(registerToken, new String[]{email, md5OrSelf(p.get("password"))});
        JsonObject r = new JsonObject();
        r.addProperty("need_verify_email", true);
        r.addProperty("register_token", registerToken);
        return ok(r);
    }

    private JsonObject sendEmailCode(Map<String, String> p) {
        String email = p.get("email");
        if (isEmpty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(BAD_REQUEST, "邮箱格式不正确");
        }
        emailCodes.put(email.toLowerCase(), String.format("%06d", random.nextInt(1_000_000)));
        return ok(new JsonObject());
    }

    private JsonObject createAccount(Map<String, String> p) {
        String[] pending = pendingEmail.get(String.valueOf(p.get("register_token")));
        if (pending == null) {
            return fail(BAD_REQUEST, "注册已失效，请重新注册");
        }
        String code = emailCodes.get(pending[0].toLowerCase());
        if (code == null || !code.equals(p.get("verify_code"))) {
            return fail(WRONG_SMS_CODE, "验证码错误");
        }
        pendingEmail.remove(String.valueOf(p.get("register_token")));
        emailCodes.remove(pending[0].toLowerCase());
        User user = newUser(null, null, pending[0], null);
        user.passwordMd5 = pending[1];
        user.devices.add(device(p));
        return ok(loginResponse(user, true));
    }

    private JsonObject bindPhone(Map<String, String> p, String accessToken) {
        Session s = accessToken == null ? null : sessions.get(accessToken);
        if (s == null) {
            return fail(TOKEN_NOT_EXIST, "token not exist");
        }
        if (!checkSmsCode(p, true)) {
            return fail(WRONG_SMS_CODE, "验证码错误");
        }
        User user = users.get(s.uid);
        User owner = findByPhone(p.get("phone_cc"), p.get("phone"));
        if (owner != null && owner != user) {
            return fail(BAD_REQUEST, "该手机号已绑定其他账号");
        }
        user.phoneCc = key(p.get("phone_cc"), "").split(":")[0];
        user.phone = p.get("phone");
        JsonObject r = new JsonObject();
        r.addProperty("uid", user.uid);
        r.add("user", userJson(user));
        return ok(r);
    }

    /** Before a change or unbind of the phone: the code of the phone the signed-in account has now. */
    private JsonObject verifyOwnPhone(Map<String, String> p, String accessToken) {
        Session s = accessToken == null ? null : sessions.get(accessToken);
        if (s == null) {
            return fail(TOKEN_NOT_EXIST, "token not exist");
        }
        User user = users.get(s.uid);
        if (user.phone == null || !key(user.phoneCc, user.phone).equals(key(p.get("phone_cc"), p.get("phone")))) {
            return fail(BAD_REQUEST, "请输入当前绑定的手机号");
        }
        if (!checkSmsCode(p, false)) {
            return fail(WRONG_SMS_CODE, "验证码错误");
        }
        s.verifiedPhone = key(user.phoneCc, user.phone);
        return ok(new JsonObject());
    }

    private JsonObject unbindPhone(String accessToken) {
        Session s = accessToken == null ? null : sessions.get(accessToken);
        if (s == null) {
            return fail(TOKEN_NOT_EXIST, "token not exist");
        }
        User user = users.get(s.uid);
        if (user.phone == null || !key(user.phoneCc, user.phone).equals(s.verifiedPhone)) {
            return fail(BAD_REQUEST, "请先验证当前绑定的手机号");
        }
        s.verifiedPhone = null;
        user.phone = null;
        return ok(new JsonObject());
    }

    /** The help center's queries about the account behind a phone (and an ID or name), after its SMS code. */
    private JsonObject query(String path, Map<String, String> p) {
        if (!checkSmsCode(p, true)) {
            return fail(WRONG_SMS_CODE, "验证码错误");
        }
        User user = findByPhone(p.get("phone_cc"), p.get("phone"));
        String uid = p.get("uid");
        String name = p.get("screen_name");
        boolean found = user != null && (isEmpty(uid) || uid.equals(String.valueOf(user.uid)))
                && (isEmpty(name) || name.equals(user.screenName));
        JsonObject r = new JsonObject();
        if (path.equals("/account/get_user_status")) {
            // Nothing is ever logged off here.
            r.addProperty("exist", found ? 1 : 0);
            r.addProperty("log_off", 0);
            r.addProperty("log_off_audit", 0);
        } else if (path.equals("/log_off/result.json")) {
            r.addProperty("msg", found ? "该账号未注销" : "未查询到该手机号的注销记录");
        } else if (!found) {
            r.addProperty("msg", "未查询到该账号");
        } else {
            JsonArray list = new JsonArray();
            JsonObject phone = new JsonObject();
            phone.addProperty("method", "手机号");
            phone.addProperty("content", user.phone.replaceAll("^(\\d{3})\\d*(\\d{2})$", "$1****$2"));
            list.add(phone);
            if (user.email != null) {
                JsonObject email = new JsonObject();
                email.addProperty("method", "邮箱");
                email.addProperty("content", user.email);
                list.add(email);
            }
            r.add("method_list", list);
        }
        return ok(r);
    }

    private JsonObject checkDevicePassword(Map<String, String> p) {
        Long uid = devicePasswords.get(String.valueOf(p.get("device_login_pwd")));
        User user = uid == null ? null : users.get(uid);
        JsonObject r = new JsonObject();
        r.addProperty("is_valid", user != null);
        if (user != null) {
            r.addProperty("screen_name", user.screenName);
            r.addProperty("avatar", "");
        }
        return ok(r);
    }

    /** The switch-account list: which of the saved accounts' device passwords are still valid. */
    private JsonObject checkDevicePasswords(Map<String, String> p, String accessToken) {
        JsonObject current = showCurrent(accessToken);
        if (current.getAsJsonObject("meta").get("code").getAsInt() != OK) {
            return current;
        }
        JsonArray valid = new JsonArray();
        for (com.google.gson.JsonElement pwd : gson.fromJson(String.valueOf(p.get("device_login_pwd")), JsonArray.class)) {
            Long uid = devicePasswords.get(pwd.getAsString());
            User user = uid == null ? null : users.get(uid);
            if (user != null) {
                JsonObject r = new JsonObject();
                r.addProperty("device_login_pwd", pwd.getAsString());
                r.addProperty("is_valid", true);
                r.addProperty("screen_name", user.screenName);
                r.addProperty("avatar", "");
                valid.add(r);
            }
        }
        JsonObject reply = ok(new JsonObject());
        reply.add("response", valid);
        return reply;
    }

    private JsonObject appConfig() {
        JsonObject r = new JsonObject();
        r.addProperty("allow_collect", 1);
        r.addProperty("open_login_history", 1);
        r.addProperty("need_phone", 0);
        r.addProperty("mainland_login_plan", 0);
        r.addProperty("upload_phone_book", 0);
        r.addProperty("upload_phone_book_second", 0);
        JsonObject platforms = new JsonObject();
        // No carrier network here: one-tap login is offered by no carrier.
        platforms.addProperty("cmcc", 0);
        platforms.addProperty("ctcc", 0);
        platforms.addProperty("cucc", 0);
        r.add("supported_external_platforms", platforms);
        return ok(r);
    }

    private JsonObject addUser(Map<String, String> p) {
        User user = newUser(p.get("phone_cc"), p.get("phone"), p.get("email"), p.get("password"));
        JsonObject r = new JsonObject();
        r.addProperty("uid", user.uid);
        return ok(r);
    }

    // ------------------------------------------------------------------ helpers

    private User newUser(String phoneCc, String phone, String email, String password) {
        User user = new User(nextUid.getAndIncrement());
        user.phoneCc = isEmpty(phoneCc) ? "86" : phoneCc;
        user.phone = phone;
        user.email = email;
        user.passwordMd5 = isEmpty(password) ? null : md5(password);
        user.screenName = "user" + user.uid;
        users.put(user.uid, user);
        return user;
    }

    private User findByPhone(String phoneCc, String phone) {
        String k = key(phoneCc, phone);
        for (User u : users.values()) {
            if (u.phone != null && key(u.phoneCc, u.phone).equals(k)) {
                return u;
            }
        }
        return null;
    }

    private User findByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(String.valueOf(email))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userJson(User user) {
        JsonObject u = new JsonObject();
        u.addProperty("id", user.uid);
        u.addProperty("screen_name", user.screenName);
        u.addProperty("avatar", "");
        if (user.phone != null) {
            u.addProperty("phone", user.phone);
            u.addProperty("phone_cc", Integer.parseInt(user.phoneCc));
        }
        u.addProperty("has_phone", user.phone != null);
        u.addProperty("has_password", user.passwordMd5 != null);
        // This server keeps each device's login password, so it offers silent login (the last account).
        u.addProperty("silent_login_status", 1);
        if (user.email != null) {
            u.addProperty("email", user.email);
        }
        return u;
    }

    private static JsonObject inbox(String value, String field) {
        if (value == null) {
            return fail(BAD_REQUEST, "nothing sent");
        }
        JsonObject r = new JsonObject();
        r.addProperty(field, value);
        return ok(r);
    }

    static JsonObject ok(JsonObject response) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", OK);
        meta.addProperty("msg", "success");
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        reply.add("response", response);
        return reply;
    }

    static JsonObject fail(int code, String msg) {
        return fail(code, msg, null);
    }

    static JsonObject fail(int code, String msg, String sid) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("msg", msg);
        meta.addProperty("error", msg);
        if (sid != null) {
            meta.addProperty("sid", sid);
        }
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        return reply;
    }

    private static String key(String phoneCc, String phone) {
        return (isEmpty(phoneCc) ? "86" : phoneCc.replace("+", "")) + ":" + phone;
    }

    private static String device(Map<String, String> p) {
        String gid = p.get("gid");
        return isEmpty(gid) ? String.valueOf(p.get("mt_g")) : gid;
    }

    private String token(String prefix) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix).append('_');
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private String randomLetters(int n) {
        String letters = "abcdefghjkmnpqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }

    /** Seconds after which the client is told to refresh its token (setting "stub.account.refresh_after"). */
    private static long refreshAfter() {
        return Long.getLong("stub.account.refresh_after", ACCESS_TTL / 2);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The e-mail login may send the password as typed or already hashed. */
    private static String md5OrSelf(String password) {
        if (password != null && password.matches("[0-9a-fA-F]{32}")) {
            return password;
        }
        return md5(String.valueOf(password));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(read(exchange.getRequestBody()), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
