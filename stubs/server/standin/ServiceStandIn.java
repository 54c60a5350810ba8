/*
 * Stand-in for the training centre's service server (https://s.service.example/Public/?) and for
 * its SMS gateway, for running and testing the app. It is not the real service: it serves the
 * calls the app makes (see ServiceApi) from a small seed file held in memory.
 *
 * The app reaches it as an HTTPS proxy (https.proxyHost=127.0.0.1, https.proxyPort=<port>): each
 * "CONNECT s.service.example:443" opens a tunnel to the stand-in's TLS server, whose certificate for
 * s.service.example is made once with the JDK's keytool into target/standin-tls.p12 (password
 * "standin"); the app's side trusts it through javax.net.ssl.trustStore. Any host is accepted, the
 * path must end in "/Public/". Every call is a POST with a form body
 * "service=<name>&<params>" (utf-8) and is answered with HTTP 200 and
 * {"ret":200,"data":{"error_no":"0","error_info":"...",...},"msg":""}; a refused call has an
 * error_no other than "0", a malformed request (not POST, no service) gets ret 400 and a msg.
 * The SMS gateway is stood in for by printing each verification code to stdout.
 *
 * Run:   java stubs/server/standin/ServiceStandIn.java [port] [seedfile]
 *        (defaults 8089 and stubs/server/seed.txt, relative to the working directory)
 * Tests: ServiceStandIn.start(port, seed) (port 0 = any free port), port(), stop(), tls().
 * JDK only (Java 17).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServiceStandIn {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern YEAR_MONTH = Pattern.compile("(\\d{4})-(\\d{1,2})月?");
    private static final Pattern ENTRY_ID = Pattern.compile("([^-]+)-(\\d{4})-(\\d{1,2})");

    // ---- seed records -------------------------------------------------------------------------

    private record Dept(String id, String name) {}

    private record Course(String id, String deptId, String name, String teacher, BigDecimal price) {}

    private record Person(String card, String phone, String name, String tel, String address,
                          String deptId, String score, boolean member) {}

    private record Recharge(String card, String mtime, BigDecimal amount, int num, String courseId) {}

    private record Slot(String id, int day, String time, String courseId) {}

    private record SignIn(String card, String time, String courseId) {}

    private record Feedback(String card, String time, String content) {}

    private static final class Evaluation {
        final String id;
        final String card;
        final String courseId;
        final String signinTime;
        String score;   // "" until rated
        String content; // "" until rated

        Evaluation(String id, String card, String courseId, String signinTime, String score, String content) {
            this.id = id;
            this.card = card;
            this.courseId = courseId;
            this.signinTime = signinTime;
            this.score = score;
            this.content = content;
        }
    }

    /** A refused call: answered with error_no "1" and this message as error_info. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    // ---- state (guarded by this) ---------------------------------------------------------------

    private final Map<String, Dept> depts = new LinkedHashMap<>();
    private final Map<String, Course> courses = new LinkedHashMap<>();
    private final Map<String, Person> persons = new LinkedHashMap<>();
    private final List<Recharge> recharges = new ArrayList<>();
    private final List<Slot> slots = new ArrayList<>();
    private final List<SignIn> signIns = new ArrayList<>();
    private final List<Evaluation> evaluations = new ArrayList<>();
    private final List<Feedback> feedbackList = new ArrayList<>();
    /** card -> course id -> lessons left, in seed order of the courses. */
    private final Map<String, Map<String, Integer>> lessonsLeft = new HashMap<>();
    /** card + "|" + phone -> last code sent. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodeByPhone = new HashMap<>();
    /** session id -> card. */
    private final Map<String, String> sessions = new HashMap<>();
    private String lastCookie;
    private int nextEvaluationId = 1;

    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;
    private ServerSocket proxy;

    /** The key and self-signed certificate for s.service.example, relative to the working directory. */
    public static final Path KEYSTORE = Paths.get("target", "standin-tls.p12");
    private static final String KEYSTORE_PASSWORD = "standin";

    private ServiceStandIn() {
    }

    // ---- public API ----------------------------------------------------------------------------

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.txt");
        ServiceStandIn standIn = start(port, seed);
        System.out.println("ServiceStandIn listening on 127.0.0.1:" + standIn.port()
                + " (use it as the HTTPS proxy, trusting " + KEYSTORE + "; seed " + seed + ")");
    }

    /** Loads the seed and starts serving on 127.0.0.1:port (0 = any free port). */
    public static ServiceStandIn start(int port, Path seed) throws IOException {
        ServiceStandIn standIn = new ServiceStandIn();
        standIn.load(seed);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", standIn::handle);
        server.start();
        standIn.server = server;
        standIn.proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(standIn::accept, "standin-proxy");
        accepting.setDaemon(true);
        accepting.start();
        return standIn;
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
    }

    /** The server side's TLS context; makes the keystore with keytool when it is missing. */
    public static synchronized SSLContext tls() throws IOException {
        try {
            if (!Files.exists(KEYSTORE)) {
                Files.createDirectories(KEYSTORE.toAbsolutePath().getParent());
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=s.service.example", "-ext", "SAN=dns:s.service.example", "-storetype", "PKCS12",
                        "-keystore", KEYSTORE.toString(), "-storepass", KEYSTORE_PASSWORD).inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make " + KEYSTORE);
                }
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(KEYSTORE)) {
                keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Takes the proxy connections until stop(); each one gets a thread of its own. */
    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread tunnel = new Thread(() -> tunnel(client), "standin-tunnel");
                tunnel.setDaemon(true);
                tunnel.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Answers a CONNECT and then relays the bytes both ways between the app and the TLS server. */
    private void tunnel(Socket client) {
        try (client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            // Only CONNECT is served here. Any other request gets 405 and the connection closes,
            // where a forward proxy would also relay plain HTTP requests.
            if (!readHead(in).startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Thread back = new Thread(() -> {
                try {
                    upstream.getInputStream().transferTo(out);
                    client.shutdownOutput();
                } catch (IOException e) {
                    // either side closed
                }
            }, "standin-tunnel-back");
            back.setDaemon(true);
            back.start();
            in.transferTo(upstream.getOutputStream());
            upstream.shutdownOutput();
            back.join();
        } catch (IOException | InterruptedException e) {
            // either side closed
        }
    }

    /** Reads a request head up to its blank line. */
    public static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed before the end of the request head");
            }
            head.write(b);
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String lastCodeFor(String phone) {
        return lastCodeByPhone.get(phone);
    }

    /** The texts of the feedback received, oldest first. */
    public synchronized List<String> feedbacks() {
        List<String> texts = new ArrayList<>();
        for (Feedback f : feedbackList) {
            texts.add(f.content());
        }
        return texts;
    }

    /** The Cookie header of the latest request, or null if it had none. */
    public synchronized String lastCookieHeader() {
        return lastCookie;
    }

    // ---- seed ----------------------------------------------------------------------------------

    private void load(Path seed) throws IOException {
        List<String> lines = Files.readAllLines(seed, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            for (int k = 0; k < f.length; k++) {
                f[k] = f[k].trim();
            }
            try {
                loadRecord(f);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(seed + ":" + (i + 1) + ": " + e.getMessage(), e);
            }
        }
        for (Recharge r : recharges) {
            lessonsLeft.computeIfAbsent(r.card(), c -> new LinkedHashMap<>()).merge(r.courseId(), r.num(), Integer::sum);
        }
        for (SignIn s : signIns) {
            Map<String, Integer> left = lessonsLeft.get(s.card());
            Integer n = left == null ? null : left.get(s.courseId());
            if (n == null || n <= 0) {
                throw new IllegalArgumentException(seed + ": sign-in without a lesson left: " + s);
            }
            left.put(s.courseId(), n - 1);
        }
        // Keep each member's courses in seed order of the courses.
        for (Map.Entry<String, Map<String, Integer>> e : lessonsLeft.entrySet()) {
            Map<String, Integer> ordered = new LinkedHashMap<>();
            for (String courseId : courses.keySet()) {
                if (e.getValue().containsKey(courseId)) {
                    ordered.put(courseId, e.getValue().get(courseId));
                }
            }
            e.setValue(ordered);
        }
    }

    private void loadRecord(String[] f) {
        switch (f[0]) {
            case "dept" -> {
                fields(f, 3);
                depts.put(f[1], new Dept(f[1], f[2]));
            }
            case "course" -> {
                fields(f, 6);
                known(depts, f[2], "dept");
                courses.put(f[1], new Course(f[1], f[2], f[3], f[4], new BigDecimal(f[5])));
            }
            case "member" -> {
                fields(f, 8);
                known(depts, f[6], "dept");
                Integer.parseInt(f[7]);
                persons.put(f[1], new Person(f[1], f[2], f[3], f[4], f[5], f[6], f[7], true));
            }
            case "visitor" -> {
                fields(f, 5);
                persons.put(f[1], new Person(f[1], f[2], f[3], f[4], "", "", "", false));
            }
            case "recharge" -> {
                fields(f, 6);
                known(persons, f[1], "card");
                LocalDateTime.parse(f[2], TIME);
                known(courses, f[5], "course");
                recharges.add(new Recharge(f[1], f[2], new BigDecimal(f[3]), Integer.parseInt(f[4]), f[5]));
            }
            case "timetable" -> {
                fields(f, 5);
                if (f[1].isEmpty() || f[1].contains("-")) {
                    throw new IllegalArgumentException("bad timetable entry id: " + f[1]);
                }
                int day = Integer.parseInt(f[2]);
                if (day < 1 || day > 31 || !f[3].matches("\\d{2}:\\d{2}")) {
                    throw new IllegalArgumentException("bad day or time");
                }
                known(courses, f[4], "course");
                slots.add(new Slot(f[1], day, f[3], f[4]));
            }
            case "signin" -> {
                fields(f, 4);
                known(persons, f[1], "card");
                LocalDateTime.parse(f[2], TIME);
                known(courses, f[3], "course");
                signIns.add(new SignIn(f[1], f[2], f[3]));
            }
            case "pingjia" -> {
                fields(f, 7);
                int id = Integer.parseInt(f[1]);
                known(persons, f[2], "card");
                known(courses, f[3], "course");
                evaluations.add(new Evaluation(f[1], f[2], f[3], f[4], f[5], f[6]));
                nextEvaluationId = Math.max(nextEvaluationId, id + 1);
            }
            default -> throw new IllegalArgumentException("unknown record kind: " + f[0]);
        }
    }

    private static void fields(String[] f, int n) {
        if (f.length != n) {
            throw new IllegalArgumentException(f[0] + " needs " + n + " fields, has " + f.length);
        }
    }

    private static void known(Map<String, ?> map, String key, String what) {
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException("unknown " + what + ": " + key);
        }
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String json;
            List<String> setCookies = new ArrayList<>();
            synchronized (this) {
                lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
                if (path == null || !path.endsWith("/Public/")) {
                    status = 404;
                    json = envelope(404, null, "没有这个接口: " + path);
                } else if (!"POST".equals(exchange.getRequestMethod())) {
                    json = envelope(400, null, "只接受POST请求");
                } else {
                    Map<String, String> params = parseForm(new String(body, StandardCharsets.UTF_8));
                    String service = params.get("service");
                    if (service == null || service.isBlank()) {
                        json = envelope(400, null, "缺少service参数");
                    } else {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("error_no", "0");
                        data.put("error_info", "");
                        try {
                            serve(service, params, data, setCookies);
                        } catch (Refusal r) {
                            data.clear();
                            data.put("error_no", "1");
                            data.put("error_info", r.getMessage());
                        }
                        json = envelope(200, data, "");
                    }
                }
            }
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            for (String c : setCookies) {
                exchange.getResponseHeaders().add("Set-Cookie", c);
            }
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, value);
            } catch (IllegalArgumentException malformedEscape) {
                // skip the pair; a needed parameter then counts as missing
            }
        }
        return params;
    }

    private static String envelope(int ret, Map<String, Object> data, String msg) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ret", ret);
        root.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        root.put("msg", msg);
        StringBuilder sb = new StringBuilder();
        writeJson(sb, root);
        return sb.toString();
    }

    // ---- services ------------------------------------------------------------------------------

    private void serve(String service, Map<String, String> p, Map<String, Object> data, List<String> setCookies) {
        switch (service) {
            case "register.getBaseInfo" -> register(p, data);
            case "login.getBaseInfo" -> login(p, data, setCookies);
            case "scheduleQuery.getMultiBaseInfo" -> schedule(p, data);
            case "courseDetail.getMultiBaseInfo" -> courseDetail(p, data);
            case "getSignInHistory.getMultiBaseInfo" -> signInHistory(p, data);
            case "getRechargeHistory.getMultiBaseInfo" -> rechargeHistory(p, data);
            case "getLeftCourseList.getMultiBaseInfo" -> leftCourses(p, data);
            case "signIn.getMultiBaseInfo" -> signIn(p, data);
            case "teacherList.getMultiBaseInfo" -> teacherList(p, data);
            case "subComment.getMultiBaseInfo" -> subComment(p, data);
            case "feedback.getMultiBaseInfo" -> feedback(p, data);
            default -> throw new Refusal("未知的服务: " + service);
        }
    }

    private void register(Map<String, String> p, Map<String, Object> data) {
        Person person = pair(need(p, "user_password"), need(p, "mobile_tel"));
        // No SMS gateway is called. The six-digit zero-padded code (a random 42 gives "000042")
        // exists only in codes, lastCodeByPhone and stdout, so a test reads it back through
        // lastCodeFor.
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(person.card() + "|" + person.phone(), code);
        lastCodeByPhone.put(person.phone(), code);
        System.out.println("SMS to " + person.phone() + ": code " + code);
        data.put("error_info", "验证码已发送至" + masked(person.phone()) + "，请注意查收");
    }

    private void login(Map<String, String> p, Map<String, Object> data, List<String> setCookies) {
        Person person = pair(need(p, "user_password"), need(p, "mobile_tel"));
        String code = p.get("yzm");
        // The code stays valid until a new one is sent: the app logs in again with it at launch.
        if (code == null || !code.trim().equals(codes.get(person.card() + "|" + person.phone()))) {
            throw new Refusal("验证码错误");
        }
        String session = String.format("%016x%016x", random.nextLong(), random.nextLong());
        sessions.put(session, person.card());
        setCookies.add("SESSIONID=" + session + "; Path=/");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("kehuname", person.name());
        row.put("kehutel", person.tel());
        if (person.member()) {
            row.put("kehuaddress", person.address());
            row.put("DEPT_NAME", depts.get(person.deptId()).name());
            row.put("score", person.score());
        }
        data.put("error_info", "登录成功");
        data.put("user_type", person.member() ? "0" : "1");
        data.put("resultList", List.of(row));
    }

    private void schedule(Map<String, String> p, Map<String, Object> data) {
        List<Person> cards = cards(p);
        Matcher m = YEAR_MONTH.matcher(need(p, "year_month").trim());
        if (!m.matches() || Integer.parseInt(m.group(2)) < 1 || Integer.parseInt(m.group(2)) > 12) {
            throw new Refusal("年月格式错误");
        }
        YearMonth month = YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        Set<String> courseIds = new LinkedHashSet<>();
        for (Person person : cards) {
            courseIds.addAll(coursesOf(person).keySet());
        }
        List<Slot> inMonth = new ArrayList<>();
        for (Slot slot : slots) {
            if (courseIds.contains(slot.courseId()) && slot.day() <= month.lengthOfMonth()) {
                inMonth.add(slot);
            }
        }
        inMonth.sort(Comparator.comparingInt(Slot::day).thenComparing(Slot::time));
        List<Object> list = new ArrayList<>();
        for (Slot slot : inMonth) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", slot.id() + "-" + month);
            row.put("class_time", classTime(month, slot));
            row.put("name", courses.get(slot.courseId()).name());
            row.put("course_id", slot.courseId());
            row.put("schedule_id", slot.id());
            list.add(row);
        }
        data.put("error_info", "查询成功");
        data.put("resultList", list);
    }

    private void courseDetail(Map<String, String> p, Map<String, Object> data) {
        List<Person> cards = cards(p);
        String id = need(p, "schedule_id").trim();
        Matcher m = ENTRY_ID.matcher(id);
        Slot slot = null;
        YearMonth month = null;
        if (m.matches()) {
            int mm = Integer.parseInt(m.group(3));
            if (mm >= 1 && mm <= 12) {
                month = YearMonth.of(Integer.parseInt(m.group(2)), mm);
                for (Slot s : slots) {
                    if (s.id().equals(m.group(1)) && s.day() <= month.lengthOfMonth()) {
                        slot = s;
                    }
                }
            }
        }
        Person student = null;
        if (slot != null) {
            for (Person person : cards) {
                if (coursesOf(person).containsKey(slot.courseId())) {
                    student = person;
                    break;
                }
            }
        }
        if (slot == null || student == null) {
            throw new Refusal("没有这节课: " + id);
        }
        Course course = courses.get(slot.courseId());
        String start = classTime(month, slot);
        String signinTime = "";
        for (SignIn s : signIns) {
            if (s.card().equals(student.card()) && s.courseId().equals(course.id())
                    && s.time().startsWith(start.substring(0, 10))) {
                signinTime = s.time();
                break;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("kehuname", student.name());
        row.put("signin_time", signinTime);
        data.put("error_info", "查询成功");
        data.put("name", course.name());
        data.put("teacher", course.teacher());
        data.put("start_time", start);
        data.put("resultList", List.of(row));
    }

    private void signInHistory(Map<String, String> p, Map<String, Object> data) {
        Set<String> cardNos = cardNos(cards(p));
        List<SignIn> mine = new ArrayList<>();
        for (SignIn s : signIns) {
            if (cardNos.contains(s.card())) {
                mine.add(0, s); // newest first, also among equal times
            }
        }
        mine.sort(Comparator.comparing(SignIn::time).reversed());
        List<Object> list = new ArrayList<>();
        for (SignIn s : mine) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("signin_time", s.time());
            row.put("name", courses.get(s.courseId()).name());
            list.add(row);
        }
        data.put("error_info", "查询成功");
        data.put("resultList", list);
    }

    private void rechargeHistory(Map<String, String> p, Map<String, Object> data) {
        Set<String> cardNos = cardNos(cards(p));
        List<Recharge> mine = new ArrayList<>();
        for (Recharge r : recharges) {
            if (cardNos.contains(r.card())) {
                mine.add(0, r); // newest first, also among equal times
            }
        }
        mine.sort(Comparator.comparing(Recharge::mtime).reversed());
        List<Object> list = new ArrayList<>();
        for (Recharge r : mine) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("mtime", r.mtime());
            row.put("amount", money(r.amount()));
            row.put("num", String.valueOf(r.num()));
            row.put("course_name", courses.get(r.courseId()).name());
            list.add(row);
        }
        data.put("error_info", "查询成功");
        data.put("resultList", list);
    }

    private void leftCourses(Map<String, String> p, Map<String, Object> data) {
        List<Person> cards = cards(p);
        Set<String> cardNos = cardNos(cards);
        BigDecimal all = BigDecimal.ZERO;
        for (Recharge r : recharges) {
            if (cardNos.contains(r.card())) {
                all = all.add(r.amount());
            }
        }
        BigDecimal remainingValue = BigDecimal.ZERO;
        List<Object> list = new ArrayList<>();
        for (Person person : cards) {
            for (Map.Entry<String, Integer> e : coursesOf(person).entrySet()) {
                Course course = courses.get(e.getKey());
                remainingValue = remainingValue.add(course.price().multiply(BigDecimal.valueOf(e.getValue())));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("course_id", course.id());
                row.put("name", course.name());
                row.put("num", e.getValue());
                row.put("price", money(course.price()));
                list.add(row);
            }
        }
        data.put("error_info", "查询成功");
        data.put("all_recharge", money(all));
        // Not shown by the app; here: the value of the lessons still left.
        data.put("discount_recharge", money(remainingValue));
        data.put("resultList", list);
    }

    private void signIn(Map<String, String> p, Map<String, Object> data) {
        Person person = card(need(p, "card_no"));
        Dept dept = depts.get(need(p, "dept_id").trim());
        if (dept == null) {
            throw new Refusal("无效的签到二维码");
        }
        Map<String, Integer> left = coursesOf(person);
        Course course = null;
        for (Map.Entry<String, Integer> e : left.entrySet()) {
            Course c = courses.get(e.getKey());
            if (c.deptId().equals(dept.id()) && e.getValue() > 0) {
                course = c;
                break;
            }
        }
        if (course == null) {
            data.put("error_info", "您在" + dept.name() + "的课程已上完");
            data.put("pingjia_id", "");
            data.put("left_course_count", "0");
            return;
        }
        int remaining = left.get(course.id()) - 1;
        left.put(course.id(), remaining);
        String now = now();
        signIns.add(new SignIn(person.card(), now, course.id()));
        String evaluationId = String.valueOf(nextEvaluationId++);
        evaluations.add(new Evaluation(evaluationId, person.card(), course.id(), now, "", ""));
        data.put("error_info", "签到成功");
        data.put("pingjia_id", evaluationId);
        data.put("left_course_count", String.valueOf(remaining));
        data.put("name", course.name());
        data.put("teacher", course.teacher());
        data.put("signin_time", now);
    }

    private void teacherList(Map<String, String> p, Map<String, Object> data) {
        Set<String> cardNos = cardNos(cards(p));
        List<Evaluation> mine = new ArrayList<>();
        for (Evaluation e : evaluations) {
            if (cardNos.contains(e.card)) {
                mine.add(0, e); // newest first, also among equal times
            }
        }
        mine.sort(Comparator.comparing((Evaluation e) -> e.signinTime).reversed());
        List<Object> list = new ArrayList<>();
        for (Evaluation e : mine) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", e.id);
            row.put("sysuser", courses.get(e.courseId).teacher());
            row.put("signin_time", e.signinTime);
            if (!e.score.isEmpty()) {
                row.put("score", e.score);
            }
            row.put("content", e.content);
            list.add(row);
        }
        data.put("error_info", "查询成功");
        data.put("resultList", list);
    }

    private void subComment(Map<String, String> p, Map<String, Object> data) {
        Person person = card(need(p, "card_no"));
        String id = need(p, "id").trim();
        Evaluation evaluation = null;
        for (Evaluation e : evaluations) {
            if (e.id.equals(id) && e.card.equals(person.card())) {
                evaluation = e;
            }
        }
        if (evaluation == null) {
            throw new Refusal("没有这条评价: " + id);
        }
        float score;
        try {
            score = Float.parseFloat(need(p, "score").trim());
        } catch (NumberFormatException e) {
            throw new Refusal("评分格式错误");
        }
        if (!(score >= 1 && score <= 5)) {
            throw new Refusal("评分须在1到5之间");
        }
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new Refusal("评价内容不能为空");
        }
        if (!evaluation.score.isEmpty()) {
            throw new Refusal("您已评价过，不能重复评价");
        }
        evaluation.score = Float.toString(score);
        evaluation.content = content;
        data.put("error_info", "评价成功");
    }

    private void feedback(Map<String, String> p, Map<String, Object> data) {
        Person person = card(need(p, "card_no"));
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new Refusal("反馈内容不能为空");
        }
        Feedback f = new Feedback(person.card(), now(), content);
        feedbackList.add(f);
        System.out.println("Feedback from " + f.card() + " at " + f.time() + ": " + f.content());
        data.put("error_info", "感谢您的反馈");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isBlank()) {
            throw new Refusal("缺少参数: " + key);
        }
        return value;
    }

    private Person card(String cardNo) {
        Person person = persons.get(cardNo.trim());
        if (person == null) {
            throw new Refusal("卡号不存在: " + cardNo);
        }
        return person;
    }

    /** The cards named by "cardids" (one, or several separated by commas). */
    private List<Person> cards(Map<String, String> p) {
        List<Person> list = new ArrayList<>();
        for (String cardNo : need(p, "cardids").split(",")) {
            if (!cardNo.isBlank()) {
                Person person = card(cardNo);
                if (!list.contains(person)) {
                    list.add(person);
                }
            }
        }
        if (list.isEmpty()) {
            throw new Refusal("缺少参数: cardids");
        }
        return list;
    }

    private static Set<String> cardNos(List<Person> cards) {
        Set<String> set = new LinkedHashSet<>();
        for (Person person : cards) {
            set.add(person.card());
        }
        return set;
    }

    private Person pair(String cardNo, String phone) {
        Person person = persons.get(cardNo.trim());
        if (person == null || !person.phone().equals(phone.trim())) {
            throw new Refusal("卡号或手机号错误");
        }
        return person;
    }

    private Map<String, Integer> coursesOf(Person person) {
        Map<String, Integer> left = lessonsLeft.get(person.card());
        return left == null ? Collections.emptyMap() : left;
    }

    private static String classTime(YearMonth month, Slot slot) {
        return month.atDay(slot.day()) + " " + slot.time() + ":00";
    }

    private static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---- JSON ----------------------------------------------------------------------------------

    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String s) {
            writeString(sb, s);
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map<?, ?> map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List<?> list) {
            sb.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                writeJson(sb, list.get(i));
            }
            sb.append(']');
        } else {
            writeString(sb, value.toString());
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
            }
        }
        sb.append('"');
    }
}
