// Stand-in backend (see BackendServer): the in-memory store, seeded from one data file with one top-level key per
// app area ("core", "map", "market", "traffic", "ctid", "pay"). Each area reads and writes under its own key.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class Store {

    /** The data file, relative to the working directory unless the system property "backend.data" names another. */
    public static final String DATA_FILE = "stubs/server/data.json";

    private final JsonObject root;

    private Store(JsonObject root) {
        this.root = root;
    }

    static Store load() throws IOException {
        Reader reader = new InputStreamReader(
                new FileInputStream(System.getProperty("backend.data", DATA_FILE)), "UTF-8");
        try {
            return new Store(new JsonParser().parse(reader).getAsJsonObject());
        } finally {
            reader.close();
        }
    }

    /** An area's data (the live object, not a copy), or null when the area has no key. */
    public synchronized JsonElement get(String area) {
        return root.get(area);
    }

    public synchronized void set(String area, JsonElement value) {
        root.add(area, value);
    }
}
