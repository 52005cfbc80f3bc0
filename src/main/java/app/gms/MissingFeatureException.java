/*
 * Unchecked exception that keeps the missing Feature and builds its message as "Missing " plus the
 * feature's string form.
 */
package app.gms;

import com.google.android.gms.common.Feature;

/**
 * Exception naming a missing {@link Feature}.
 */
public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        return "Missing " + feature;
    }
}
