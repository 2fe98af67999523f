// Stand-in for the company's HR server and for the company directory the app asks first, neither of which can be
// had: one port that serves the EmployeeApi routes from state kept in memory (seeded from seed.json) and acts as the
// HTTP proxy through which the app reaches the directory's fixed addresses (CONNECT is answered with TLS for
// app.vendor.example from hrstub.p12). Routes live in the *Routes classes; run: HrServer [port].
package hrstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class HrServer {

    /** The folder holding seed.json and hrstub.p12, relative to the project root. */
    public static final String HOME = "stubs/server";
    public static final String STORE = "hrstub.p12", STORE_PASSWORD = "hrstub-pass";

    /** Answers one request; returns a JsonElement or another object (sent as JSON), a String (plain text) or a byte[] (PNG or PDF). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** Thrown by a route to answer with an error status and a JSON body. */
    public static class Failure extends RuntimeException {
        final int status;
        final JsonObject body;

        public Failure(int status, String key, String message) {
            super(message);
            this.status = status;
            body = new JsonObject();
            body.addProperty(key, message);
        }
    }

    /** A signed-in employee's bearer token and when it runs out. */
    static class Session {
        final String employeeId;
        final Instant expires;

        Session(String employeeId, Instant expires) {
            this.employeeId = employeeId;
            this.expires = expires;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final JsonObject data;
    /** Every request received, as "GET host/path", for a test to see which address the app asked. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final SSLContext tls;
    private final HttpServer http;
    private final ServerSocket front;

    private HrServer(File home, int port) throws Exception {
        try (InputStreamReader seed = new InputStreamReader(new FileInputStream(new File(home, "seed.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(seed).getAsJsonObject();
        }
        placeDates();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(home, STORE))) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        DirectoryRoutes.register(this);
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        CredentialRoutes.register(this);
        ApprovalRoutes.register(this);
        AttendanceRoutes.register(this);
        LeaveRoutes.register(this);
        PeopleRoutes.register(this);
        VehicleRoutes.register(this);
        RecruitmentRoutes.register(this);
        ConfirmationRoutes.register(this);
        SurveyRoutes.register(this);
        PayrollRoutes.register(this);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::dispatch);
        http.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "hrstub-front");
        accept.setDaemon(true);
        accept.start();
    }

    public static HrServer start(File home, int port) throws Exception {
        return new HrServer(home, port);
    }

    public static void main(String[] args) throws Exception {
        HrServer server = start(new File(HOME), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in HR server and company directory (also the HTTP proxy) on " + server.baseUrl());
    }

    public void stop() throws IOException {
        front.close();
        http.stop(0);
    }

    public int port() {
        return front.getLocalPort();
    }

    /** The company server's address that the directory hands out; it ends with "/" as the app's paths need. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * Places the seed's dates relative to today, once at load.
     * <p>
     * The employees' DateOfBirth, EmploymentDate and ConfirmationDate are written as seen on SeedDay; each is placed
     * so that it stands to today as it stood to SeedDay: as many years back, and its day of the year as many days
     * before or after. A birthday 4 days after SeedDay, 40 years back, thus becomes one 4 days from today, 40 years
     * back, whatever day the server runs.
     * <p>
     * The date-bound records (DATED) are written as seen on RecordsDay; each of their dates moves as {@link #moved}.
     */
    private void placeDates() {
        LocalDate seedDay = LocalDate.parse(data.get("SeedDay").getAsString()), today = LocalDate.now();
        for (JsonElement e : list("Employees")) {
            JsonObject record = e.getAsJsonObject();
            for (String key : new String[]{"DateOfBirth", "EmploymentDate", "ConfirmationDate"})
                if (record.has(key)) {
                    LocalDate date = LocalDate.parse(record.get(key).getAsString());
                    int years = seedDay.getYear() - date.getYear();
                    long days = ChronoUnit.DAYS.between(seedDay, date.plusYears(years));
                    record.addProperty(key, today.plusDays(days).minusYears(years).toString());
                }
        }
        for (String name : DATED)
            for (JsonElement record : list(name))
                moveDates(record.getAsJsonObject());
    }

    /** The seed's lists whose records' dates (and their Details' dates) move with today. */
    private static final String[] DATED = {"Applications", "Requisitions", "AttendanceDays", "JobConfirmations", "Holidays"};

    /** Moves each "yyyy-MM-dd" date, or the date of each "yyyy-MM-ddTHH:mm:ss", of the object and the objects in it. */
    private void moveDates(JsonObject object) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject())
                moveDates(value.getAsJsonObject());
            else if (value.isJsonPrimitive() && value.getAsString().matches("\\d{4}-\\d{2}-\\d{2}(T.*)?"))
                entry.setValue(new JsonPrimitive(moved(value.getAsString().substring(0, 10)) + value.getAsString().substring(10)));
        }
    }

    /**
     * A date of the seed's records, written as seen on RecordsDay, as it stands today: moved by the whole weeks that
     * have passed since RecordsDay. Its weekday stays, and it stands to today as it stood to RecordsDay or up to six
     * days earlier, so what was past stays past.
     */
    public LocalDate moved(String seedDate) {
        LocalDate recordsDay = LocalDate.parse(data.get("RecordsDay").getAsString());
        return LocalDate.parse(seedDate).plusWeeks(Math.floorDiv(ChronoUnit.DAYS.between(recordsDay, LocalDate.now()), 7));
    }

    /** A directory record by company key (the state itself: changes take effect at once). */
    public JsonObject company(String key) {
        return find(data.getAsJsonObject("Directory").getAsJsonArray("Companies"), "CompanyKey", key);
    }

    /** The company server's settings (the state itself). */
    public JsonObject settings() {
        return data.getAsJsonObject("Settings");
    }

    /** An employee record by employee id, which is also the login id. */
    public JsonObject employee(String employeeId) {
        return find(list("Employees"), "EmployeeId", employeeId);
    }

    /** A top-level list of the state, e.g. "Employees", "Applications", "Moods". */
    public JsonArray list(String name) {
        if (!data.has(name))
            data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** The first object of the list whose key holds the value, case aside. */
    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equalsIgnoreCase(value))
                return o;
        }
        return null;
    }

    /** Whether the object's key holds exactly the value (a string, number or boolean in its text form). */
    static boolean is(JsonObject o, String key, String value) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value);
    }

    static JsonObject message(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", code);
        reply.addProperty("Message", message);
        return reply;
    }

    String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** Encrypts as Util.decrypt reads: AES/CBC/PKCS5Padding, key = IV = the address key's first 16 bytes, Base64. */
    String encrypt(String text) throws Exception {
        byte[] key = new byte[16];
        byte[] given = data.getAsJsonObject("Directory").get("AddressKey").getAsString().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, key, 0, Math.min(16, given.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** One incoming request. */
    public class Request {
        public final String method, path, host;
        final HttpExchange exchange;
        final byte[] body;
        final Map<String, String> query;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(1);
            host = exchange.getRequestHeaders().getFirst("Host");
            body = exchange.getRequestBody().readAllBytes();
            query = decodeForm(exchange.getRequestURI().getRawQuery());
        }

        public String query(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public Map<String, String> form() {
            return decodeForm(new String(body, StandardCharsets.UTF_8));
        }

        public JsonElement json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        /** The employee whose valid bearer token came with the request; else 401. */
        public JsonObject employee() {
            String authorization = header("Authorization");
            Session session = authorization == null || !authorization.startsWith("Bearer ") ? null
                    : sessions.get(authorization.substring(7));
            if (session == null || session.expires.isBefore(Instant.now()))
                throw new Failure(401, "Message", "Authorization has been denied for this request.");
            return HrServer.this.employee(session.employeeId);
        }

        /** The signed-in employee, who must be the one the request names; else 403. */
        public JsonObject self(String employeeId) {
            JsonObject employee = employee();
            if (!employee.get("EmployeeId").getAsString().equalsIgnoreCase(employeeId == null ? "" : employeeId))
                throw new Failure(403, "Message", "You can see only your own records.");
            return employee;
        }

        /** The signed-in employee's id, which must be the query's employeeId; else 403. */
        public String selfId() {
            return self(query("employeeId")).get("EmployeeId").getAsString();
        }
    }

    static Map<String, String> decodeForm(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty())
            return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            Request request = new Request(exchange);
            log.add(request.method + " " + request.host + "/" + request.path);
            Route route = routes.get(request.method + " " + request.path);
            if (route == null)
                throw new Failure(404, "Message", "No HTTP resource was found that matches the request URI.");
            reply = route.handle(request);
        } catch (Failure f) {
            status = f.status;
            reply = f.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = message(-1, e.toString());
        }
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            type = new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1).equals("%PDF") ? "application/pdf" : "image/png";
        } else if (reply instanceof String) {
            type = "text/plain; charset=utf-8";
            bytes = ((String) reply).getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 || status == 204 ? -1 : bytes.length);
        if (status != 204)
            exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // The front: every connection is relayed to the HttpServer, which matches routes by path, so requests in a
    // proxy's absolute form work as they are. CONNECT is answered, then the tunnel is decrypted first.

    private void acceptLoop() {
        while (true) {
            try {
                Socket client = front.accept();
                Thread relay = new Thread(() -> relay(client), "hrstub-relay");
                relay.setDaemon(true);
                relay.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket back = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            String first = readLine(in);
            Socket from = client;
            if (first.startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) {
                    // the CONNECT request's headers
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
                tunnel.setUseClientMode(false);
                from = tunnel;
            } else {
                back.getOutputStream().write((first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            Socket a = from;
            Thread answers = new Thread(() -> copy(back, a), "hrstub-relay");
            answers.setDaemon(true);
            answers.start();
            copy(from, back);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            close(client);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0)
                throw new IOException("connection closed");
            if (b != '\r')
                line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // either side closed
        }
        close(from);
        close(to);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
