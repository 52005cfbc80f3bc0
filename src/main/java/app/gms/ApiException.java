package app.gms;

import com.google.android.gms.common.api.Status;

/**
 * An exception whose message is built from a {@link Status} code and message.
 * {@link StatusApiException} is created from a {@link Status} as well.
 */
public class ApiException extends Exception {
    // Formats the status as "code: message".
    private static String describe(Status status) {
        int statusCode = status.p;
        String statusMessage = status.q;
        // A null message is treated as empty. For example, code 8 gives "8: ".
        if (statusMessage == null) {
            statusMessage = "";
        }
        int codeLength = String.valueOf(statusCode).length();
        int messageLength = String.valueOf(statusMessage).length();
        // The capacity is exact: digit count, plus 2 for ": ", plus message length. For example,
        // code 16 with message "x" gives 5.
        StringBuilder builder =
                new StringBuilder(codeLength + 2 + messageLength);
        builder.append(statusCode);
        builder.append(": ");
        builder.append(statusMessage);
        return builder.toString();
    }

    public ApiException(Status status) {
        super(describe(status));
    }

    public ApiException() {
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
