package resources;

import com.jaltetec.didgah.base.R;

/**
 * Aliases of the generated R menu ids that the code uses through this holder. Each keeps the value
 * of its R id.
 */
public abstract class MenuResources {
    public static final int fragment_ckeditor = R.menu.fragment_ckeditor;
    public static final int fragment_new_features = R.menu.fragment_new_features;
}
