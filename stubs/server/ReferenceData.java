// Stands in for the app's backend (which can't be had): its fixed reference lists, read from reference-data.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Provinces, districts, villages, banks, currencies, security questions, store/ownership/licence/
 * application types, report types, units, bill organisations, FAQ, tutorials and the about/terms/
 * privacy texts. Read from the path in the system property {@value #PROPERTY}, else from
 * stubs/server/reference-data.json relative to the working directory.
 */
public class ReferenceData {

    public static final String PROPERTY = "merchant.server.data";
    public static final String DEFAULT_PATH = "stubs/server/reference-data.json";

    private final JsonObject root;

    public ReferenceData(JsonObject root) {
        this.root = root;
    }

    public static ReferenceData load() {
        Path path = Paths.get(System.getProperty(PROPERTY, DEFAULT_PATH));
        try {
            String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            return new ReferenceData(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("Reference data not found at " + path.toAbsolutePath()
                    + " (set -D" + PROPERTY + "=PATH)", e);
        }
    }

    /** A copy of the named list (empty when the file has none). */
    public JsonArray list(String name) {
        return root.has(name) ? root.getAsJsonArray(name).deepCopy() : new JsonArray();
    }

    /** The entries of a list whose field equals the value (compared as text). */
    public JsonArray filter(String name, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The entry of a list with this "id" (or other id field), or null. */
    public JsonObject find(String name, String field, String value) {
        JsonArray found = filter(name, field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The name of the entry with this id in a {id, name} list, or "". */
    public String nameOf(String list, int id) {
        JsonObject o = find(list, "id", "" + id);
        return o == null ? "" : o.get("name").getAsString();
    }

    /** A text (aboutUs, terms, privacy) in the language asked for, English where none exists. */
    public String text(String name, String lang) {
        JsonObject texts = root.getAsJsonObject("texts").getAsJsonObject(name);
        if (lang != null && texts.has(lang)) {
            return texts.get(lang).getAsString();
        }
        return texts.get("en").getAsString();
    }

    public double number(String name, double fallback) {
        return root.has(name) ? root.get(name).getAsDouble() : fallback;
    }
}
