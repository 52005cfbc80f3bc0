package resources;

import com.jaltetec.didgah.base.R;

/**
 * Aliases of the generated R bool ids that the code uses through this holder. Each keeps the value
 * of its R id.
 */
public abstract class BoolResources {
    public static final int device_is_tablet = R.bool.device_is_tablet;
    public static final int locale_is_rtl = R.bool.locale_is_rtl;
}
