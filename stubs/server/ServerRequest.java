// Stands in for the app's backend (which can't be had): one HTTP request as the server reads it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Method, path, headers and body of a request, with the body read as a JSON object, a form
 * (application/x-www-form-urlencoded) or a multipart form (text parts as strings, file parts as
 * their file names and sizes).
 */
public class ServerRequest {

    public final String method;
    public final String path;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final String body;
    public final Map<String, String> form = new LinkedHashMap<>();
    /** Multipart file parts: part name -> file name. */
    public final Map<String, String> files = new LinkedHashMap<>();
    /** Multipart file parts: part name -> the file's bytes. */
    public final Map<String, byte[]> fileBytes = new LinkedHashMap<>();
    public JsonObject json;

    public ServerRequest(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        byte[] raw = readAll(exchange.getRequestBody());
        body = new String(raw, StandardCharsets.UTF_8);
        String type = header("content-type");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query);
        }
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(raw, type);
        } else {
            // a JSON body may come under a form content type (Volley's default), so JSON is tried first
            json = parseObject(body);
            if (json == null && body.contains("=")) {
                parseForm(body);
            }
        }
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The first of the given headers (or form fields) that is present and not empty. */
    public String first(String... names) {
        for (String n : names) {
            String v = header(n);
            if (v == null) {
                v = form.get(n);
            }
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return null;
    }

    /** The body's "data" element: a JSON object, or a string (the encrypted hex). */
    public JsonElement data() {
        if (json != null && json.has("data")) {
            return json.get("data");
        }
        String d = form.get("data");
        if (d == null) {
            return null;
        }
        JsonObject inner = parseObject(d);
        if (inner != null && inner.has("data")) {
            return inner.get("data");
        }
        return inner != null ? inner : new com.google.gson.JsonPrimitive(d);
    }

    public static JsonObject parseObject(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(s.trim());
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] raw, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so binary file parts do not break the split
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String partHeaders = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(partHeaders, "name");
            String fileName = attribute(partHeaders, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                files.put(name, fileName);
                fileBytes.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String data = form.get("data");
        if (data != null) {
            // Retrofit sends a String part JSON-quoted by its converter; a plain part stays as is
            String d = data.trim();
            if (d.startsWith("\"") && d.endsWith("\"") && d.length() >= 2) {
                form.put("data", d.substring(1, d.length() - 1));
            }
        }
    }

    private static String attribute(String headers, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
