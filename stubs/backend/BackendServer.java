/*
 * Backend replacement server: a small working stand-in for the app's HTTP backend (the actions of
 * download/WeChatApi) and for the speed-test download, since neither can be reached here. It keeps
 * its state in memory, seeded from seed.txt beside it, and computes every answer from that state
 * and the request. JDK only (com.sun.net.httpserver); JSON with Gson, which the app already uses.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.args=8080
 * It prints its port and every SMS code it "sends". The phone side of a QR login is
 * GET /scan?scene=SCENE&phone=PHONE.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {

    /** The key that common/AesEncryptor encrypts account and password with. */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String TV_CLASSROOM = "A-Classroom";
    private static final int LESSON_MINUTES = 30;
    private static final int TUTOR_PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");

    static class Tutor {
        long tuid;
        String name, profile, score;
        int sex, camera;
        List<String> characters, styles, subjects, freeHours;
    }

    static class Account {
        long uid, coid;
        String phone, password, book, packageName, validDate;
        int quantity, used, vip;
    }

    static class Lesson {
        long clid, uid, tuid, serial;
        LocalDateTime start;
        String tool, password, course, category, subject;
    }

    private final Map<Long, Tutor> tutors = new LinkedHashMap<>();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final List<Lesson> lessons = new ArrayList<>();
    private final Map<String, String> loginCodes = new HashMap<>();
    private final Map<String, String> registerCodes = new HashMap<>();
    /** QR login scenes: the scene and the uid that confirmed it, 0 while unconfirmed. */
    private final Map<String, Long> scenes = new HashMap<>();
    private final Random random = new Random();
    private long nextUid = 1, nextClid = 1;
    private HttpServer server;

    public BackendServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) seed(line.split("\\|"));
            }
        }
    }

    private void seed(String[] f) {
        switch (f[0]) {
            case "tutor":
                Tutor t = new Tutor();
                t.tuid = Long.parseLong(f[1]);
                t.name = f[2];
                t.sex = Integer.parseInt(f[3]);
                t.camera = Integer.parseInt(f[4]);
                t.characters = list(f[5]);
                t.styles = list(f[6]);
                t.subjects = list(f[7]);
                t.score = f[8];
                t.profile = f[9];
                t.freeHours = list(f[10]);
                tutors.put(t.tuid, t);
                break;
            case "account":
                Account a = new Account();
                a.uid = Long.parseLong(f[1]);
                a.phone = f[2];
                a.password = f[3];
                a.coid = Long.parseLong(f[4]);
                a.book = f[5];
                a.packageName = f[6];
                a.quantity = Integer.parseInt(f[7]);
                a.used = Integer.parseInt(f[8]);
                a.validDate = f[9];
                a.vip = Integer.parseInt(f[10]);
                accounts.put(a.uid, a);
                nextUid = Math.max(nextUid, a.uid + 1);
                break;
            case "lesson":
                LocalDateTime start = LocalDate.now().plusDays(Long.parseLong(f[4])).atTime(LocalTime.parse(f[5]));
                Lesson l = newLesson(Long.parseLong(f[2]), Long.parseLong(f[3]), start, f[6]);
                l.clid = Long.parseLong(f[1]);
                l.course = f[7];
                l.category = f[8];
                l.subject = f[9];
                nextClid = Math.max(nextClid, l.clid + 1);
                break;
            default:
                throw new IllegalArgumentException("unknown seed record " + f[0]);
        }
    }

    private static List<String> list(String field) {
        return field.isEmpty() ? new ArrayList<String>() : Arrays.asList(field.split(","));
    }

    private Lesson newLesson(long uid, long tuid, LocalDateTime start, String tool) {
        Lesson l = new Lesson();
        l.clid = nextClid++;
        l.uid = uid;
        l.tuid = tuid;
        l.start = start;
        l.tool = tool;
        l.serial = 100000000L + random.nextInt(900000000);
        l.password = String.valueOf(100000 + random.nextInt(900000));
        lessons.add(l);
        return l;
    }

    /** Starts on the port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on port " + port);
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.endsWith("TestDownLoadSpeed.aspx")) {
                streamSpeedTest(exchange);
            } else if (path.startsWith("/qr") || path.startsWith("/img/")) {
                send(exchange, 200, "image/png", image(path.startsWith("/qr") ? Color.BLACK : Color.GRAY));
            } else if (path.startsWith("/audio/")) {
                send(exchange, 200, "audio/mpeg", Files.readAllBytes(Paths.get("src/main/assets/Syvotix.mp3")));
            } else if (path.equals("/scan")) {
                send(exchange, 200, "application/json; charset=utf-8", json(scan(q)));
            } else if (path.endsWith(".ashx")) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                send(exchange, 200, "application/json; charset=utf-8", json(action(q, base, ip)));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] json(JsonObject answer) {
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] image(Color color) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 120);
        g.setColor(color);
        g.fillRect(10, 10, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Sends 64 KiB every 100 ms for 5 s, a steady 640 KiB/s. */
    private static void streamSpeedTest(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, 0);
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < 50; i++) {
                out.write(chunk);
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException | IOException e) {
            // the client stopped reading
        }
    }

    // ---- answers

    private static JsonObject ok(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", "ok");
        return answer;
    }

    private static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", -1);
        answer.addProperty("msg", msg);
        return answer;
    }

    private synchronized JsonObject action(Map<String, String> q, String base, String ip) throws Exception {
        String action = q.getOrDefault("action", "");
        switch (action) {
            case "WechatGetVerificationCode":
                return sendCode(q.get("Telephone"), loginCodes, "login");
            case "WechatGetSMSCode":
                return sendCode(q.get("Phone"), registerCodes, "register");
            case "WechatLoginByVerificationCode":
                return loginByCode(q.get("Telephone"), q.get("code"), ip);
            case "WechatRegester":
                return register(q.get("Phone"), q.get("UserPwd"), q.get("code"));
            case "TVLoginByAccount":
                return loginByAccount(decrypt(q.get("UserAccount")), decrypt(q.get("UserPwd")), ip);
            case "WechatFightGroupCode":
                return qrCode(q.get("Scene"), base);
            case "ShowLoginSuccessUserInfo":
                return qrLoginResult(q.get("UniqueID"), ip);
            case "WechatGetCourseOrderList":
                return courseOrders(account(q.get("UID")));
            case "PrimarySchool_GetLessonListByStatus":
                return lessonList(account(q.get("UID")), number(q.get("status")), number(q.get("index")), number(q.get("Size")), base);
            case "ChangeTutorClassToolonTV":
                return changeTool(account(q.get("uId")), number(q.get("clid")));
            case "GetTutorTableListByCOIDTV":
                return myTutors(account(q.get("UID")), base);
            case "NewWechatStep2GetTutorAvilibelDuration":
                return tutorDuration(tutors.get((long) number(q.get("TUID"))), q.get("SelectTime"), base);
            case "GetTutorByTimeTV":
                return tutorsByTime(q, base);
            case "TVPointClass":
                return book(account(q.get("uId")), number(q.get("coid")), tutors.get((long) number(q.get("tuid"))), q.get("startTime"));
            default:
                return fail("unknown action: " + action);
        }
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Account account(String uid) {
        return uid == null ? null : accounts.get((long) number(uid));
    }

    private Account accountByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) return a;
        }
        return null;
    }

    private JsonObject sendCode(String phone, Map<String, String> codes, String kind) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("SMS " + kind + " code for " + phone + ": " + code);
        return ok(0);
    }

    private JsonObject loginByCode(String phone, String code, String ip) {
        Account a = accountByPhone(phone);
        if (a == null) return fail("手机号未注册");
        if (code == null || !code.equals(loginCodes.get(phone))) return fail("验证码错误");
        loginCodes.remove(phone);
        return userAnswer(a, ip);
    }

    private JsonObject register(String phone, String password, String code) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (accountByPhone(phone) != null) return fail("手机号已注册");
        if (code == null || !code.equals(registerCodes.get(phone))) return fail("验证码错误");
        if (password == null || password.isEmpty()) return fail("密码不能为空");
        registerCodes.remove(phone);
        Account a = new Account();
        a.uid = nextUid++;
        a.phone = phone;
        a.password = password;
        a.book = a.packageName = a.validDate = "";
        accounts.put(a.uid, a);
        return ok(0);
    }

    /** Reverses common/AesEncryptor: Base64 (line breaks allowed) of AES with the shared key. */
    private static String decrypt(String value) {
        if (value == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject loginByAccount(String phone, String password, String ip) {
        Account a = accountByPhone(phone);
        if (a == null || !a.password.equals(password)) return fail("账号或密码错误");
        return userAnswer(a, ip);
    }

    private JsonObject userAnswer(Account a, String ip) {
        JsonObject data = new JsonObject();
        data.addProperty("UID", a.uid);
        data.addProperty("DefaultCOID", a.coid);
        JsonArray coids = new JsonArray();
        if (a.coid != 0) coids.add(a.coid);
        data.add("COID", coids);
        data.addProperty("UserAccount", a.phone);
        data.addProperty("IP", ip);
        data.addProperty("IsVip", a.vip);
        JsonObject answer = ok(0);
        answer.add("data", data);
        return answer;
    }

    private JsonObject qrCode(String scene, String base) throws IOException {
        if (scene == null || scene.isEmpty()) return fail("Scene 不能为空");
        scenes.put(scene, 0L);
        System.out.println("QR scene " + scene + ": confirm with /scan?scene=" + URLEncoder.encode(scene, "UTF-8") + "&phone=PHONE");
        JsonObject answer = ok(0);
        answer.addProperty("data", base + "/qr?scene=" + URLEncoder.encode(scene, "UTF-8"));
        return answer;
    }

    /** The phone side of a QR login: the account with this phone confirms the scene. */
    private synchronized JsonObject scan(Map<String, String> q) {
        Account a = accountByPhone(q.get("phone"));
        if (!scenes.containsKey(q.get("scene"))) return fail("二维码不存在");
        if (a == null) return fail("手机号未注册");
        scenes.put(q.get("scene"), a.uid);
        return ok(0);
    }

    private JsonObject qrLoginResult(String uniqueId, String ip) {
        if (uniqueId == null) return fail("UniqueID 不能为空");
        String scene = new String(Base64.getMimeDecoder().decode(uniqueId), StandardCharsets.UTF_8);
        Long uid = scenes.get(scene);
        if (uid == null) return fail("二维码不存在");
        if (uid == 0) return fail("等待扫码确认");
        scenes.remove(scene);
        return userAnswer(accounts.get(uid), ip);
    }

    private JsonObject courseOrders(Account a) {
        if (a == null) return fail("用户不存在");
        JsonObject data = new JsonObject();
        data.addProperty("DefaultCOID", a.coid);
        JsonObject course = new JsonObject();
        course.addProperty("CatName", a.book);
        data.add("Course", course);
        JsonArray packages = new JsonArray();
        if (a.coid != 0) {
            JsonObject p = new JsonObject();
            p.addProperty("COID", a.coid);
            p.addProperty("UseCount", a.used);
            p.addProperty("LessonQuantity", a.quantity);
            p.addProperty("ValidDate", a.validDate);
            p.addProperty("CourseName", a.packageName);
            packages.add(p);
        }
        data.add("Package", packages);
        JsonObject answer = ok(0);
        answer.add("data", data);
        return answer;
    }

    private static boolean finished(Lesson l) {
        return !l.start.plusMinutes(LESSON_MINUTES).isAfter(LocalDateTime.now());
    }

    /** Status 0: lessons not finished yet, soonest first; 1: finished ones, latest first. */
    private JsonObject lessonList(Account a, int status, int index, int size, String base) {
        if (a == null) return fail("用户不存在");
        if (status != 0 && status != 1) return fail("status 只能为 0 或 1");
        if (index < 0 || size <= 0) return fail("分页参数不正确");
        List<Lesson> mine = new ArrayList<>();
        for (Lesson l : lessons) {
            if (l.uid == a.uid && finished(l) == (status == 1)) mine.add(l);
        }
        Comparator<Lesson> byStart = Comparator.comparing(l -> l.start);
        mine.sort(status == 0 ? byStart : byStart.reversed());
        JsonArray data = new JsonArray();
        for (int i = index * size; i < Math.min(mine.size(), (index + 1) * size); i++) {
            Lesson l = mine.get(i);
            Tutor t = tutors.get(l.tuid);
            JsonObject item = new JsonObject();
            item.addProperty("CLID", l.clid);
            item.addProperty("TUID", l.tuid);
            item.addProperty("TutorPic", base + "/img/" + l.tuid + ".png");
            item.addProperty("FullName", t.name);
            item.addProperty("ClassTime", l.start.format(MINUTE));
            item.addProperty("ClassEndTime", l.start.plusMinutes(LESSON_MINUTES).format(MINUTE));
            item.addProperty("CourseName", l.course);
            item.addProperty("CategoryName", l.category);
            item.addProperty("SubjectName", l.subject);
            item.addProperty("Documents", "");
            item.addProperty("Sex", t.sex);
            item.addProperty("Status", status);
            item.addProperty("EvalFlag", 0);
            item.addProperty("Serial", l.serial);
            item.addProperty("ConfuserPwd", l.password);
            item.addProperty("ClassTool", l.tool);
            item.addProperty("hasProblem", 0);
            data.add(item);
        }
        JsonObject answer = ok(0);
        answer.add("data", data);
        return answer;
    }

    private JsonObject changeTool(Account a, long clid) {
        if (a == null) return fail("用户不存在");
        for (Lesson l : lessons) {
            if (l.clid == clid && l.uid == a.uid) {
                if (!l.start.minusHours(1).isAfter(LocalDateTime.now())) return fail("请在课程开始前一小时进行更换");
                l.tool = TV_CLASSROOM;
                return ok(0);
            }
        }
        return fail("课程不存在");
    }

    private static JsonObject tutorItem(Tutor t, String base) {
        JsonObject item = new JsonObject();
        item.addProperty("TUID", t.tuid);
        item.addProperty("FullName", t.name);
        item.addProperty("TutorPic", base + "/img/" + t.tuid + ".png");
        item.addProperty("Sex", t.sex);
        JsonArray subjects = new JsonArray();
        for (String s : t.subjects) subjects.add(s);
        item.add("Subjects", subjects);
        return item;
    }

    /** The tutors of the user's lessons, in the order of their first lesson. */
    private JsonObject myTutors(Account a, String base) {
        if (a == null) return fail("用户不存在");
        JsonArray data = new JsonArray();
        List<Long> seen = new ArrayList<>();
        for (Lesson l : lessons) {
            if (l.uid == a.uid && !seen.contains(l.tuid)) {
                seen.add(l.tuid);
                data.add(tutorItem(tutors.get(l.tuid), base));
            }
        }
        JsonObject answer = ok(0);
        answer.add("data", data);
        return answer;
    }

    /** Free: one of the tutor's daily hours, still ahead, and no lesson of the tutor then. */
    private boolean free(Tutor t, LocalDateTime start) {
        if (!t.freeHours.contains(start.format(HOUR)) || !start.isAfter(LocalDateTime.now())) return false;
        for (Lesson l : lessons) {
            if (l.tuid == t.tuid && l.start.equals(start)) return false;
        }
        return true;
    }

    private JsonObject tutorDuration(Tutor t, String day, String base) {
        if (t == null) return fail("老师不存在");
        LocalDate date;
        try {
            date = LocalDate.parse(day, DAY);
        } catch (Exception e) {
            return fail("日期格式不正确");
        }
        JsonObject info = new JsonObject();
        info.addProperty("Sex", t.sex);
        info.addProperty("Profile", t.profile);
        info.addProperty("Mp3File", base + "/audio/" + t.tuid + ".mp3");
        info.addProperty("FullName", t.name);
        info.addProperty("TutorPic", base + "/img/" + t.tuid + ".png");
        info.addProperty("Score", t.score);
        JsonArray hours = new JsonArray();
        List<String> sorted = new ArrayList<>(t.freeHours);
        Collections.sort(sorted);
        for (String hour : sorted) {
            if (free(t, date.atTime(LocalTime.parse(hour)))) {
                JsonObject item = new JsonObject();
                item.addProperty("hour", hour);
                hours.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("TeacherInfo", info);
        data.add("Time", hours);
        JsonObject answer = ok(0);
        answer.add("data", data);
        return answer;
    }

    /** -1 (or nothing) matches all; otherwise the value, or one of a comma list of tag ids, must match. */
    private static boolean matches(String filter, List<String> values) {
        if (filter == null || filter.isEmpty() || filter.equals("-1")) return true;
        for (String id : filter.split(",")) {
            if (values.contains(id.trim())) return true;
        }
        return false;
    }

    private JsonObject tutorsByTime(Map<String, String> q, String base) {
        LocalDateTime start;
        try {
            start = LocalDateTime.parse(q.getOrDefault("start", ""), MINUTE);
        } catch (Exception e) {
            return fail("时间格式不正确");
        }
        int index = number(q.get("index"));
        if (index < 0) return fail("分页参数不正确");
        List<Tutor> found = new ArrayList<>();
        for (Tutor t : tutors.values()) {
            if (free(t, start)
                    && matches(q.get("sex"), Collections.singletonList(String.valueOf(t.sex)))
                    && matches(q.get("hascamera"), Collections.singletonList(String.valueOf(t.camera)))
                    && matches(q.get("personality"), t.characters)
                    && matches(q.get("teachstyle"), t.styles)) {
                found.add(t);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = index * TUTOR_PAGE_SIZE; i < Math.min(found.size(), (index + 1) * TUTOR_PAGE_SIZE); i++) {
            list.add(tutorItem(found.get(i), base));
        }
        JsonObject data = ok(1);
        data.add("AllTeacher", list);
        JsonObject answer = ok(0);
        answer.add("data", data);
        return answer;
    }

    private JsonObject book(Account a, long coid, Tutor t, String startTime) {
        if (a == null) return fail("用户不存在");
        if (t == null) return fail("老师不存在");
        if (a.coid == 0 || a.coid != coid) return fail("套餐不存在");
        LocalDateTime start;
        try {
            start = LocalDateTime.parse(startTime, MINUTE);
        } catch (Exception e) {
            return fail("时间格式不正确");
        }
        if (!start.isAfter(LocalDateTime.now())) return fail("该时间已过，请选择其他时间");
        if (!free(t, start)) return fail("该时间已被预约，请选择其他时间");
        if (a.used >= a.quantity) return fail("套餐课时已用完");
        Lesson l = newLesson(a.uid, t.tuid, start, TV_CLASSROOM);
        l.course = a.book;
        l.category = a.book;
        l.subject = t.subjects.isEmpty() ? "" : t.subjects.get(0);
        a.used++;
        return ok(1);
    }
}
