/*
 * Copies five drawable identifiers from the imported R class into constants that keep the same
 * names.
 */
package resources;

import com.jaltetec.didgah.base.R;

public abstract class DrawableResources {
    /**
     * Each value is read from R.drawable once, when this class initializes.
     */
    public static final int background_navigation_drawer_header = R.drawable.background_navigation_drawer_header;
    public static final int ic_arrow_down = R.drawable.ic_arrow_down;
    public static final int ic_arrow_up = R.drawable.ic_arrow_up;
    public static final int ic_close = R.drawable.ic_close;
    public static final int ic_page_close = R.drawable.ic_page_close;
}
