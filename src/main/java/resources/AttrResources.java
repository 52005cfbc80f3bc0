package resources;

import com.jaltetec.didgah.base.R;

/**
 * Aliases of the generated R attr ids that the code uses through this holder. Each keeps the value
 * of its R id.
 */
public abstract class AttrResources {
    public static final int colorAccent = R.attr.colorAccent;
    public static final int colorPrimary = R.attr.colorPrimary;
    public static final int colorPrimaryDark = R.attr.colorPrimaryDark;
}
