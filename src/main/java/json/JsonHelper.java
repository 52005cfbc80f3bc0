package json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads and writes the app's JSON through Gson.
 */
public class JsonHelper {

    public final Gson gson = new Gson();

    /**
     * Throws JsonException when the text is not JSON of that shape.
     */
    public <T> T fromJson(Class<T> cls, String json) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
