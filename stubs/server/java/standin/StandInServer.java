package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * A stand-in for the Didgah server, which cannot be had here: a small HTTP server (the JDK's) that
 * serves the endpoints the app calls, doing the work from its own data file (users, their passwords,
 * display names, modules and alerts; softwares and priority colours). It keeps the alerts' state
 * (snoozed, dismissed) in memory and listens on 127.0.0.1 only.
 * Run alone: {@code java standin.StandInServer <port> [data.json]}.
 */
public final class StandInServer
{
    private static final String NO_GUID = "00000000-0000-0000-0000-000000000000";

    private final HttpServer server;
    private final JsonObject data;
    private final KeyPair keyPair;
    private final Set<String> challenges = ConcurrentHashMap.newKeySet();
    /** Session cookie value to user name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Each user's alerts, newest first; an alert leaves when dismissed. */
    private final Map<String, List<JsonObject>> alerts = new ConcurrentHashMap<>();
    /** Alert ID to the time (ms) until which it is snoozed. */
    public final Map<String, Long> snoozedUntil = new ConcurrentHashMap<>();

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
                String date = now.minusMinutes(alert.remove("minutesAgo").getAsLong()).toString();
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
                answer.addProperty("isAvailable", true);
                answer.addProperty("PreventNoneStandardDevices", false);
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
                loginInfo(exchange);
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
                else {
                    alerts(exchange, path.substring(path.lastIndexOf('/') + 1), alerts.get(user), body);
                }
            }
            else if (path.endsWith("/mobile/authentication/getrsainfo")) {
                loginInfo(exchange);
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

    /** Rows 18-20, 25-27: the configuration and the signed-in user's alerts. */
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
            case "getalertchanges": {
                JsonArray all = new JsonArray();
                shown.forEach(all::add);
                JsonObject answer = new JsonObject();
                answer.addProperty("LastSyncTime", LocalDateTime.now().withNano(0).toString());
                answer.addProperty("ThereAreMoreNewAlerts", false);
                answer.add("NewAlerts", all);
                answer.add("RecentChangedAlerts", new JsonArray());
                send(exchange, 200, answer);
                break;
            }
            case "snooze": {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                long until = now + request.get("snoozeMinutes").getAsLong() * 60_000L;
                request.getAsJsonArray("encAlertIDs").forEach(id -> snoozedUntil.put(id.getAsString(), until));
                send(exchange, 200, new JsonPrimitive(true));
                break;
            }
            case "snoozeall": {
                // The body is the JSON string of the minutes, e.g. "60".
                long until = now + Long.parseLong(JsonParser.parseString(body).getAsString()) * 60_000L;
                shown.forEach(alert -> snoozedUntil.put(alert.get("ID").getAsString(), until));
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

    /** Row 5: the RSA public key, a fresh challenge and the login types offered. */
    private void loginInfo(HttpExchange exchange) throws IOException
    {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        String challenge = UUID.randomUUID().toString();
        challenges.add(challenge);
        JsonObject answer = new JsonObject();
        answer.addProperty("RSAModules", hex(key.getModulus()));
        answer.addProperty("RSAEncryptionParams", hex(key.getPublicExponent()));
        answer.addProperty("RSAChallengeString", challenge);
        answer.addProperty("AuthenticationType", data.getAsJsonArray("authenticationTypes").get(0).getAsString());
        answer.add("AuthenticationTypes", data.getAsJsonArray("authenticationTypes"));
        send(exchange, 200, answer);
    }

    /**
     * Row 6: authenticationString is the hex of the RSA-encrypted "challenge\\user\\password"; a
     * known challenge, user and password open a session.
     */
    private void login(HttpExchange exchange, JsonObject request) throws IOException, GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        String plain = new String(cipher.doFinal(unhex(request.get("authenticationString").getAsString())), StandardCharsets.UTF_8);
        String[] parts = plain.split("\\\\", 3);
        if (parts.length != 3 || !challenges.remove(parts[0])) {
            send(exchange, 400, error(2, "The login challenge is not valid."));
            return;
        }
        JsonObject user = user(parts[1]);
        if (user == null || !user.get("password").getAsString().equals(parts[2])) {
            send(exchange, 401, error(1, "The username or password is wrong."));
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.get("userName").getAsString());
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

    /** Web sessions signed in by a QR login: the QR text to the user who scanned it. */
    public final Map<String, String> webLogins = new ConcurrentHashMap<>();

    /**
     * Row 24: QrCode is the hex of the RSA-encrypted "challenge\\user\\qr text"; a known challenge
     * (the one sent beside it), the signed-in user and a web session waiting for that QR code (data
     * file, "qrLogins") sign that web session in, once.
     */
    private void loginByQrCode(HttpExchange exchange, JsonObject request) throws IOException, GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        String[] parts = new String(cipher.doFinal(unhex(request.get("QrCode").getAsString())), StandardCharsets.UTF_8).split("\\\\", 3);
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

    /** Rows 21 and 22: the signed-in user's push registration id is kept, or cleared when none is sent. */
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
