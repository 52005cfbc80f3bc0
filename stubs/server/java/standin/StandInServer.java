package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the Didgah server, which cannot be had here: a small HTTP server (the JDK's) that
 * serves the endpoints the app calls, doing the work from its own data file (users, their passwords,
 * display names, modules and alerts; softwares and priority colours), and the app's update server
 * (releases and downloads, from the same file). It keeps the alerts' state (snoozed, dismissed) in
 * memory and listens on 127.0.0.1 only. For OAuth it also plays the identity provider that the server
 * names (HTTPS, on its own port).
 * Run alone: {@code java standin.StandInServer <port> [data.json]}.
 */
public final class StandInServer
{
    private static final String NO_GUID = "00000000-0000-0000-0000-000000000000";
    /** The app's one date-time form, seconds always written (LocalDateTime.toString leaves out zero seconds). */
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final HttpServer server;
    private final JsonObject data;
    private final KeyPair keyPair;
    private final Set<String> challenges = ConcurrentHashMap.newKeySet();
    /** Session cookie to the challenge of its pending password login, valid until that login opens a session. */
    private final Map<String, String> loginChallenges = new ConcurrentHashMap<>();
    /** Session cookie value to user name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The sessions marked abandoned (users with "sessionAbandoned"), until the app clears the flag. */
    public final Set<String> abandonedSessions = ConcurrentHashMap.newKeySet();
    /** Each user's alerts, newest first; an alert leaves when dismissed. */
    private final Map<String, List<JsonObject>> alerts = new ConcurrentHashMap<>();
    /** Alert ID to the time (ms) until which it is snoozed. */
    public final Map<String, Long> snoozedUntil = new ConcurrentHashMap<>();
    /** Each user's alert list to its changes (dismissed, snoozed) with the time (ms) they were made. */
    private final Map<List<JsonObject>, List<JsonObject>> changes = Collections.synchronizedMap(new IdentityHashMap<>());
    /** The users who asked for the standard version. */
    public final Set<String> standardRequests = ConcurrentHashMap.newKeySet();

    public StandInServer(int port, String dataPath) throws IOException, GeneralSecurityException
    {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (JsonElement user : data.getAsJsonArray("users")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : user.getAsJsonObject().getAsJsonArray("alerts")) {
                JsonObject alert = element.getAsJsonObject().deepCopy();
                String date = now.minusMinutes(alert.remove("minutesAgo").getAsLong()).format(DATE_TIME);
                alert.addProperty("AlertDate", date);
                alert.addProperty("Date", date);
                list.add(alert);
            }
            list.sort(Comparator.comparing((JsonObject alert) -> alert.get("AlertDate").getAsString()).reversed());
            alerts.put(user.getAsJsonObject().get("userName").getAsString(), Collections.synchronizedList(list));
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public StandInServer start()
    {
        server.start();
        return this;
    }

    public void stop()
    {
        server.stop(0);
        if (identityProvider != null) {
            identityProvider.stop(0);
        }
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        // The app adds "/Version/<v>" after a product path once it has picked a version.
        String path = exchange.getRequestURI().getPath().replaceAll("/Version/[^/]+", "").toLowerCase();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.endsWith("/kernel/kernel/mobile/available") || path.endsWith("/core/core/available")) {
                JsonObject versions = new JsonObject();
                versions.add(data.get("kernelGuid").getAsString(), availableVersions("kernel"));
                versions.add(data.get("commonGuid").getAsString(), availableVersions("common"));
                JsonObject answer = new JsonObject();
                answer.add("isAvailable", data.get("isAvailable"));
                answer.add("PreventNoneStandardDevices", data.get("preventNoneStandardDevices"));
                answer.add("WebApiAvailableVersions", versions);
                send(exchange, 200, answer);
            }
            else if (path.endsWith("/core/versionmanager/getavailableversions")) {
                String product = path.substring(0, path.indexOf("/core/versionmanager"));
                product = product.substring(product.lastIndexOf('/') + 1);
                if (!data.getAsJsonObject("availableVersions").has(product)) {
                    send(exchange, 404, error(404, "Unknown product " + product));
                    return;
                }
                JsonObject answer = new JsonObject();
                answer.add("availableVersions", availableVersions(product));
                send(exchange, 200, answer);
            }
            else if (path.endsWith("/mobile/authentication/logininfo")) {
                loginInfo(exchange, JsonParser.parseString(body).getAsJsonObject());
            }
            else if (path.endsWith("/mobile/authentication/login")) {
                login(exchange, JsonParser.parseString(body).getAsJsonObject());
            }
            else if (path.endsWith("/mobile/authentication/logout")) {
                String session = session(exchange);
                if (session != null) {
                    sessions.remove(session);
                }
                send(exchange, 200, new JsonPrimitive(true));
            }
            else if (path.contains("/alert/alert/") || path.endsWith("/configuration/configuration/mobile")) {
                String user = sessions.get(String.valueOf(session(exchange)));
                if (user == null) {
                    send(exchange, 401, error(401, "Not signed in."));
                }
                else if (abandonedSessions.contains(String.valueOf(session(exchange)))) {
                    // The app's answer for an abandoned session: reference code 40, the return
                    // value whether the app must restart (the user's "sessionAbandoned").
                    send(exchange, 400, serverError(40, user(user).getAsJsonObject("sessionAbandoned").get("restart")));
                }
                else {
                    if (user(user).has("remoteWipe") && user(user).get("remoteWipe").getAsBoolean()) {
                        exchange.getResponseHeaders().add("remote-wipe", "true");
                    }
                    alerts(exchange, path.substring(path.lastIndexOf('/') + 1), alerts.get(user), body);
                }
            }
            else if (path.endsWith("/mobile/authentication/clearsessionabandonflag")) {
                boolean signedIn = sessions.containsKey(String.valueOf(session(exchange)));
                abandonedSessions.remove(String.valueOf(session(exchange)));
                send(exchange, signedIn ? 200 : 401, signedIn ? new JsonPrimitive(true) : error(401, "Not signed in."));
            }
            else if (path.endsWith("/mobile/authentication/validateotp") || path.endsWith("/mobile/authentication/sendotp")
                    || path.endsWith("/mobile/authentication/logoutsession")) {
                pendingStep(exchange, path.substring(path.lastIndexOf('/') + 1), body);
            }
            else if (path.endsWith("/mobile/configuration/getoauthconfiguration")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("BaseUrl", issuer());
                answer.addProperty("ClientId", data.getAsJsonObject("oauth").get("clientId").getAsString());
                answer.addProperty("Scopes", data.getAsJsonObject("oauth").get("scopes").getAsString());
                send(exchange, 200, answer);
            }
            else if (path.endsWith("/mobile/authentication/loginbyoauth") || path.endsWith("/mobile/authentication/loginbyoauthusername")) {
                loginByOAuth(exchange, path.endsWith("username"), JsonParser.parseString(body).getAsJsonObject());
            }
            else if (path.endsWith("/mobile/authentication/loginbypki")) {
                loginByPki(exchange, JsonParser.parseString(body).getAsJsonObject());
            }
            else if (path.endsWith("/versions")) {
                appUpdate(exchange);
            }
            else if (path.endsWith("/configuration/configuration/registerusertrial")
                    || path.endsWith("/configuration/configuration/requeststandardversion")
                    || path.endsWith("/file/smartfile/getsmarthtmlcontent") || path.endsWith("/file/smartfile/savesmarthtmlcontent")) {
                JsonObject user = user(String.valueOf(sessions.get(String.valueOf(session(exchange)))));
                if (user == null) {
                    send(exchange, 401, error(401, "Not signed in."));
                }
                else if (path.contains("/file/smartfile/")) {
                    drafts(exchange, user, path.endsWith("savesmarthtmlcontent") ? body : null);
                }
                else {
                    subscription(exchange, user, path.endsWith("registerusertrial") ? body : null);
                }
            }
            else if (path.endsWith("/mobile/authentication/getrsainfo")) {
                send(exchange, 200, rsaInfo());
            }
            else if (path.endsWith("/mobile/authentication/loginbyqrcode")) {
                loginByQrCode(exchange, JsonParser.parseString(body).getAsJsonObject());
            }
            else if (path.endsWith("/mobile/authentication/setregistrationid") || path.endsWith("/mobile/authentication/clearregistrationid")) {
                registrationId(exchange, path.endsWith("/setregistrationid") ? JsonParser.parseString(body).getAsJsonObject() : null);
            }
            else {
                send(exchange, 404, error(404, "No such endpoint"));
            }
        }
        catch (Exception e) {
            send(exchange, 500, error(500, String.valueOf(e)));
        }
    }

    /** The configuration and the signed-in user's alerts. */
    private void alerts(HttpExchange exchange, String action, List<JsonObject> list, String body) throws IOException
    {
        long now = System.currentTimeMillis();
        List<JsonObject> shown = new ArrayList<>();
        synchronized (list) {
            for (JsonObject alert : list) {
                if (snoozedUntil.getOrDefault(alert.get("ID").getAsString(), 0L) <= now) {
                    shown.add(alert);
                }
            }
        }
        switch (action) {
            case "mobile": {
                JsonObject answer = new JsonObject();
                answer.add("availableSoftware", data.get("softwares"));
                answer.add("priorityColors", data.get("priorityColors"));
                send(exchange, 200, answer);
                break;
            }
            case "getuserpagedalerts": {
                JsonObject query = JsonParser.parseString(body).getAsJsonObject();
                String software = query.has("ReferenceSoftwareGuid") && !query.get("ReferenceSoftwareGuid").isJsonNull()
                        ? query.get("ReferenceSoftwareGuid").getAsString() : "";
                String lastGuid = query.has("LastGuid") && !query.get("LastGuid").isJsonNull() ? query.get("LastGuid").getAsString() : null;
                int pageSize = query.has("PageSize") ? query.get("PageSize").getAsInt() : 20;
                JsonArray page = new JsonArray();
                boolean after = lastGuid == null;
                int left = 0;
                for (JsonObject alert : shown) {
                    if (!software.isEmpty() && !software.equalsIgnoreCase(alert.get("ReferenceSoftwareGuid").getAsString())) {
                        continue;
                    }
                    if (after && page.size() < pageSize) {
                        page.add(alert);
                    }
                    else if (after) {
                        left++;
                    }
                    after |= alert.get("Guid").getAsString().equals(lastGuid);
                }
                JsonObject answer = new JsonObject();
                answer.add("Alerts", page);
                answer.addProperty("ThereAreMoreAlerts", left > 0);
                send(exchange, 200, answer);
                break;
            }
            case "getalertchanges":
                alertChanges(exchange, list, shown, JsonParser.parseString(body).getAsJsonObject());
                break;
            case "snooze": {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                long until = now + request.get("snoozeMinutes").getAsLong() * 60_000L;
                request.getAsJsonArray("encAlertIDs").forEach(id -> snoozedUntil.put(id.getAsString(), until));
                shown.stream().filter(alert -> Long.valueOf(until).equals(snoozedUntil.get(alert.get("ID").getAsString())))
                        .forEach(alert -> change(list, alert, false, until));
                send(exchange, 200, new JsonPrimitive(true));
                break;
            }
            case "snoozeall": {
                // The body is the JSON string of the minutes, e.g. "60".
                long until = now + Long.parseLong(JsonParser.parseString(body).getAsString()) * 60_000L;
                shown.forEach(alert -> snoozedUntil.put(alert.get("ID").getAsString(), until));
                shown.forEach(alert -> change(list, alert, false, until));
                send(exchange, 200, new JsonPrimitive(true));
                break;
            }
            case "dismiss":
            case "dismissall": {
                Set<String> ids = new HashSet<>();
                if (action.equals("dismiss")) {
                    JsonParser.parseString(body).getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
                }
                else {
                    shown.forEach(alert -> ids.add(alert.get("ID").getAsString()));
                }
                // Only a dismissable alert can be dismissed.
                shown.stream().filter(alert -> ids.contains(alert.get("ID").getAsString()) && alert.get("Dismissable").getAsBoolean())
                        .forEach(alert -> change(list, alert, true, now));
                list.removeIf(alert -> ids.contains(alert.get("ID").getAsString()) && alert.get("Dismissable").getAsBoolean());
                send(exchange, 200, new JsonPrimitive(true));
                break;
            }
            default:
                send(exchange, 404, error(404, "No such endpoint"));
        }
    }

    /** The alerts the user has on the server now, snoozed ones included. */
    public List<JsonObject> alertsOf(String userName)
    {
        return alerts.get(userName);
    }

    private JsonArray availableVersions(String product)
    {
        return data.getAsJsonObject("availableVersions").getAsJsonArray(product);
    }

    /** The RSA public key, a fresh challenge and the login types offered. */
    private void loginInfo(HttpExchange exchange, JsonObject request) throws IOException
    {
        JsonObject answer = rsaInfo();
        JsonArray types = loginTypes(request.has("username") ? user(request.get("username").getAsString()) : null);
        answer.addProperty("AuthenticationType", types.get(0).getAsString());
        answer.add("AuthenticationTypes", types);
        // A session before sign-in, so that the steps after a login error (OTP, sessions to log
        // out, OAuth user choice) reach the same pending login.
        exchange.getResponseHeaders().add("Set-Cookie", "DidgahSession=" + UUID.randomUUID() + "; Path=/");
        send(exchange, 200, answer);
    }

    /**
     * authenticationString is the hex of the RSA-encrypted "challenge\\user\\password"; a
     * known challenge, user and password open a session.
     */
    private void login(HttpExchange exchange, JsonObject request) throws IOException, GeneralSecurityException
    {
        String[] parts = decrypt(request.get("authenticationString").getAsString());
        if (parts.length != 3 || !challenges.contains(parts[0])) {
            send(exchange, 400, error(2, "The login challenge is not valid."));
            return;
        }
        JsonObject user = user(parts[1]);
        if (user == null || !user.get("password").getAsString().equals(parts[2])) {
            send(exchange, 401, error(1, "The username or password is wrong."));
            return;
        }
        loginChallenges.put(String.valueOf(session(exchange)), parts[0]);
        if (secondStep(exchange, user)) {
            return;
        }
        signIn(exchange, user);
    }

    /** Opens a session for the user: the session cookie and the login model. */
    private void signIn(HttpExchange exchange, JsonObject user) throws IOException
    {
        String challenge = loginChallenges.remove(String.valueOf(session(exchange)));
        if (challenge != null) {
            challenges.remove(challenge);
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.get("userName").getAsString());
        if (user.has("sessionAbandoned")) {
            abandonedSessions.add(session);
        }
        JsonObject versions = new JsonObject();
        versions.add(data.get("kernelGuid").getAsString(), availableVersions("kernel"));
        versions.add(data.get("commonGuid").getAsString(), availableVersions("common"));
        JsonObject answer = new JsonObject();
        answer.addProperty("DisplayName", user.get("displayName").getAsString());
        answer.addProperty("UserName", user.get("userName").getAsString());
        answer.addProperty("Token", session);
        answer.add("AvailableMobileModules", user.get("modules"));
        answer.add("WebApiAvailableVersions", versions);
        answer.addProperty("WatermarkText", user.get("watermarkText").getAsString());
        answer.addProperty("DidgahVersion", data.get("didgahVersion").getAsString());
        exchange.getResponseHeaders().add("Set-Cookie", "DidgahSession=" + session + "; Path=/");
        send(exchange, 200, answer);
    }

    private JsonObject user(String userName)
    {
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("userName").getAsString().equalsIgnoreCase(userName)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String session(HttpExchange exchange)
    {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("DidgahSession")) {
                return pair[1];
            }
        }
        return null;
    }

    /** The app's error model: {type, referenceSoftwareGuid, referenceCode, returnValue}. */
    private static JsonObject error(int code, String message)
    {
        JsonObject error = new JsonObject();
        error.addProperty("type", code);
        error.addProperty("referenceSoftwareGuid", NO_GUID);
        error.addProperty("referenceCode", code);
        error.addProperty("returnValue", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException
    {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Notes that an alert was dismissed (removed) or snoozed until a time (ms). */
    private void change(List<JsonObject> list, JsonObject alert, boolean removed, long until)
    {
        JsonObject change = new JsonObject();
        change.addProperty("Guid", alert.get("Guid").getAsString());
        change.addProperty("Removed", removed);
        change.addProperty("Unread", alert.get("Unread").getAsBoolean());
        change.addProperty("AlertDate", removed ? alert.get("AlertDate").getAsString() : time(until).format(DATE_TIME));
        change.addProperty("at", System.currentTimeMillis());
        changes.computeIfAbsent(list, key -> Collections.synchronizedList(new ArrayList<>())).add(change);
    }

    /**
     * The alerts new since LastSyncTime (dated then or later, or back from a snooze since
     * then) and the changes made since then.
     */
    private void alertChanges(HttpExchange exchange, List<JsonObject> list, List<JsonObject> shown, JsonObject request) throws IOException
    {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        LocalDateTime since = LocalDateTime.parse(request.get("LastSyncTime").getAsString());
        int pageSize = request.get("PageSize").getAsInt();
        JsonArray added = new JsonArray();
        for (JsonObject alert : shown) {
            Long until = snoozedUntil.get(alert.get("ID").getAsString());
            boolean back = until != null && !time(until).isBefore(since);
            if (back || !LocalDateTime.parse(alert.get("AlertDate").getAsString()).isBefore(since)) {
                added.add(alert);
            }
        }
        JsonArray changed = new JsonArray();
        for (JsonObject change : new ArrayList<>(changes.getOrDefault(list, Collections.emptyList()))) {
            if (!time(change.get("at").getAsLong()).isBefore(since)) {
                JsonObject copy = change.deepCopy();
                copy.remove("at");
                changed.add(copy);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = 0; i < added.size() && i < pageSize; i++) {
            page.add(added.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("LastSyncTime", now.format(DATE_TIME));
        answer.addProperty("ThereAreMoreNewAlerts", added.size() > pageSize);
        answer.add("NewAlerts", page);
        answer.add("RecentChangedAlerts", changed);
        send(exchange, 200, answer);
    }

    private static LocalDateTime time(long millis)
    {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    /** Session cookie (given at loginInfo) to the user whose login waits for a one-time code or a session logout. */
    private final Map<String, String> pending = new ConcurrentHashMap<>();
    /** Session cookie to the OAuth identity whose user is still to be chosen (error 36). */
    private final Map<String, String> pendingIdentity = new ConcurrentHashMap<>();
    /** The one-time codes the stand-in has sent (as by SMS), per user name; the newest only is valid. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** OAuth authorization codes to the identity that signed in at the identity provider. */
    private final Map<String, String> oauthCodes = new ConcurrentHashMap<>();
    private HttpsServer identityProvider;
    /** The identity provider's certificate, made at its start; the tests trust it. */
    public X509Certificate certificate;

    /** The ids of the user's active sessions on the server now. */
    public List<String> activeSessionIds(String userName)
    {
        List<String> ids = new ArrayList<>();
        user(userName).getAsJsonArray("activeSessions").forEach(session -> ids.add(session.getAsJsonObject().get("sessionID").getAsString()));
        return ids;
    }

    /** The login types the user may use, or the server's when the user has none of their own. */
    private JsonArray loginTypes(JsonObject user)
    {
        return user != null && user.has("loginTypes") ? user.getAsJsonArray("loginTypes") : data.getAsJsonArray("authenticationTypes");
    }

    /**
     * After the password: error 25 with the user's active sessions while they are as many as the
     * user may have, error 24 (and a code sent) when the user signs in with a one-time password.
     */
    private boolean secondStep(HttpExchange exchange, JsonObject user) throws IOException
    {
        String session = String.valueOf(session(exchange));
        String name = user.get("userName").getAsString();
        if (user.has("maxSessions") && user.getAsJsonArray("activeSessions").size() >= user.get("maxSessions").getAsInt()) {
            pending.put(session, name);
            send(exchange, 400, serverError(25, user.get("activeSessions")));
            return true;
        }
        if (user.has("otpDigits")) {
            pending.put(session, name);
            sendCode(user);
            JsonObject config = new JsonObject();
            config.add("DigitCount", user.get("otpDigits"));
            send(exchange, 400, serverError(24, config));
            return true;
        }
        return false;
    }

    private void sendCode(JsonObject user)
    {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < user.get("otpDigits").getAsInt(); i++) {
            code.append(random.nextInt(10));
        }
        sentCodes.put(user.get("userName").getAsString(), code.toString());
    }

    private final SecureRandom random = new SecureRandom();

    /**
     * For the login waiting in this session: sendotp sends a new code, validateotp
     * checks the code (a JSON string), logoutsession ends the active session whose id it names (a
     * JSON string); the last two then open the session.
     */
    private void pendingStep(HttpExchange exchange, String action, String body) throws IOException
    {
        String session = String.valueOf(session(exchange));
        JsonObject user = user(pending.getOrDefault(session, ""));
        if (user == null) {
            send(exchange, 400, error(2, "No login waits for this step."));
            return;
        }
        if (action.equals("sendotp")) {
            sendCode(user);
            send(exchange, 200, new JsonPrimitive(true));
            return;
        }
        String value = JsonParser.parseString(body).getAsString();
        boolean done = action.equals("validateotp")
                ? value.equals(sentCodes.get(user.get("userName").getAsString()))
                : user.getAsJsonArray("activeSessions").asList().removeIf(s -> s.getAsJsonObject().get("sessionID").getAsString().equals(value));
        if (!done) {
            send(exchange, 400, error(3, action.equals("validateotp") ? "The code is wrong." : "No such session."));
            return;
        }
        pending.remove(session);
        signIn(exchange, user);
    }

    /**
     * The authorization code names the identity that signed in at the identity
     * provider; its one user gets a session, several users answer error 36 with their names, and
     * loginByOAuthUsername then opens the session of the one chosen.
     */
    private void loginByOAuth(HttpExchange exchange, boolean byUsername, JsonObject request) throws IOException
    {
        String session = String.valueOf(session(exchange));
        String identity = byUsername ? pendingIdentity.get(session) : oauthCodes.remove(request.get("AuthorizationCode").getAsString());
        JsonArray names = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (identity != null && user.has("oauthIdentity") && user.get("oauthIdentity").getAsString().equals(identity)
                    && (!byUsername || user.get("userName").getAsString().equalsIgnoreCase(request.get("Username").getAsString()))) {
                names.add(user.get("userName"));
            }
        }
        if (names.isEmpty()) {
            send(exchange, 401, error(1, "No user signs in with this authorization."));
        }
        else if (names.size() > 1) {
            pendingIdentity.put(session, identity);
            send(exchange, 400, serverError(36, names));
        }
        else {
            pendingIdentity.remove(session);
            signIn(exchange, user(names.get(0).getAsString()));
        }
    }

    /**
     * Signature is the token service's signature (TokenService): the certificate's holder
     * must be the user, whose login types include Token, and it must sign, with the certificate's
     * key, a challenge this server gave.
     */
    private void loginByPki(HttpExchange exchange, JsonObject request) throws IOException, GeneralSecurityException
    {
        JsonObject user = user(request.get("Username").getAsString());
        JsonObject signed = JsonParser.parseString(new String(Base64.getDecoder().decode(request.get("Signature").getAsString()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(signed.get("Certificate").getAsString()))));
        verifier.update(signed.get("Data").getAsString().getBytes(StandardCharsets.UTF_8));
        if (user == null || !loginTypes(user).contains(new JsonPrimitive("Token"))
                || !user.get("userName").getAsString().equals(signed.get("Holder").getAsString())
                || !verifier.verify(Base64.getDecoder().decode(signed.get("Signature").getAsString()))
                || !challenges.remove(signed.get("Data").getAsString())) {
            send(exchange, 401, error(1, "The signature does not sign this user in."));
            return;
        }
        signIn(exchange, user);
    }

    /**
     * The OAuth issuer: an identity provider on HTTPS (AppAuth accepts no other), started at the
     * first call with a certificate for 127.0.0.1 that the JDK's keytool makes.
     */
    public synchronized String issuer() throws IOException, GeneralSecurityException, InterruptedException
    {
        if (identityProvider == null) {
            Path store = Files.createTempDirectory("standin").resolve("tls.p12");
            String password = UUID.randomUUID().toString();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "tls", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.toString(),
                    "-storepass", password).redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, password.toCharArray());
            }
            Files.delete(store);
            Files.delete(store.getParent());
            certificate = (X509Certificate) keys.getCertificate("tls");
            KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManager.init(keys, password.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManager.getKeyManagers(), null, null);
            identityProvider = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            identityProvider.setHttpsConfigurator(new HttpsConfigurator(tls));
            identityProvider.createContext("/oauth/", this::identityProvider);
            identityProvider.start();
        }
        return "https://127.0.0.1:" + identityProvider.getAddress().getPort() + "/oauth";
    }

    /**
     * The identity provider's discovery document and authorization endpoint. The browser signs in
     * there by posting the form fields username and password; a known client, its redirect URI and
     * the right password redirect to the app with a fresh code and the request's state.
     */
    private void identityProvider(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        JsonObject oauth = data.getAsJsonObject("oauth");
        if (path.endsWith("/.well-known/openid-configuration")) {
            String issuer = "https://127.0.0.1:" + identityProvider.getAddress().getPort() + "/oauth";
            JsonObject document = new JsonObject();
            document.addProperty("issuer", issuer);
            document.addProperty("authorization_endpoint", issuer + "/authorize");
            document.addProperty("token_endpoint", issuer + "/token");
            document.addProperty("jwks_uri", issuer + "/jwks");
            document.add("response_types_supported", JsonParser.parseString("[\"code\"]"));
            document.add("subject_types_supported", JsonParser.parseString("[\"public\"]"));
            document.add("id_token_signing_alg_values_supported", JsonParser.parseString("[\"RS256\"]"));
            send(exchange, 200, document);
            return;
        }
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject accounts = oauth.getAsJsonObject("accounts");
        String account = form.getOrDefault("username", "");
        if (!path.endsWith("/authorize") || !oauth.get("clientId").getAsString().equals(query.get("client_id"))
                || !oauth.get("redirectUri").getAsString().equals(query.get("redirect_uri")) || !"code".equals(query.get("response_type"))) {
            send(exchange, 400, error(400, "Unknown client or request."));
        }
        else if (!accounts.has(account) || !accounts.get(account).getAsString().equals(form.get("password"))) {
            send(exchange, 401, error(401, "Sign in with your username and password."));
        }
        else {
            String code = UUID.randomUUID().toString();
            oauthCodes.put(code, account);
            exchange.getResponseHeaders().add("Location", query.get("redirect_uri") + "?code=" + code
                    + "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        }
    }

    private static Map<String, String> form(String text)
    {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    /** The app's error model with a structured returnValue (errors 24, 25, 36). */
    private static JsonObject serverError(int code, JsonElement returnValue)
    {
        JsonObject error = error(code, null);
        error.add("returnValue", returnValue);
        return error;
    }

    /**
     * The update server (AppUpdateChecker): for the ApplicationIdentifier asked for, its
     * titles, MinForceUpdateVersion and downloads, and its releases newest first.
     */
    private void appUpdate(HttpExchange exchange) throws IOException
    {
        String application = form(exchange.getRequestURI().getRawQuery()).get("ApplicationIdentifier");
        JsonObject updates = data.getAsJsonObject("appUpdates");
        if (application == null || !updates.has(application)) {
            send(exchange, 404, error(404, "Unknown application " + application));
            return;
        }
        JsonObject answer = updates.getAsJsonObject(application).deepCopy();
        List<JsonElement> releases = new ArrayList<>(answer.getAsJsonArray("Releases").asList());
        releases.sort(Comparator.comparingInt((JsonElement release) -> release.getAsJsonObject().get("VersionNumber").getAsInt()).reversed());
        JsonArray newestFirst = new JsonArray();
        releases.forEach(newestFirst::add);
        answer.add("Releases", newestFirst);
        send(exchange, 200, answer);
    }

    /**
     * The trial (PUT registerUserTrial, body the module number) and the standard version request
     * (POST requestStandardVersion, for the module 0), from the user's module state. A module in
     * the base plan (SubscriptionType 2) gets the trial once: it becomes standard (0) in its trial
     * period and the answer is true; any later request answers false; a user whose trial has
     * expired gets the error with reference code 39.
     */
    private void subscription(HttpExchange exchange, JsonObject user, String trialBody) throws IOException
    {
        String number = trialBody == null ? "0" : JsonParser.parseString(trialBody).getAsString();
        JsonObject module = user.getAsJsonObject("modules").getAsJsonObject(number);
        if (module == null) {
            send(exchange, 404, error(404, "No such module"));
            return;
        }
        synchronized (module) {
            boolean base = module.get("SubscriptionType").getAsInt() == 2;
            if (trialBody == null) {
                if (base) {
                    standardRequests.add(user.get("userName").getAsString());
                    send(exchange, 200, new JsonPrimitive(true));
                }
                else {
                    send(exchange, 400, error(400, "The user has the standard version."));
                }
            }
            else if (user.has("trialExpired") && user.get("trialExpired").getAsBoolean()) {
                send(exchange, 400, error(39, "The trial period has expired."));
            }
            else if (base && !module.get("IsInTrialPeriod").getAsBoolean()) {
                module.addProperty("SubscriptionType", 0);
                module.addProperty("IsInTrialPeriod", true);
                send(exchange, 200, new JsonPrimitive(true));
            }
            else {
                send(exchange, 200, new JsonPrimitive(false));
            }
        }
    }

    /**
     * The user's drafts: GetSmartHtmlContent?encFileID= answers its HTML, SaveSmartHtmlContent keeps
     * it; a save without EncFileID keeps a new draft under an id made here.
     */
    private void drafts(HttpExchange exchange, JsonObject user, String saveBody) throws IOException
    {
        JsonElement given = saveBody != null ? JsonParser.parseString(saveBody).getAsJsonObject().get("EncFileID") : null;
        boolean newDraft = saveBody != null && (given == null || given.isJsonNull());
        String id = newDraft ? "enc-draft-" + UUID.randomUUID() : saveBody != null ? given.getAsString()
                : String.valueOf(exchange.getRequestURI().getQuery()).replaceFirst("^encFileID=", "");
        synchronized (user) {
            if (newDraft && !user.has("drafts")) {
                user.add("drafts", new JsonObject());
            }
            JsonObject drafts = user.getAsJsonObject("drafts");
            if (drafts == null || !newDraft && !drafts.has(id)) {
                send(exchange, 404, error(404, "No such draft"));
            }
            else if (saveBody != null) {
                drafts.add(id, JsonParser.parseString(saveBody).getAsJsonObject().get("Content"));
                send(exchange, 200, new JsonPrimitive(true));
            }
            else {
                send(exchange, 200, drafts.get(id));
            }
        }
    }

    /** The ids of the user's drafts now on the server. */
    public Set<String> draftIds(String userName)
    {
        JsonObject drafts = user(userName).getAsJsonObject("drafts");
        return drafts == null ? Collections.emptySet() : new HashSet<>(drafts.keySet());
    }

    /** The user's draft's HTML now on the server, or null. */
    public String draftOf(String userName, String id)
    {
        JsonObject drafts = user(userName).getAsJsonObject("drafts");
        return drafts == null || !drafts.has(id) ? null : drafts.get(id).getAsString();
    }

    /** The parts of "challenge\\user\\text", RSA-encrypted with this server's key and hex-coded. */
    private String[] decrypt(String hex) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        return new String(cipher.doFinal(unhex(hex)), StandardCharsets.UTF_8).split("\\\\", 3);
    }

    /** The RSA public key and a fresh challenge. */
    private JsonObject rsaInfo()
    {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        String challenge = UUID.randomUUID().toString();
        challenges.add(challenge);
        JsonObject answer = new JsonObject();
        answer.addProperty("RSAModules", hex(key.getModulus()));
        answer.addProperty("RSAEncryptionParams", hex(key.getPublicExponent()));
        answer.addProperty("RSAChallengeString", challenge);
        return answer;
    }

    /** Web sessions signed in by a QR login: the QR text to the user who scanned it. */
    public final Map<String, String> webLogins = new ConcurrentHashMap<>();

    /**
     * QrCode is the hex of the RSA-encrypted "challenge\\user\\qr text"; a known challenge
     * (the one sent beside it), the signed-in user and a web session waiting for that QR code (data
     * file, "qrLogins") sign that web session in, once.
     */
    private void loginByQrCode(HttpExchange exchange, JsonObject request) throws IOException, GeneralSecurityException
    {
        String[] parts = decrypt(request.get("QrCode").getAsString());
        String user = sessions.get(String.valueOf(session(exchange)));
        boolean known = parts.length == 3 && parts[0].equals(request.get("RsaChallenge").getAsString()) && challenges.remove(parts[0])
                && parts[1].equalsIgnoreCase(user) && !webLogins.containsKey(parts[2]);
        boolean waiting = false;
        for (JsonElement qr : data.getAsJsonArray("qrLogins")) {
            waiting |= qr.getAsString().equals(parts[parts.length - 1]);
        }
        if (known && waiting) {
            webLogins.put(parts[2], user);
        }
        send(exchange, 200, new JsonPrimitive(known && waiting));
    }

    /** Each signed-in user's push registration id (FCM token), as the app last set it. */
    public final Map<String, String> registrationIds = new ConcurrentHashMap<>();

    /** The signed-in user's push registration id is kept, or cleared when none is sent. */
    private void registrationId(HttpExchange exchange, JsonObject request) throws IOException
    {
        String user = sessions.get(String.valueOf(session(exchange)));
        if (user == null) {
            send(exchange, 401, error(401, "Not signed in."));
            return;
        }
        if (request == null) {
            registrationIds.remove(user);
        }
        else {
            registrationIds.put(user, request.get("registrationId").getAsString());
        }
        send(exchange, 200, new JsonPrimitive(true));
    }

    private static String hex(BigInteger value)
    {
        byte[] bytes = value.toByteArray();
        StringBuilder text = new StringBuilder();
        for (int i = bytes[0] == 0 && bytes.length > 1 ? 1 : 0; i < bytes.length; i++) {
            text.append(String.format("%02X", bytes[i]));
        }
        return text.toString();
    }

    private static byte[] unhex(String text)
    {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static void main(String[] args) throws Exception
    {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]),
                args.length > 1 ? args[1] : "stubs/server/data.json").start();
        System.out.println("Stand-in server on 127.0.0.1:" + server.port());
    }
}
