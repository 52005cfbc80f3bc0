package app.gms;

import java.util.Collections;
import java.util.WeakHashMap;

public abstract class WeakSets {

    // Creates a weak set on class load; the set is not kept.
    static {
        // Runs once, when WeakSets is first initialized. No field refers to the set.
        Collections.newSetFromMap(new WeakHashMap<>());
    }
}
