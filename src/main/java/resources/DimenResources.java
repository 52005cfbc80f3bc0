package resources;

import com.jaltetec.didgah.base.R;

/**
 * Aliases of the generated R dimen ids that the code uses through this holder. Each keeps the value
 * of its R id.
 */
public abstract class DimenResources {
    public static final int content_text_view_default_text_size = R.dimen.content_text_view_default_text_size;
}
