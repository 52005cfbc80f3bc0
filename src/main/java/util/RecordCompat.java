package util;

import java.util.Collections;

public abstract class RecordCompat {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        Collections.emptyIterator();
    }

    // Probes for Class.isRecord, which is absent on runtimes without record support
    static {
        // Only NoSuchMethodException is caught, so a missing method never stops class
        // initialisation.
        try {
            Class.class.getMethod("isRecord");
        } catch (NoSuchMethodException ignored) {
        }
    }

}
