/*
 * Wraps a remote HTTP API for logins, phone checks, one-time codes, password setup, weekly
 * receipt, expense and fee data, week import and reject, and downloads of a database dump. Every
 * request goes through the get or post helpers, which share one HttpClient and add a bearer header
 * whenever the mutable authToken field is set. Login, createPassword, setPasswordWithToken and
 * loadSession change that token, so later calls run under it. The token and user fields can be
 * kept in a session file as plain lines. Responses are read by a small built-in JSON parser that
 * returns nested maps, with scalar values kept as strings.
 */
package com.calvoria.remote;

import UTLS.Directories;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * HTTP client for the remote API.
 * Uses Java 11+ HttpClient. No third-party libraries.
 */
public class ApiClient {
    private static final Logger logger = Logger.getLogger(ApiClient.class.getName());

    /**
     * One client is shared by every request; it has only a 10-second connect timeout, and get,
     * post and the dump download each set their own per-request timeout.
     */
    private final HttpClient http;
    private final String baseUrl;

    /** Token for authenticated requests. */
    private String authToken;

    /**
     * Removes one trailing slash so that joining a path that starts with "/" never makes "//"; for
     * example, "host/" becomes "host", and ping then asks for "host/api/ping".
     */
    public ApiClient(String baseUrl) {
        // Strip trailing slash
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        this.http = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .build();
    }

    // ── Auth ──────────────────────────────────────────────────

    /**
     * Login with phone + password. On success, stores the token.
     * Returns the user data map.
     */
    public Map<String, String> login(String phone, String password)
            throws IOException, InterruptedException {
        // The JSON body is built by string joining, so escapeJson is what keeps quotes or
        // backslashes in the inputs from breaking the document.
        String body = "{\"phone\":\"" + escapeJson(phone) + "\",\"password\":\"" + escapeJson(password) + "\"}";
        HttpResponse<String> resp = post("/api/auth/login", body);
        // On any non-200 status the server's "error" field becomes the exception message; if the
        // body is not a JSON object, parseJsonObject gives an empty map and the fallback text is
        // used.
        if (resp.statusCode() != 200) {
            Map<String, Object> err = parseJsonObject(resp.body());
            String msg = (String) err.get("error");
            throw new IOException(msg != null ? msg : "Login failed");
        }
        Map<String, Object> result = parseJsonObject(resp.body());
        // A missing "token" field stores null, so later requests go out without an Authorization
        // header.
        this.authToken = (String) result.get("token");
        Map<String, Object> userMap = (Map<String, Object>) result.get("user");
        // A response without a "user" object still counts as a successful login, but the caller
        // gets an empty map.
        if (userMap == null) return new java.util.LinkedHashMap<>();
        Map<String, String> user = new java.util.LinkedHashMap<>();
        for (var e : userMap.entrySet()) {
            // String.valueOf flattens each value, so a JSON null becomes the text "null" and a
            // nested object becomes its Map toString form.
            user.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return user;
    }

    /**
     * Check a phone number with the server. Returns the response fields as strings.
     */
    public Map<String, String> checkPhone(String phone)
            throws IOException, InterruptedException {
        String body = "{\"phone\":\"" + escapeJson(phone) + "\"}";
        HttpResponse<String> resp = post("/api/auth/check-phone", body);
        if (resp.statusCode() != 200) {
            Map<String, Object> err = parseJsonObject(resp.body());
            String msg = (String) err.get("error");
            throw new IOException(msg != null ? msg : "Phone check failed");
        }
        Map<String, Object> result = parseJsonObject(resp.body());
        Map<String, String> out = new java.util.LinkedHashMap<>();
        for (var e : result.entrySet()) {
            // All top-level fields are flattened to strings the same way as in login; unlike
            // login, the auth token is left unchanged.
            out.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Request an OTP for the given phone.
     */
    public boolean requestOtp(String phone)
            throws IOException, InterruptedException {
        String body = "{\"phone\":\"" + escapeJson(phone) + "\"}";
        HttpResponse<String> resp = post("/api/auth/request-otp", body);
        // Only the status code decides the result and the body is ignored; network failures still
        // propagate as exceptions.
        return resp.statusCode() == 200;
    }

    /**
     * Verify an OTP for password reset. Returns a reset token for future password setting.
     */
    public String verifyOtpForReset(String phone, String code)
            throws IOException, InterruptedException {
        String body = "{\"phone\":\"" + escapeJson(phone) + "\",\"code\":\"" + escapeJson(code) + "\"}";
        HttpResponse<String> resp = post("/api/auth/verify-otp", body);
        if (resp.statusCode() != 200) {
            Map<String, Object> err = parseJsonObject(resp.body());
            String msg = (String) err.get("error");
            throw new IOException(msg != null ? msg : "OTP verification failed");
        }
        Map<String, Object> result = parseJsonObject(resp.body());
        // An empty token is rejected just like a missing one, so callers can pass the result
        // straight to setPasswordWithToken.
        String token = (String) result.get("token");
        if (token == null || token.isEmpty()) {
            throw new IOException("No token returned from server");
        }
        return token;
    }

    /**
     * Set a new password using a reset token from verifyOtpForReset.
     */
    public Map<String, String> setPasswordWithToken(String resetToken, String password)
            throws IOException, InterruptedException {
        // Temporarily use reset token for auth
        String prev = this.authToken;
        // The reset token is swapped in so that post sends it as the bearer token; prev is kept so
        // the earlier token can be put back on failure.
        this.authToken = resetToken;
        try {
            String body = "{\"password\":\"" + escapeJson(password) + "\"}";
            HttpResponse<String> resp = post("/api/auth/set-password", body);
            if (resp.statusCode() != 200) {
                // Restores the earlier token before the exception is thrown; the outer catch sets
                // the same value again.
                this.authToken = prev;
                Map<String, Object> err = parseJsonObject(resp.body());
                String msg = (String) err.get("error");
                throw new IOException(msg != null ? msg : "Password update failed");
            }
            // A follow-up ping is sent with the reset token; an IOException here is only logged
            // and does not change the result, while an InterruptedException reaches the outer
            // catch, which restores prev.
            try {
                get("/api/ping");
            } catch (IOException pingEx) {
                logger.log(Level.FINE, "Ping after password set failed", pingEx);
            }
            // The reset token stays as the auth token.
            Map<String, String> out = new java.util.LinkedHashMap<>();
            // On success the reset token remains the current auth token, and the returned map
            // holds only that token.
            out.put("token", resetToken);
            return out;
        } catch (IOException | InterruptedException ex) {
            // Any IO or interrupt failure, from the request or the ping, puts the earlier token
            // back before the exception is rethrown.
            this.authToken = prev;
            throw ex;
        }
    }

    /**
     * Create a password using an OTP code. On success, stores the token.
     */
    public Map<String, String> createPassword(String phone, String code, String password)
            throws IOException, InterruptedException {
        String body = "{\"phone\":\"" + escapeJson(phone) + "\",\"code\":\"" + escapeJson(code)
                + "\",\"password\":\"" + escapeJson(password) + "\"}";
        HttpResponse<String> resp = post("/api/auth/create-password", body);
        if (resp.statusCode() != 200) {
            Map<String, Object> err = parseJsonObject(resp.body());
            String msg = (String) err.get("error");
            throw new IOException(msg != null ? msg : "Password creation failed");
        }
        Map<String, Object> result = parseJsonObject(resp.body());
        // Stores the token like login does; a missing "user" object again gives an empty map
        // rather than null.
        this.authToken = (String) result.get("token");
        Map<String, Object> userMap = (Map<String, Object>) result.get("user");
        Map<String, String> user = new java.util.LinkedHashMap<>();
        if (userMap != null) {
            for (var e : userMap.entrySet()) {
                user.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return user;
    }

    /** Get the current auth token (set after successful login). */
    public String getAuthToken() {
        // Holds whichever token login, createPassword, setPasswordWithToken or loadSession last
        // set, and null after clearSession.
        return authToken;
    }

    // ── Session persistence ──────────────────────────────────

    /**
     * Save the token and user fields to the session file.
     */
    public void saveSession(Map<String, String> user) {
        try {
            Path file = Directories.getSessionFile();
            // Creates the parent directories first so that the write does not fail on a first run.
            Files.createDirectories(file.getParent());
            // Store token and user fields as simple key=value lines
            StringBuilder sb = new StringBuilder();
            // The file layout is the token on the first line and then one key=value line per user
            // field; loadSession reads back exactly this layout.
            sb.append(authToken).append("\n");
            for (var e : user.entrySet()) {
                sb.append(e.getKey()).append("=").append(e.getValue()).append("\n");
            }
            Files.writeString(file, sb.toString());
        } catch (IOException e) {
            // Write failures are only logged, so the caller cannot tell whether the session was
            // saved.
            logger.log(Level.WARNING, "Failed to save session", e);
        }
    }

    /**
     * Load session from file. Returns user data map, or null if invalid.
     */
    public Map<String, String> loadSession() {
        try {
            Path file = Directories.getSessionFile();
            // A missing file, an empty file or a blank first line all return null without any
            // network call.
            if (!Files.exists(file)) return null;
            java.util.List<String> lines = Files.readAllLines(file);
            if (lines.isEmpty()) return null;
            String token = lines.get(0).trim();
            if (token.isEmpty()) return null;
            // Validate token by pinging the API
            this.authToken = token;
            HttpResponse<String> resp = get("/api/ping");
            if (resp.statusCode() != 200) {
                // Token invalid — clear session
                clearSession();
                return null;
            }
            java.util.Map<String, String> user = new java.util.LinkedHashMap<>();
            for (int i = 1; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                int eq = line.indexOf('=');
                // Each line is split at its first '='; lines with no '=' or with '=' first are
                // skipped. For example, "name=a=b" gives the key "name" and the value "a=b".
                if (eq > 0) {
                    user.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
            // A valid token with no user lines still returns null, although authToken stays set.
            return user.isEmpty() ? null : user;
        } catch (IOException e) {
            // A network or read failure keeps the file so a later start can try again, but the
            // in-memory token is dropped.
            logger.log(Level.FINE, "Session could not be checked, keeping saved session", e);
            this.authToken = null;
            return null;
        } catch (Exception e) {
            logger.log(Level.FINE, "No saved session", e);
            // Any other exception deletes the saved session.
            clearSession();
            return null;
        }
    }

    /**
     * Clear session — both in memory and on disk.
     */
    public void clearSession() {
        // The token is cleared before the file is deleted, so memory is reset even if the deletion
        // fails.
        this.authToken = null;
        try {
            Files.deleteIfExists(Directories.getSessionFile());
        } catch (IOException e) {
            logger.log(Level.WARNING, "Failed to clear session file", e);
        }
    }

    public boolean ping() {
        try {
            // Logs the full URL and response body at INFO level.
            logger.info("Pinging " + baseUrl + "/api/ping");
            HttpResponse<String> resp = get("/api/ping");
            logger.info("Ping response: " + resp.statusCode() + " body=" + resp.body());
            // Any exception, including a connection failure, is turned into false instead of being
            // thrown.
            return resp.statusCode() == 200;
        } catch (Exception e) {
            logger.log(Level.WARNING, ("Ping failed: " + e.getClass().getName() + ": " + e.getMessage()), e);
            return false;
        }
    }

    public java.util.List<Map<String, Object>> getWeeks(String zone)
            throws IOException, InterruptedException {
        // The zone is form-encoded, so a space in it is sent as "+".
        HttpResponse<String> resp = get("/api/weeks?zone=" + encode(zone));
        if (resp.statusCode() != 200) {
            throw new IOException("API error: " + resp.statusCode());
        }
        return parseJsonArray(resp.body());
    }

    public java.util.List<Map<String, Object>> getWeekReceipts(String weekStart, String church) throws IOException, InterruptedException {
        // Both the path segment and the query value go through the same form encoding, so a "/" in
        // weekStart becomes "%2F" and stays one segment.
        HttpResponse<String> resp = get("/api/weeks/" + encode(weekStart) + "/receipts?church=" + encode(church));
        if (resp.statusCode() != 200) {
            throw new IOException("API error: " + resp.statusCode());
        }
        return parseJsonArray(resp.body());
    }

    public java.util.List<Map<String, Object>> getWeekExpenses(String weekStart, String church) throws IOException, InterruptedException {
        HttpResponse<String> resp = get("/api/weeks/" + encode(weekStart) + "/expenses?church=" + encode(church));
        if (resp.statusCode() != 200) {
            throw new IOException("API error: " + resp.statusCode());
        }
        return parseJsonArray(resp.body());
    }

    // ── Fee Entries ───────────────────────────────────────────

    /**
     * Fetches the fee entries for a given week and church.
     *
     * @param weekStart week start date
     * @param church     church name
     * @return list of fee entry maps
     */
    public java.util.List<Map<String, Object>> getWeekFees(String weekStart, String church)
            throws IOException, InterruptedException {
        // Like the other week fetches, any non-200 status becomes an IOException and array
        // elements that are not objects are dropped by parseJsonArray.
        HttpResponse<String> resp = get("/api/weeks/" + encode(weekStart) + "/fees?church=" + encode(church));
        if (resp.statusCode() != 200) {
            throw new IOException("API error: " + resp.statusCode());
        }
        return parseJsonArray(resp.body());
    }

    // ── Import ───────────────────────────────────────────────

    /**
     * Represents the response from the import endpoint.
     */
    public static class ImportResponse {
        /**
         * Counts come from toInt, so a missing or non-numeric field shows up as 0.
         */
        public final int receipts;
        public final int expenses;
        ImportResponse(int receipts, int expenses) {
            this.receipts = receipts;
            this.expenses = expenses;
        }
    }

    /**
     * Import receipt and expense data for a week and church.
     * Returns the number of imported receipts and expenses.
     */
    public ImportResponse importWeek(String weekStart, String church) throws IOException, InterruptedException {
        String body = "{\"church\":\"" + escapeJson(church) + "\"}";
        // The week goes in the URL path and the church in the JSON body.
        HttpResponse<String> resp = post("/api/weeks/" + encode(weekStart) + "/import", body);
        if (resp.statusCode() != 200) {
            Map<String, Object> err = parseJsonObject(resp.body());
            // The message uses the server's "error" field, or the raw body when that field is
            // absent.
            throw new IOException("Import failed: " + err.getOrDefault("error", resp.body()));
        }
        Map<String, Object> result = parseJsonObject(resp.body());
        int receipts = toInt(result.get("receipts"));
        int expenses = toInt(result.get("expenses"));
        return new ImportResponse(receipts, expenses);
    }

    private static int toInt(Object o) {
        if (o == null) return 0;
        // The parser stores numbers as strings, so the value is parsed as a double and truncated:
        // "3" gives 3, "3.9" gives 3 and "-2.5" gives -2, while unparsable text gives 0.
        try { return (int) Double.parseDouble(String.valueOf(o)); }
        catch (NumberFormatException e) { return 0; }
    }

    // ── Reject Week ───────────────────────────────────────────

    public boolean rejectWeek(String weekStart, String church, String notes)
            throws IOException, InterruptedException {
        String body = "{\"church\":\"" + escapeJson(church) + "\",\"notes\":\"" + escapeJson(notes) + "\"}";
        HttpResponse<String> resp = post("/api/weeks/" + encode(weekStart) + "/reject", body);
        // Returns only whether the status was 200; the response body is ignored.
        return resp.statusCode() == 200;
    }

    // ── Database dump ────────────────────────────────────────

    public Path downloadDatabaseDump(Path destination) throws IOException, InterruptedException {
        HttpRequest.Builder builder = HttpRequest.newBuilder()
                .uri(URI.create(baseUrl + "/api/db/dump"))
                .GET()
                .timeout(Duration.ofSeconds(60));
        if (authToken != null) builder.header("Authorization", "Bearer " + authToken);
        // BodyHandlers.ofFile streams the body straight into destination instead of memory; the
        // 60-second timeout is longer than the 30 seconds used by get and post.
        HttpResponse<Path> resp = http.send(builder.build(), HttpResponse.BodyHandlers.ofFile(destination));
        if (resp.statusCode() != 200) {
            // Removes whatever was written for a failed status before throwing, so no error page
            // is left at the destination.
            Files.deleteIfExists(destination);
            throw new IOException("Database dump download failed: HTTP " + resp.statusCode());
        }
        // For the file handler the body is the destination path itself.
        return resp.body();
    }

    // ── Helpers ───────────────────────────────────────────────

    private HttpResponse<String> get(String path) throws IOException, InterruptedException {
        HttpRequest.Builder builder = HttpRequest.newBuilder()
                .uri(URI.create(baseUrl + path))
                .GET()
                .timeout(Duration.ofSeconds(30));
        // Without a token the request is still sent, just without an Authorization header.
        if (authToken != null) builder.header("Authorization", "Bearer " + authToken);
        HttpRequest req = builder.build();
        return http.send(req, HttpResponse.BodyHandlers.ofString());
    }

    private HttpResponse<String> post(String path, String jsonBody)
            throws IOException, InterruptedException {
        // Sends the body as UTF-8 with a JSON content type and a 30-second overall timeout.
        HttpRequest.Builder builder = HttpRequest.newBuilder()
                .uri(URI.create(baseUrl + path))
                .POST(HttpRequest.BodyPublishers.ofString(jsonBody))
                .header("Content-Type", "application/json")
                .timeout(Duration.ofSeconds(30));
        if (authToken != null) builder.header("Authorization", "Bearer " + authToken);
        HttpRequest req = builder.build();
        return http.send(req, HttpResponse.BodyHandlers.ofString());
    }

    private static String encode(String s) {
        // Uses form URL encoding in UTF-8, for example a space becomes "+" and "/" becomes "%2F".
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String escapeJson(String s) {
        // Backslashes are escaped first; otherwise the backslashes added for quotes would be
        // doubled. For example, a"b becomes a\"b. Only these five characters are escaped.
        return s.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    // ── Minimal JSON parser (package-private, testable) ───

    static Map<String, Object> parseJsonObject(String json) {
        // Text that does not start with '{' gives an empty map; otherwise the first and last
        // characters are stripped as the braces.
        json = json.trim();
        if (!json.startsWith("{")) return new java.util.LinkedHashMap<>();
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        String inner = json.substring(1, json.length() - 1).trim();
        if (inner.isEmpty()) return map;

        int i = 0;
        // Each pass reads a quoted key, skips the colon and whitespace, reads one value, then
        // skips any commas and whitespace; a repeated key overwrites the earlier entry.
        while (i < inner.length()) {
            while (i < inner.length() && Character.isWhitespace(inner.charAt(i))) i++;
            if (i >= inner.length()) break;

            // readJsonString and skipJsonString both start at the same quote: the first decodes
            // the key and the second moves the index just past its closing quote.
            String key = readJsonString(inner, i);
            i = skipJsonString(inner, i);

            while (i < inner.length() && (inner.charAt(i) == ':' || Character.isWhitespace(inner.charAt(i)))) i++;

            // readJsonValue returns the value together with how many characters it used; the value
            // is a String, a nested Map or null.
            Object[] valueAndLen = readJsonValue(inner, i);
            map.put(key, valueAndLen[0]);
            i += (int) valueAndLen[1];

            // skip comma
            while (i < inner.length() && (inner.charAt(i) == ',' || Character.isWhitespace(inner.charAt(i)))) i++;
        }
        return map;
    }

    static java.util.List<Map<String, Object>> parseJsonArray(String json) {
        json = json.trim();
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
        // Anything that is not an array gives an empty list, so callers never get null.
        if (!json.startsWith("[")) return list;
        String inner = json.substring(1, json.length() - 1).trim();
        if (inner.isEmpty()) return list;

        int i = 0;
        while (i < inner.length()) {
            while (i < inner.length() && Character.isWhitespace(inner.charAt(i))) i++;
            if (i >= inner.length()) break;
            // Parsing stops at the first element that is not an object; for example, [1,{"a":1}]
            // gives an empty list.
            if (inner.charAt(i) != '{') break;

            // find matching close brace
            int depth = 0;
            int start = i;
            // Brace matching skips quoted strings, so in {"a":"}"} the brace inside the string
            // does not end the object.
            do {
                // The continue jumps to the loop condition with i already past the string's
                // closing quote.
                if (inner.charAt(i) == '"') { i = skipJsonString(inner, i); continue; }
                if (inner.charAt(i) == '{') depth++;
                else if (inner.charAt(i) == '}') depth--;
                i++;
            } while (depth > 0 && i < inner.length());

            // The substring keeps both braces, which parseJsonObject expects.
            String objStr = inner.substring(start, i);
            list.add(parseJsonObject(objStr));

            while (i < inner.length() && (inner.charAt(i) == ',' || Character.isWhitespace(inner.charAt(i)))) i++;
        }
        return list;
    }

    /**
     * Returns "" when pos is not at a quote. After a backslash, uXXXX, n, t and r are decoded and
     * any other character is kept, so \" becomes ".
     */
    private static String readJsonString(String s, int pos) {
        if (s.charAt(pos) != '"') return "";
        StringBuilder sb = new StringBuilder();
        pos++;
        while (pos < s.length() && s.charAt(pos) != '"') {
            if (s.charAt(pos) == '\\' && pos + 1 < s.length()) {
                char c = s.charAt(++pos);
                if (c == 'u') { sb.append((char) Integer.parseInt(s.substring(pos + 1, pos + 5), 16)); pos += 4; }
                else sb.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c);
            } else {
                sb.append(s.charAt(pos));
            }
            pos++;
        }
        return sb.toString();
    }

    /** Index just past the closing quote of the string that starts at pos; escaped characters are skipped. */
    private static int skipJsonString(String s, int pos) {
        // A backslash makes the loop jump over the next character, so an escaped quote does not
        // end the string. For "ab" at index 0 the result is 4.
        for (pos++; pos < s.length() && s.charAt(pos) != '"'; pos++) if (s.charAt(pos) == '\\') pos++;
        return pos + 1;
    }

    private static Object[] readJsonValue(String s, int pos) {
        // At the end of input the value is null and zero characters are used.
        if (pos >= s.length()) return new Object[]{null, 0};
        char c = s.charAt(pos);
        if (c == '"') {
            String val = readJsonString(s, pos);
            // The length includes both quotes, so "ab" uses 4 characters.
            return new Object[]{val, skipJsonString(s, pos) - pos};
        }
        if (c == '{') {
            int depth = 0;
            int start = pos;
            do {
                if (s.charAt(pos) == '"') { pos = skipJsonString(s, pos); continue; }
                if (s.charAt(pos) == '{') depth++;
                else if (s.charAt(pos) == '}') depth--;
                pos++;
            } while (depth > 0 && pos < s.length());
            // A nested object is matched the same way as in parseJsonArray and then parsed
            // recursively into a Map.
            return new Object[]{parseJsonObject(s.substring(start, pos)), pos - start};
        }
        if (c == '[') {
            int depth = 0;
            int start = pos;
            do {
                if (s.charAt(pos) == '"') { pos = skipJsonString(s, pos); continue; }
                if (s.charAt(pos) == '[') depth++;
                else if (s.charAt(pos) == ']') depth--;
                pos++;
            } while (depth > 0 && pos < s.length());
            // Arrays are not parsed; the raw text such as [1,2] is stored as a string, with
            // brackets inside quoted strings ignored while matching.
            return new Object[]{s.substring(start, pos), pos - start};
        }
        if (c == 'n' && s.startsWith("null", pos)) {
            // JSON null is stored as Java null, while true and false are stored as the strings
            // "true" and "false".
            return new Object[]{null, 4};
        }
        if (c == 't' && s.startsWith("true", pos)) {
            return new Object[]{"true", 4};
        }
        if (c == 'f' && s.startsWith("false", pos)) {
            return new Object[]{"false", 5};
        }
        // number
        int start = pos;
        // Number tokens are collected as text from digits, '.', '-', 'e' and 'E'; for example,
        // "12.5," gives "12.5" with length 4. A character outside this set at the start gives an
        // empty string and length 0.
        while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.' || s.charAt(pos) == '-' || s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
            pos++;
        }
        String numStr = s.substring(start, pos);
        return new Object[]{numStr, pos - start};
    }
}
