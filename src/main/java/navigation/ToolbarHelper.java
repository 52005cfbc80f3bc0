package navigation;

import androidx.appcompat.widget.Toolbar;

/**
 * Sets up an activity's toolbar and its navigation drawer, and routes the home and back buttons
 * to the drawer.
 */
public abstract class ToolbarHelper {

    public abstract void setupToolbar(Toolbar toolbar);

    /**
     * Brings the toolbar and drawer indicator in line with the drawer's state.
     */
    public abstract void refresh();

    public abstract void closeDrawer();

    /**
     * Returns true when back was used up, e.g. to close an open drawer.
     */
    public abstract boolean handleBackPressed();

    public abstract void onHomeSelected();
}
