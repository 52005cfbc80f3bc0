package resources;

import com.jaltetec.didgah.base.R;

/**
 * Aliases of the generated R font ids that the code uses through this holder. Each keeps the value
 * of its R id.
 */
public abstract class FontResources {
    public static final int iran_sans_mobile_light = R.font.iran_sans_mobile_light;
}
