package dates;

/**
 * Thrown when a timestamp cannot be formatted in the chosen calendar.
 */
public class DateFormatException extends Exception {

    public DateFormatException(String message) {
        super(message);
    }

    public DateFormatException(Throwable cause) {
        super(cause);
    }
}
