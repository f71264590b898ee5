/*
 * Stand-in for the app's own back end (ServerAPI: the v1/... POST endpoints under the envelope
 * {ok, code, msg, hint, data}), which can't be had here. It keeps doctors, sessions,
 * consultations, diagnoses, templates, phrases, likes and services in memory, seeded from the
 * plain data file stubs/server/api-seed.json, and answers in the shapes the app's beans read.
 * A session comes from the account SDK's token (checked against the account stand-in,
 * stub.account.url) or from a mobile number and the code sent to it; every doctor endpoint
 * refuses a request without a valid Access-Token. The upload token is signed for the upload
 * stand-in's bucket (stub.upload.url): the doctor's folder as a key prefix, answered in this API's envelope. The IM address handed out in the app config is stub.im.url.
 * Its own /stub/ paths play the parts a real server's staff or a phone would:
 * /stub/sms?mobile= (the code sent), /stub/review?doctorNo=&pass=1|0 (the certification review, whose
 * result goes to the doctor's app as a push to the uid alias it bound, through the push stand-in).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class ApiStub implements StubServer.Module {
    static final File SEED = new File(System.getProperty("basedir", "."), "stubs/server/api-seed.json");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private JsonObject seed;
    private final Map<String, JsonObject> doctors = new HashMap<>();      // doctorNo -> profile
    private final Map<String, String> sessions = new HashMap<>();         // access token -> doctorNo
    private final Map<String, String> smsCodes = new HashMap<>();         // mobile -> code
    private final Map<String, Long> devices = new HashMap<>();            // udid -> id
    private final List<JsonObject> consultations = new ArrayList<>();
    private final Map<String, List<JsonObject>> templates = new HashMap<>();
    private final Map<String, List<JsonObject>> phrases = new HashMap<>();
    private final Map<String, List<JsonObject>> services = new HashMap<>();
    private final Set<String> likes = new HashSet<>();
    private final Map<String, JsonObject> wallets = new HashMap<>();     // doctorNo -> balance, income, months
    private long nextId = 1000;
    private static volatile ApiStub running;

    @Override
    public String name() {
        return "api";
    }

    @Override
    public String start() throws Exception {
        running = this;
        load();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void load() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement d : seed.getAsJsonArray("doctors")) {
            doctors.put(str(d.getAsJsonObject(), "doctorNo"), d.getAsJsonObject().deepCopy());
        }
        for (JsonElement c : seed.getAsJsonArray("consultations")) {
            consultations.add(c.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, JsonElement> w : seed.getAsJsonObject("wallets").entrySet()) {
            wallets.put(w.getKey(), w.getValue().getAsJsonObject().deepCopy());
        }
        // Banners and splashes carry their param as JSON text (the pop-up carries it as an object).
        for (String list : new String[]{"banners", "festivalSplash"}) {
            for (JsonElement e : seed.getAsJsonArray(list)) {
                JsonObject b = e.getAsJsonObject();
                if (b.has("param") && b.get("param").isJsonObject()) {
                    b.addProperty("param", gson.toJson(b.get("param")));
                }
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            byte[] raw = readAll(ex.getRequestBody());
            JsonObject body = new JsonObject();
            if (raw.length > 0) {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    body = e.getAsJsonObject();
                }
            }
            if (path.startsWith("stub/")) {
                for (String kv : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        body.addProperty(kv.substring(0, i), kv.substring(i + 1));
                    }
                }
            }
            JsonElement reply;
            synchronized (this) {
                reply = route(path, body, ex.getRequestHeaders().getFirst("Access-Token"));
            }
            byte[] out = gson.toJson(reply == null ? fail("404", "no such endpoint") : reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ routing

    private JsonElement route(String path, JsonObject b, String token) throws Exception {
        switch (path) {
            case "stub/sms":
                return smsCodes.containsKey(str(b, "mobile")) ? ok(new JsonPrimitive(smsCodes.get(str(b, "mobile")))) : fail("404", "no code");
            case "stub/review": {
                JsonObject d = doctors.get(str(b, "doctorNo"));
                if (d == null) {
                    return fail("404", "no such doctor");
                }
                int status = "1".equals(str(b, "pass")) ? 3 : 1;
                d.addProperty("doctorStatus", status);
                PushStub.publishToUid(str(d, "userNo"), reviewPush(status));
                return ok(d);
            }
            case "v1/mobile/sendCode": {
                String mobile = str(b, "mobile");
                if (!mobile.matches("\\d{5,15}")) {
                    return fail("100001", "手机号格式不正确");
                }
                smsCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
                return ok(new JsonPrimitive("验证码已发送"));
            }
            case "v1/common/mobile/sendCode":
                // Answered bare (the call reads a plain string), after the same check.
                return str(b, "mobile").matches("\\d{5,15}") ? new JsonPrimitive("ok") : new JsonPrimitive("手机号格式不正确");
            case "v1/mobile/token": {
                String mobile = str(b, "mobile");
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(str(b, "inputCode"))) {
                    return fail("100002", "验证码错误");
                }
                smsCodes.remove(mobile);
                return ok(login(doctorByPhone(mobile)));
            }
            case "v1/login/mtChangeToken":
            case "v1/auth/authentic/changeToken": {
                JsonObject account = account(str(b, "mtToken"));
                if (account == null) {
                    return fail("100401", "账号登录已失效，请重新登录");
                }
                JsonObject d = doctorByPhone(str(account, "phone").isEmpty() ? "uid" + str(account, "id") : str(account, "phone"));
                d.addProperty("accountToken", str(b, "mtToken"));
                return ok(login(d));
            }
            case "v1/common/verificationCode/getVerificationCode":
                return ok(new JsonObject());
            case "v1/app/getAppConfig": {
                JsonObject c = seed.getAsJsonObject("config").deepCopy();
                c.addProperty("imServerUrl", System.getProperty("stub.im.url", ""));
                return ok(c);
            }
            case "v1/app/getAppInfo": {
                JsonObject r = new JsonObject();
                r.addProperty("code", "000000");
                r.add("data", seed.get("appInfo"));
                return r;
            }
            case "v1/device/saveDeviceInfo": {
                String udid = str(b, "udid");
                if (udid.isEmpty()) {
                    return fail("100003", "缺少设备标识");
                }
                if (!devices.containsKey(udid)) {
                    devices.put(udid, ++nextId);
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", devices.get(udid));
                return ok(r);
            }
            case "v1/banner/getFestivalSplash":
                return ok(seed.get("festivalSplash"));
            case "v1/banner/getBannerList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("banners")) {
                    if (num(e.getAsJsonObject(), "position") == num(b, "position")) {
                        list.add(e);
                    }
                }
                return ok(list);
            }
            default:
                break;
        }
        String doctorNo = token == null ? null : sessions.get(token);
        if ("/v1/doctor/checkDoctor".equals("/" + path) && doctorNo == null) {
            JsonObject account = account(str(b, "mtToken"));
            doctorNo = account == null ? null : str(doctorByPhone(str(account, "phone").isEmpty() ? "uid" + str(account, "id") : str(account, "phone")), "doctorNo");
        }
        if (doctorNo == null) {
            return path.startsWith("v1/") ? fail("100401", "登录已失效，请重新登录") : null;
        }
        return doctorRoute(path, b, doctors.get(doctorNo), token);
    }

    private JsonElement doctorRoute(String path, JsonObject b, JsonObject d, String token) throws Exception {
        String no = str(d, "doctorNo");
        switch (path) {
            case "v1/auth/authentic/logout":
                sessions.remove(token);
                return ok(new JsonObject());
            case "v1/banner/getPopupWindow":
                // The pop-up is offered on the first request of a session only.
                return ok(num(b, "requestNum") == 0 ? seed.get("popup") : new JsonObject());
            case "v1/doctor/getDoctorInfoDetail":
                return ok(d);
            case "v1/doctor/checkDoctor": {
                JsonObject r = new JsonObject();
                r.addProperty("type", 1);
                r.addProperty("status", num(d, "doctorStatus"));
                r.addProperty("checkResultStr", str(seed.getAsJsonObject("auditTexts").getAsJsonObject(String.valueOf(Math.min(3, num(d, "doctorStatus")))), "serviceText"));
                r.addProperty("actionTex", num(d, "doctorStatus") == 3 ? "" : "去认证");
                JsonArray list = new JsonArray();
                list.add(r);
                return ok(list);
            }
            case "v1/doctor/saveDoctor":
            case "v1/doctor/doctor/createDcotorInfo":
                // The name comes from the real-name check, not from this form.
                for (String key : new String[]{"hospitalNo", "departmentNo", "jobTitleNo"}) {
                    if (str(b, key).isEmpty()) {
                        return fail("100010", "请完善医生信息");
                    }
                }
                updateDoctor(d, b);
                return ok(new JsonObject(), "保存成功");
            case "v1/doctor/updateDoctor":
                updateDoctor(d, b);
                return ok(new JsonObject(), "修改成功");
            case "v1/doctor/saveOrUpdatePictures": {
                JsonArray pictures = b.has("pictures") && b.get("pictures").isJsonArray() ? b.getAsJsonArray("pictures") : new JsonArray();
                if (pictures.size() == 0) {
                    return fail("100011", "请上传资质照片");
                }
                d.add("pictures", pictures);
                d.addProperty("doctorStatus", 2);
                return ok(new JsonObject(), "提交成功");
            }
            case "v1/doctor/findAuditText": {
                JsonObject texts = seed.getAsJsonObject("auditTexts");
                String type = String.valueOf(num(b, "type"));
                return ok(texts.has(type) ? texts.get(type) : texts.get("0"));
            }
            case "v1/tokenObtain/getUploadToken":
                return uploadToken(no);
            case "v1/doctor/myQrCode": {
                JsonObject r = new JsonObject();
                r.addProperty("doctorNo", no);
                r.add("doctorQrCode", qr("https://qr.example/doctor/" + no));
                r.add("userQrCode", qr("https://qr.example/patient/" + no));
                return ok(r);
            }
            case "v1/hospital/getHospitalList":
                return ok(seed.get("hospitals"));
            case "v1/department/getDepartmentList":
                return ok(wrap(seed.getAsJsonArray("departments")));
            case "v1/doctor/common/departmentCommonList":
                return ok(seed.get("departments"));
            case "v1/jobTitle/getJobTitleList":
            case "v1/doctor/common/titlesList":
                return ok(seed.get("jobTitles"));
            case "v1/disease/getDiseaseList":
            case "v1/doctor/common/skillCommonList":
                return ok(seed.get("skills"));
            case "v1/doctor/index":
                return ok(home(d));
            // ---- consultations
            case "v1/doctor/consultation/queryEmergencyConList":
                return ok(page(listed(consults("waiting", null)), b));
            case "v1/doctor/consultation/receptEmergency": {
                JsonObject c = consult(str(b, "consultationNo"));
                if (c == null || !"waiting".equals(str(c, "state"))) {
                    return fail("100020", "该问诊已被接诊");
                }
                c.addProperty("state", "undeal");
                c.addProperty("doctorNo", no);
                c.addProperty("receptTime", System.currentTimeMillis());
                return ok(new JsonObject(), "接诊成功");
            }
            case "v1/doctor/consultation/undealList": {
                JsonObject r = page(listed(consults("undeal", no)), b);
                r.addProperty("undealNum", consults("undeal", no).size());
                return ok(r);
            }
            case "v1/consultation/detail": {
                JsonObject c = consult(str(b, "consultationNo"));
                if (c == null || !(no.equals(str(c, "doctorNo")) || "waiting".equals(str(c, "state")))) {
                    return fail("100021", "问诊不存在");
                }
                return ok(detail(c, d));
            }
            case "v1/doctor/consultation/createDiagnosis": {
                JsonObject c = consult(str(b, "consultationNo"));
                boolean modify = c != null && "done".equals(str(c, "state")) && num(c, "bought") != 1 && validUntil(c) > System.currentTimeMillis();
                if (c == null || !no.equals(str(c, "doctorNo")) || !("undeal".equals(str(c, "state")) || modify)) {
                    return fail("100022", "该问诊不可诊断");
                }
                JsonArray details = b.has("diagnosisDetails") && b.get("diagnosisDetails").isJsonArray() ? b.getAsJsonArray("diagnosisDetails") : new JsonArray();
                if (str(b, "drugstoreNo").isEmpty() || details.size() == 0) {
                    return fail("100023", "请完善诊断方案");
                }
                JsonObject diagnosis = new JsonObject();
                diagnosis.addProperty("drugstoreNo", str(b, "drugstoreNo"));
                diagnosis.addProperty("drugstoreName", storeName(str(b, "drugstoreNo")));
                diagnosis.addProperty("reviewTime", num(b, "reviewTime"));
                diagnosis.addProperty("diagnosisDate", System.currentTimeMillis());
                diagnosis.add("diagnosisDetails", details);
                c.add("diagnosis", diagnosis);
                c.addProperty("state", "done");
                if (!modify) {
                    credit(no, c);
                }
                if (num(b, "isSaveTemp") == 1) {
                    for (JsonElement e : details) {
                        JsonObject t = e.getAsJsonObject().deepCopy();
                        t.addProperty("drugstoreNo", str(b, "drugstoreNo"));
                        t.addProperty("reviewTime", num(b, "reviewTime"));
                        saveTemplate(no, t);
                    }
                }
                return ok(new JsonObject(), "提交成功");
            }
            case "v1/doctor/consultation/getHistoryConsultationList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : consults("done", no)) {
                    list.add(history(c));
                }
                return ok(page(list, b));
            }
            // ---- chat
            case "v1/consultation/chat/getChatInfo": {
                JsonObject c = latestWith(no, str(b, "targetId"));
                if (c == null) {
                    return fail("100030", "暂无问诊");
                }
                JsonObject r = new JsonObject();
                r.addProperty("consultationNo", str(c, "consultationNo"));
                r.addProperty("famName", str(c, "famName"));
                r.addProperty("chatStatus", num(c, "chatStatus"));
                r.addProperty("diagnosisStatus", "done".equals(str(c, "state")) ? 1 : 0);
                return ok(r);
            }
            case "v1/consultation/chat/getChatInfoListByIds": {
                JsonArray list = new JsonArray();
                if (b.has("targetIds") && b.get("targetIds").isJsonArray()) {
                    for (JsonElement id : b.getAsJsonArray("targetIds")) {
                        JsonObject c = latestWith(no, id.getAsString());
                        if (c != null) {
                            JsonObject r = new JsonObject();
                            r.addProperty("imUserNo", str(c, "imUserNo"));
                            r.addProperty("chatStatus", num(c, "chatStatus"));
                            list.add(r);
                        }
                    }
                }
                return ok(list);
            }
            case "v1/consultation/chat/closeChatService":
            case "v1/consultation/chat/closeChatByDoctor":
            case "v1/consultation/chat/reStartChatRoom": {
                JsonObject c = latestWith(no, str(b, "targetId"));
                if (c == null) {
                    return fail("100030", "暂无问诊");
                }
                boolean restart = path.endsWith("reStartChatRoom");
                c.addProperty("chatStatus", restart ? 0 : 1);
                if (b.has("endServiceMsg")) {
                    c.addProperty("endServiceMsg", str(b, "endServiceMsg"));
                }
                return ok(new JsonObject(), restart ? "已恢复问诊" : "已结束问诊");
            }
            case "v1/app/getConfigBasicsInfo":
                return ok(wrap(seed.getAsJsonArray("chatCloseReasons")));
            // ---- templates
            case "v1/doctor/getDiagnosisTemplateList":
                return ok(page(templatesOf(no), b));
            case "v1/doctor/getDiagnosisTemplate": {
                JsonArray list = new JsonArray();
                if (b.has("diseaseSubNoList") && b.get("diseaseSubNoList").isJsonArray()) {
                    for (JsonElement e : b.getAsJsonArray("diseaseSubNoList")) {
                        JsonObject t = template(no, e.getAsString());
                        if (t != null) { // only the diseases that have a template; the screen adds the rest
                            list.add(t);
                        }
                    }
                }
                return ok(list);
            }
            case "v1/doctor/checkDiagnosisTemplate":
                return ok(new JsonPrimitive(template(no, str(b, "diseaseSubNo")) != null));
            case "v1/doctor/saveDiagnosisTemplate":
            case "v1/doctor/updateDiagnosisTemplate":
            case "v1/doctor/diagnosis/updateDiagnosisTemplate": {
                if (str(b, "diseaseSubNo").isEmpty() || str(b, "drugstoreNo").isEmpty()) {
                    return fail("100040", "请完善模板信息");
                }
                if (path.endsWith("updateDiagnosisTemplate") && templateByNo(no, str(b, "diagnosisTemplateNo")) == null) {
                    return fail("100041", "模板不存在");
                }
                if (path.endsWith("saveDiagnosisTemplate") && template(no, str(b, "diseaseSubNo")) != null) {
                    return fail("100042", "该疾病已有模板");
                }
                saveTemplate(no, b.deepCopy());
                return ok(new JsonObject(), "保存成功");
            }
            case "v1/doctor/deleteDiagnosisTemplate": {
                JsonObject t = templateByNo(no, str(b, "diagnosisTemplateNo"));
                if (t == null) {
                    return fail("100041", "模板不存在");
                }
                templatesOf(no).remove(t);
                return ok(new JsonObject(), "删除成功");
            }
            // ---- diseases and drugs
            case "v1/disease/getDiseaseSubList":
                return ok(wrap(seed.getAsJsonArray("diseaseClasses")));
            case "v1/doctor/search/getDiseaseHotWord": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("hotDiseases")) {
                    list.add(disease(no, e.getAsString()));
                }
                return ok(list);
            }
            case "v1/disease/searchDiseaseSub": {
                List<JsonObject> list = new ArrayList<>();
                String key = str(b, "diseaseSubName");
                for (JsonObject s : subs()) {
                    if (!key.isEmpty() && str(s, "diseaseSubName").contains(key)) {
                        list.add(disease(no, str(s, "diseaseSubNo")));
                    }
                }
                return ok(page(list, b));
            }
            case "v1/disease/saveDiseaseSub": {
                String name = str(b, "diseaseSubName").trim();
                JsonObject cls = null;
                for (JsonElement e : seed.getAsJsonArray("diseaseClasses")) {
                    if (str(e.getAsJsonObject(), "diseaseNo").equals(str(b, "diseaseNo"))) {
                        cls = e.getAsJsonObject();
                    }
                }
                if (cls == null || name.isEmpty()) {
                    return fail("100050", "请选择疾病分类并填写名称");
                }
                for (JsonObject s : subs()) {
                    if (str(s, "diseaseSubName").equals(name)) {
                        return fail("100051", "该疾病已存在");
                    }
                }
                JsonObject s = new JsonObject();
                s.addProperty("diseaseSubNo", "DS" + (++nextId));
                s.addProperty("diseaseSubName", name);
                cls.getAsJsonArray("list").add(s);
                return ok(s);
            }
            case "v1/drugstore/getDrugstoreList":
                return ok(seed.get("drugstores"));
            case "v1/goods/getGoodsList":
                return ok(page(drugs(b), b));
            case "v1/goods/suggest": {
                JsonArray names = new JsonArray();
                for (JsonObject m : drugs(b)) {
                    names.add(str(m, "drugName"));
                }
                return ok(names);
            }
            case "v1/goods/getDrugInfo": {
                for (JsonElement e : seed.getAsJsonArray("drugs")) {
                    JsonObject m = e.getAsJsonObject();
                    if (str(m, "drugNo").equals(str(b, "drugNo"))) {
                        JsonObject r = new JsonObject();
                        r.addProperty("imageURL", str(m, "drugPicture"));
                        r.addProperty("drugNo", str(m, "drugNo"));
                        r.addProperty("name", str(m, "drugName"));
                        r.addProperty("tips", str(m, "tips"));
                        r.add("detail", m.get("detail"));
                        return ok(r);
                    }
                }
                return fail("100060", "药品不存在");
            }
            // ---- services
            case "v1/doctor/queryServicelist":
            case "v1/doctor/applyConsultAuthList": {
                JsonArray list = new JsonArray();
                for (JsonObject s : servicesOf(no)) {
                    if (s.get("opened").getAsBoolean() == path.endsWith("queryServicelist")) {
                        list.add(s);
                    }
                }
                return ok(list);
            }
            case "v1/doctor/applyConsultAuth": {
                JsonObject s = service(no, str(b, "consultAuthNo"));
                if (s == null || s.get("opened").getAsBoolean() || !str(s, "auditStatus").isEmpty()) {
                    return fail("100070", "该服务不可申请");
                }
                // "0": waiting for review (the list draws it so); empty: not applied for yet.
                s.addProperty("auditStatus", "0");
                s.addProperty("desc", "审核中");
                s.addProperty("clickMsg", "审核中");
                return ok(new JsonObject(), "申请已提交");
            }
            case "v1/doctor/queryStyleText": {
                JsonObject s = service(no, str(b, "consultAuthNo"));
                return s == null ? fail("100071", "服务不存在") : ok(s);
            }
            case "v1/doctor/updateDoctorPrice": {
                JsonObject s = service(no, str(b, "consultAuthNo"));
                double price;
                try {
                    price = Double.parseDouble(str(b, "price"));
                } catch (NumberFormatException e) {
                    price = -1;
                }
                // The price comes in fen; the limit (styleText2) is in yuan.
                if (s == null || !s.get("opened").getAsBoolean() || price <= 0 || price > num(s, "styleText2") * 100) {
                    return fail("100072", "请输入正确的价格");
                }
                s.addProperty("price", str(b, "price"));
                return ok(new JsonPrimitive(true));
            }
            // ---- encyclopedia and content
            case "v1/content/getEncyclopediasList": {
                Map<String, JsonArray> groups = new TreeMap<>();
                for (JsonElement e : seed.getAsJsonArray("encyclopedias")) {
                    groups.computeIfAbsent(str(e.getAsJsonObject(), "firstPinyin"), k -> new JsonArray()).add(e);
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("firstPinyin", g.getKey());
                    o.add("encyclopediasList", g.getValue());
                    list.add(o);
                }
                return ok(list);
            }
            case "v1/content/getEncyclopedias": {
                JsonObject e = encyclopedia(str(b, "contNo"));
                if (e == null) {
                    return fail("100080", "内容不存在");
                }
                e.addProperty("browseCount", num(e, "browseCount") + 1);
                JsonObject r = e.deepCopy();
                r.addProperty("star", likes.contains(no + "/" + str(e, "contNo")) ? "1" : "0");
                return ok(r);
            }
            case "v1/content/queryEncyclopediasByName": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("encyclopedias")) {
                    if (!str(b, "contTitle").isEmpty() && str(e.getAsJsonObject(), "contTitle").contains(str(b, "contTitle"))) {
                        list.add(e.getAsJsonObject());
                    }
                }
                return ok(page(list, b));
            }
            case "v1/click/addLike": {
                JsonObject e = encyclopedia(str(b, "no"));
                if (e == null) {
                    return fail("100080", "内容不存在");
                }
                if (!likes.add(no + "/" + str(e, "contNo"))) {
                    return fail("100081", "已经赞过了");
                }
                e.addProperty("starCount", num(e, "starCount") + 1);
                return ok(new JsonObject());
            }
            case "v1/content/getContentList":
                return ok(page(objects(seed.getAsJsonArray("articles")), b));
            case "v1/cms/queryArticle":
                return ok(page(objects(seed.getAsJsonArray("articles")), b).get("list"));
            case "v1/systemMessage/newInfo": {
                List<JsonObject> list = systemMessages();
                return ok(list.isEmpty() ? new JsonObject() : list.get(0));
            }
            case "v1/systemMessage/list":
                return ok(b.has("pageSize") ? page(systemMessages(), b) : wrap(toArray(systemMessages())));
            // ---- wallet
            case "v1/wallet/queryUserAccount": {
                JsonObject w = walletOf(no);
                JsonObject r = new JsonObject();
                r.add("balance", w.get("balance"));
                r.add("totalIncome", w.get("totalIncome"));
                return ok(r);
            }
            case "v1/wallet/getWalletMonthFlowList":
                return ok(page(objects(walletOf(no).getAsJsonArray("months")), b));
            // ---- phrases
            case "v1/doctor/queryPhraseList":
                return ok(toArray(phrasesOf(no)));
            case "v1/doctor/savePhrase": {
                String text = str(b, "phraseContent").trim();
                if (text.isEmpty()) {
                    return fail("100090", "请输入常用语");
                }
                phrasesOf(no).add(phrase(no, text));
                return ok(new JsonObject(), "保存成功");
            }
            case "v1/doctor/updatePhrase":
            case "v1/doctor/delPhrase": {
                for (JsonObject p : phrasesOf(no)) {
                    if (str(p, "phraseNo").equals(str(b, "phraseNo"))) {
                        if (path.endsWith("delPhrase")) {
                            phrasesOf(no).remove(p);
                        } else if (str(b, "phraseContent").trim().isEmpty()) {
                            return fail("100090", "请输入常用语");
                        } else {
                            p.addProperty("phraseContent", str(b, "phraseContent").trim());
                        }
                        return ok(new JsonObject());
                    }
                }
                return fail("100091", "常用语不存在");
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ doctors and sessions

    private JsonObject doctorByPhone(String phone) {
        for (JsonObject d : doctors.values()) {
            if (phone.equals(str(d, "phone"))) {
                return d;
            }
        }
        long n = ++nextId;
        JsonObject d = new JsonObject();
        d.addProperty("phone", phone);
        d.addProperty("doctorNo", "D" + n);
        d.addProperty("userNo", String.valueOf(100000 + n)); // numeric: the app reads it as a long (push alias)
        d.addProperty("imUserNo", String.valueOf(900000 + n));
        d.addProperty("doctorStatus", 0);
        d.addProperty("idcardStatus", 0);
        // every field of the profile the app reads, "" until the doctor fills it in
        for (String key : new String[]{"doctorName", "doctorGender", "figureUrl", "signatureUrl", "doctorAbstract", "doctorIntroduce",
                "hospitalNo", "hospitalName", "departmentNo", "departmentName", "jobTitleNo", "jobTitleName",
                "schoolTitleNo", "schoolTitleName", "eduTitleNo", "eduTitleName"}) {
            d.addProperty(key, "");
        }
        d.add("diseaseNos", new JsonArray());
        d.add("pictures", new JsonArray());
        doctors.put(str(d, "doctorNo"), d);
        return d;
    }

    private JsonObject login(JsonObject d) {
        String token = "at-" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, str(d, "doctorNo"));
        JsonObject user = new JsonObject();
        user.addProperty("userNo", str(d, "userNo"));
        user.addProperty("imUserNo", str(d, "imUserNo"));
        user.addProperty("imAppId", "1");
        user.addProperty("userPhone", str(d, "phone"));
        user.addProperty("accessToken", token);
        user.addProperty("accountToken", str(d, "accountToken"));
        user.addProperty("screenName", str(d, "doctorName"));
        return user;
    }

    /** The IM user number of the doctor whose session this access token is, or null (the IM server's login check). */
    static String imUserNo(String accessToken) {
        ApiStub api = running;
        if (api == null) {
            return null;
        }
        synchronized (api) {
            String doctorNo = api.sessions.get(accessToken);
            return doctorNo == null ? null : str(api.doctors.get(doctorNo), "imUserNo");
        }
    }

    /** The account stand-in's user behind an account token, or null when the token is not valid. */
    private JsonObject account(String mtToken) {
        String base = System.getProperty("stub.account.url");
        if (mtToken.isEmpty() || base == null) {
            return null;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/users/show_current.json").openConnection();
            c.setRequestProperty("Access-Token", mtToken);
            JsonObject r = JsonParser.parseString(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
            if (r.getAsJsonObject("meta").get("code").getAsInt() != 0) {
                return null;
            }
            return r.getAsJsonObject("response").getAsJsonObject("user");
        } catch (Exception e) {
            return null;
        }
    }

    private void updateDoctor(JsonObject d, JsonObject b) {
        for (String key : new String[]{"doctorName", "doctorGender", "figureUrl", "signatureUrl", "doctorAbstract", "doctorIntroduce",
                "hospitalNo", "departmentNo", "jobTitleNo", "schoolTitleNo", "eduTitleNo"}) {
            if (!str(b, key).isEmpty()) {
                d.addProperty(key, str(b, key));
            }
        }
        d.addProperty("hospitalName", name(seed.getAsJsonArray("hospitals"), "hospitalNo", str(d, "hospitalNo"), "hospitalName"));
        d.addProperty("departmentName", name(seed.getAsJsonArray("departments"), "departmentNo", str(d, "departmentNo"), "departmentName"));
        JsonObject titles = seed.getAsJsonObject("jobTitles");
        d.addProperty("jobTitleName", name(titles.getAsJsonArray("hospitalTitleList"), "titleNo", str(d, "jobTitleNo"), "titleName"));
        d.addProperty("schoolTitleName", name(titles.getAsJsonArray("schoolTitleList"), "titleNo", str(d, "schoolTitleNo"), "titleName"));
        d.addProperty("eduTitleName", name(titles.getAsJsonArray("academicTitleList"), "titleNo", str(d, "eduTitleNo"), "titleName"));
        if (b.has("diseaseNos") && b.get("diseaseNos").isJsonArray()) {
            JsonArray skills = new JsonArray();
            JsonObject all = seed.getAsJsonObject("skills");
            for (JsonElement e : b.getAsJsonArray("diseaseNos")) {
                String sn = e.isJsonObject() ? str(e.getAsJsonObject(), "diseaseNo") : e.getAsString();
                String sName = name(all.getAsJsonArray("diseaseList"), "diseaseNo", sn, "diseaseName");
                if (sName.isEmpty()) {
                    sName = name(all.getAsJsonArray("faceList"), "diseaseNo", sn, "diseaseName");
                }
                JsonObject s = new JsonObject();
                s.addProperty("diseaseNo", sn);
                s.addProperty("diseaseName", sName);
                skills.add(s);
            }
            d.add("diseaseNos", skills);
        }
    }

    private JsonObject home(JsonObject d) {
        String no = str(d, "doctorNo");
        int status = num(d, "doctorStatus");
        JsonObject r = new JsonObject();
        JsonArray functions = new JsonArray();
        functions.add(function(1, "问题池", consults("waiting", null).size(), "去接诊"));
        functions.add(function(2, "待办诊断", consults("undeal", no).size(), "去处理"));
        r.add("functionList", functions);
        JsonArray infos = new JsonArray();
        String[] titles = {"病例记录", "诊断表", "专业服务", "我的名片"};
        for (int i = 0; i < titles.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("type", i + 1);
            o.addProperty("title", titles[i]);
            o.addProperty("logo", "");
            infos.add(o);
        }
        r.add("diagnosisInfo", infos);
        r.add("banners", bannersAt(1));
        r.add("adList", bannersAt(2));
        r.addProperty("loginInfo", str(d, "doctorName").isEmpty() ? "您好，医生" : "您好，" + str(d, "doctorName") + "医生");
        List<JsonObject> cyclopedias = objects(seed.getAsJsonArray("encyclopedias"));
        cyclopedias.sort(Comparator.comparingInt((JsonObject o) -> num(o, "browseCount")).reversed());
        JsonArray top = new JsonArray();
        if (!cyclopedias.isEmpty()) {
            top.add(cyclopedias.get(0));
        }
        r.add("encyclopediasList", top);
        r.addProperty("needAuthz", status == 0 ? 1 : 0);
        if (status != 3) {
            JsonObject tip = new JsonObject();
            tip.addProperty("title", status == 2 ? "资料审核中" : "完善认证信息");
            tip.addProperty("childrenTitle", str(seed.getAsJsonObject("auditTexts").getAsJsonObject(String.valueOf(status)), "serviceText"));
            r.add("authzTips", tip);
        }
        return r;
    }

    /** The review's result as the push kit's payload: the app's action {cmd, param} as JSON text inside extra. */
    private String reviewPush(int status) {
        JsonObject param = new JsonObject();
        param.addProperty("status", status);
        JsonObject action = new JsonObject();
        action.addProperty("cmd", "d/review/result");
        action.add("param", param);
        JsonObject extra = new JsonObject();
        extra.addProperty("action", gson.toJson(action));
        JsonObject push = new JsonObject();
        push.addProperty("id", "RV" + (++nextId));
        push.addProperty("title", status == 3 ? "认证已通过" : "认证未通过");
        push.addProperty("desc", str(seed.getAsJsonObject("auditTexts").getAsJsonObject(String.valueOf(status)), "serviceText"));
        push.addProperty("sdk_uri", "mtpushsdk://p?task_type=1");
        push.addProperty("extra", gson.toJson(extra));
        return gson.toJson(push);
    }

    private JsonObject function(int type, String title, int num, String btn) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("num", num);
        o.addProperty("btnText", btn);
        return o;
    }

    private JsonArray bannersAt(int position) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            if (num(e.getAsJsonObject(), "position") == position) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * The app uploads each picture as key + "/" + its file name, several with one token, and reads
     * the answer as this API's envelope with data.url: so the key is the doctor's folder, the token
     * allows that folder as a prefix and sets the answer (signed for the upload stand-in's bucket).
     */
    private JsonElement uploadToken(String doctorNo) throws Exception {
        if (System.getProperty("stub.upload.url") == null) {
            return fail("100100", "上传服务不可用");
        }
        String folder = "doctor/" + doctorNo;
        JsonObject t = new JsonObject();
        t.addProperty("token", UploadStub.prefixToken(folder + "/", "{\"ok\":true,\"code\":\"000000\",\"msg\":\"success\",\"data\":{\"url\":\"$(url)\"}}"));
        t.addProperty("key", folder);
        return ok(t);
    }

    // ------------------------------------------------------------------ consultations

    private List<JsonObject> consults(String state, String doctorNo) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : consultations) {
            if (state.equals(str(c, "state")) && (doctorNo == null || doctorNo.equals(str(c, "doctorNo")))) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
        return list;
    }

    /** The list rows show their "yob" as the patient's age: the lists answer the age there, as the detail does in "age". */
    private static List<JsonObject> listed(List<JsonObject> list) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) {
            JsonObject row = c.deepCopy();
            row.addProperty("yob", age(c));
            rows.add(row);
        }
        return rows;
    }

    private static String age(JsonObject c) {
        return str(c, "yob").isEmpty() ? "" : String.valueOf(java.time.Year.now().getValue() - Integer.parseInt(str(c, "yob")));
    }

    private JsonObject consult(String consultationNo) {
        for (JsonObject c : consultations) {
            if (str(c, "consultationNo").equals(consultationNo)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject latestWith(String doctorNo, String imUserNo) {
        JsonObject latest = null;
        for (JsonObject c : consultations) {
            if (doctorNo.equals(str(c, "doctorNo")) && str(c, "imUserNo").equals(imUserNo)
                    && (latest == null || c.get("createTime").getAsLong() > latest.get("createTime").getAsLong())) {
                latest = c;
            }
        }
        return latest;
    }

    private long validUntil(JsonObject c) {
        long from = c.has("diagnosis") ? c.getAsJsonObject("diagnosis").get("diagnosisDate").getAsLong() : c.get("createTime").getAsLong();
        return from + 7L * 24 * 3600 * 1000;
    }

    private JsonObject detail(JsonObject c, JsonObject d) {
        JsonObject r = new JsonObject();
        String state = str(c, "state");
        // A solution is valid (1) for a week after it is given, then lapses (0); 2 once the drugs are bought.
        long expires = validUntil(c);
        r.addProperty("consultationStatus", "waiting".equals(state) ? 0 : "undeal".equals(state) ? 1
                : num(c, "bought") == 1 ? 2 : expires > System.currentTimeMillis() ? 1 : 0);
        JsonObject doctor = new JsonObject();
        doctor.addProperty("doctorName", str(d, "doctorName"));
        doctor.addProperty("signatureUrl", str(d, "signatureUrl"));
        doctor.addProperty("reConsTips", str(seed.getAsJsonObject("config"), "reConsTips"));
        doctor.add("signatures", new JsonArray());
        r.add("doctorInfoRes", doctor);
        r.addProperty("reportExpireDate", expires);
        JsonObject s = new JsonObject();
        for (String key : new String[]{"consultationNo", "famName", "gender", "message", "sickTime", "imUserNo", "drugAllergyHistory", "procreationStatus"}) {
            s.addProperty(key, str(c, key));
        }
        s.addProperty("age", str(c, "yob").isEmpty() ? 0 : java.time.Year.now().getValue() - Integer.parseInt(str(c, "yob")));
        s.addProperty("totalFee", num(c, "totalFee"));
        s.addProperty("consultationTime", c.get("createTime").getAsLong());
        JsonArray points = new JsonArray();
        if (!str(c, "point").isEmpty()) {
            points.add(str(c, "point"));
        }
        s.add("pointList", points);
        s.add("imageList", c.get("symptomImageList"));
        s.add("usedMedicineList", new JsonArray());
        r.add("consultationDetails", s);
        if (c.has("diagnosis")) {
            JsonObject dx = c.getAsJsonObject("diagnosis").deepCopy();
            dx.addProperty("consultationNo", str(c, "consultationNo"));
            dx.addProperty("doctorNo", str(c, "doctorNo"));
            r.add("diagnosisInfo", dx);
        }
        return r;
    }

    private JsonObject history(JsonObject c) {
        JsonObject h = new JsonObject();
        h.addProperty("avatarUrl", "");
        h.addProperty("famName", str(c, "famName"));
        h.addProperty("gender", str(c, "gender"));
        h.addProperty("userAge", age(c));
        h.addProperty("consultAuthNo", str(c, "consultAuthNo"));
        h.addProperty("consultationNo", str(c, "consultationNo"));
        h.addProperty("buyStatus", 0);
        JsonArray names = new JsonArray();
        if (c.has("diagnosis")) {
            for (JsonElement e : c.getAsJsonObject("diagnosis").getAsJsonArray("diagnosisDetails")) {
                names.add(diseaseName(str(e.getAsJsonObject(), "diseaseSubNo")));
            }
        }
        h.add("diseaseSubNames", names);
        return h;
    }

    // ------------------------------------------------------------------ wallets

    /** The doctor's wallet (amounts in fen); a doctor without income starts at 0 with no months. */
    private JsonObject walletOf(String doctorNo) {
        return wallets.computeIfAbsent(doctorNo, k -> {
            JsonObject w = new JsonObject();
            w.addProperty("balance", 0);
            w.addProperty("totalIncome", 0);
            w.add("months", new JsonArray());
            return w;
        });
    }

    /** A diagnosed consultation's fee goes to the doctor: balance, total income and the month's entries (newest first). */
    private void credit(String doctorNo, JsonObject c) {
        JsonObject w = walletOf(doctorNo);
        long fee = num(c, "totalFee");
        w.addProperty("balance", w.get("balance").getAsLong() + fee);
        w.addProperty("totalIncome", w.get("totalIncome").getAsLong() + fee);
        String monthTime = java.time.YearMonth.now().toString();
        JsonArray months = w.getAsJsonArray("months");
        JsonObject month = months.size() > 0 && str(months.get(0).getAsJsonObject(), "monthTime").equals(monthTime)
                ? months.get(0).getAsJsonObject() : null;
        if (month == null) {
            month = new JsonObject();
            month.addProperty("monthTime", monthTime);
            month.addProperty("monthMoney", "0");
            month.add("detailList", new JsonArray());
            JsonArray sorted = new JsonArray();
            sorted.add(month);
            sorted.addAll(months);
            w.add("months", sorted);
        }
        month.addProperty("monthMoney", String.valueOf(Long.parseLong(str(month, "monthMoney")) + fee));
        JsonObject flow = new JsonObject();
        flow.addProperty("type", "1");
        flow.addProperty("flowName", name(seed.getAsJsonArray("services"), "consultAuthNo", str(c, "consultAuthNo"), "consultAuthName") + "收入");
        flow.addProperty("flowAmt", String.valueOf(fee));
        flow.addProperty("flowType", "1");
        flow.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        JsonArray details = new JsonArray();
        details.add(flow);
        details.addAll(month.getAsJsonArray("detailList"));
        month.add("detailList", details);
    }

    // ------------------------------------------------------------------ templates, diseases, drugs

    private List<JsonObject> templatesOf(String doctorNo) {
        return templates.computeIfAbsent(doctorNo, k -> new ArrayList<>());
    }

    private JsonObject template(String doctorNo, String diseaseSubNo) {
        for (JsonObject t : templatesOf(doctorNo)) {
            if (str(t, "diseaseSubNo").equals(diseaseSubNo)) {
                return t;
            }
        }
        return null;
    }

    private JsonObject templateByNo(String doctorNo, String templateNo) {
        for (JsonObject t : templatesOf(doctorNo)) {
            if (str(t, "diagnosisTemplateNo").equals(templateNo)) {
                return t;
            }
        }
        return null;
    }

    /** Stores a template for its disease, replacing the doctor's older one for the same disease. */
    private void saveTemplate(String doctorNo, JsonObject t) {
        JsonObject old = template(doctorNo, str(t, "diseaseSubNo"));
        t.addProperty("diagnosisTemplateNo", old != null ? str(old, "diagnosisTemplateNo") : "TP" + (++nextId));
        if (old != null) {
            templatesOf(doctorNo).remove(old);
        }
        String name = diseaseName(str(t, "diseaseSubNo"));
        t.addProperty("title", name);
        t.addProperty("diseaseSubName", name);
        t.addProperty("suffix", "诊断模板");
        t.addProperty("hasTemplate", 1);
        t.addProperty("drugstoreName", storeName(str(t, "drugstoreNo")));
        if (!t.has("list")) {
            t.add("list", new JsonArray());
        }
        templatesOf(doctorNo).add(t);
    }

    private List<JsonObject> subs() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : seed.getAsJsonArray("diseaseClasses")) {
            list.addAll(objects(c.getAsJsonObject().getAsJsonArray("list")));
        }
        return list;
    }

    private String diseaseName(String diseaseSubNo) {
        for (JsonObject s : subs()) {
            if (str(s, "diseaseSubNo").equals(diseaseSubNo)) {
                return str(s, "diseaseSubName");
            }
        }
        return "";
    }

    private JsonObject disease(String doctorNo, String diseaseSubNo) {
        JsonObject o = new JsonObject();
        o.addProperty("diseaseSubNo", diseaseSubNo);
        o.addProperty("diseaseSubName", diseaseName(diseaseSubNo));
        JsonObject t = template(doctorNo, diseaseSubNo);
        o.addProperty("hasTemplate", t == null ? 0 : 1);
        if (t != null) {
            o.addProperty("diagnosisTemplateNo", str(t, "diagnosisTemplateNo"));
        }
        return o;
    }

    private List<JsonObject> drugs(JsonObject b) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray wanted = b.has("diseaseNos") && b.get("diseaseNos").isJsonArray() ? b.getAsJsonArray("diseaseNos") : new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("drugs")) {
            JsonObject m = e.getAsJsonObject();
            boolean inStore = str(b, "drugstoreNo").isEmpty() || m.getAsJsonArray("drugstoreNos").contains(new JsonPrimitive(str(b, "drugstoreNo")));
            boolean forDisease = wanted.size() == 0 || !str(b, "drugName").isEmpty();
            for (JsonElement w : wanted) {
                forDisease |= m.getAsJsonArray("diseaseSubNos").contains(w);
            }
            if (inStore && forDisease && str(m, "drugName").contains(str(b, "drugName"))) {
                list.add(m);
            }
        }
        return list;
    }

    private String storeName(String drugstoreNo) {
        return name(seed.getAsJsonArray("drugstores"), "drugstoreNo", drugstoreNo, "drugstoreName");
    }

    // ------------------------------------------------------------------ services, content, phrases

    private List<JsonObject> servicesOf(String doctorNo) {
        return services.computeIfAbsent(doctorNo, k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("services")) {
                list.add(e.getAsJsonObject().deepCopy());
            }
            return list;
        });
    }

    private JsonObject service(String doctorNo, String consultAuthNo) {
        for (JsonObject s : servicesOf(doctorNo)) {
            if (str(s, "consultAuthNo").equals(consultAuthNo)) {
                return s;
            }
        }
        return null;
    }

    private JsonObject encyclopedia(String contNo) {
        for (JsonElement e : seed.getAsJsonArray("encyclopedias")) {
            if (str(e.getAsJsonObject(), "contNo").equals(contNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> systemMessages() {
        List<JsonObject> list = objects(seed.getAsJsonArray("systemMessages"));
        list.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, "pushTime"))).reversed());
        return list;
    }

    private List<JsonObject> phrasesOf(String doctorNo) {
        return phrases.computeIfAbsent(doctorNo, k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("phrases")) {
                list.add(phrase(k, e.getAsString()));
            }
            return list;
        });
    }

    private JsonObject phrase(String doctorNo, String text) {
        JsonObject p = new JsonObject();
        p.addProperty("phraseNo", "PH" + (++nextId));
        p.addProperty("doctorNo", doctorNo);
        p.addProperty("phraseContent", text);
        p.addProperty("orderBy", String.valueOf(nextId));
        return p;
    }

    private static JsonObject qr(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("qrCodeUrl", url);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    /** One page (pageNum from 1) of the list, with its total. */
    private static JsonObject page(List<JsonObject> all, JsonObject b) {
        int size = num(b, "pageSize") > 0 ? num(b, "pageSize") : 20;
        int pageNum = Math.max(1, num(b, "pageNum"));
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * size; i < Math.min(all.size(), pageNum * size); i++) {
            list.add(all.get(i));
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("total", all.size());
        return r;
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject r = new JsonObject();
        r.add("list", list);
        return r;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static String name(JsonArray list, String key, String value, String field) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return str(e.getAsJsonObject(), field);
            }
        }
        return "";
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonElement data) {
        return ok(data, "");
    }

    private static JsonObject ok(JsonElement data, String hint) {
        JsonObject r = new JsonObject();
        r.addProperty("ok", true);
        r.addProperty("code", "000000");
        r.addProperty("msg", hint.isEmpty() ? "success" : hint); // the words the app shows after an action
        r.addProperty("hint", hint);
        r.add("data", data);
        return r;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ok", false);
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.addProperty("hint", msg);
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }
}
