package app.extras;

import app.checks.KotlinCheck;

/**
 * A {@code BaseExtras} that starts with a copy of the values of other extras.
 */
public final class DefaultExtras extends BaseExtras {

    /**
     * Initializes a new instance of {@code DefaultExtras} from {@code _P_ViewModelDefaultExtras.INSTANCE}.
     */
    public DefaultExtras() {
        // Starts from the shared _P_ViewModelDefaultExtras.INSTANCE values, so every
        // default-constructed instance begins with the same entries.
        this(_P_ViewModelDefaultExtras.INSTANCE);
    }

    /**
     * Initializes a new instance of {@code DefaultExtras} with the given initial values. This will
     * copy all elements of {@code initialExtras} into the new instance.
     *
     * @param initialExtras Initial extras carrying a set of values that are added to the new
     * {@code DefaultExtras} object.
     */
    public DefaultExtras(BaseExtras initialExtras) {
        // The null check runs before the map is read, so a null argument fails with the parameter
        // name.
        KotlinCheck.checkNotNull(initialExtras, "initialExtras");
        map.putAll(initialExtras.map);
    }
}
