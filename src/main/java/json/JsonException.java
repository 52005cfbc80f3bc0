package json;

/**
 * A JSON text that could not be read into the asked class. Unchecked, so callers may let it pass.
 */
public class JsonException extends RuntimeException {

    public JsonException(Throwable cause) {
        super(cause);
    }
}
