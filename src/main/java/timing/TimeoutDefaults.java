/*
 * Holds TIMEOUT_CONNECTION_CHECKOUT_MS, set to 0 in the static initializer.
 */
package timing;

import java.util.concurrent.TimeUnit;

public final class TimeoutDefaults {
    /**
     * Assigned in a static block, not by a constant initializer, so it is read at run time rather
     * than inlined.
     */
    public static final int TIMEOUT_CONNECTION_CHECKOUT_MS;

    static {
        TIMEOUT_CONNECTION_CHECKOUT_MS = 0;
        TimeUnit unit = TimeUnit.SECONDS;
        unit.toMillis(15L);
        unit.toMillis(10L);
    }
}
