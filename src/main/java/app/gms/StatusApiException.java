package app.gms;

import com.google.android.gms.common.api.Status;

/**
 * An {@link ApiException} created from a {@link Status}.
 */
public final class StatusApiException extends ApiException {
    public StatusApiException(Status status) {
        // ApiException formats the message as code, colon and space, then the status message.
        super(status);
    }
}
