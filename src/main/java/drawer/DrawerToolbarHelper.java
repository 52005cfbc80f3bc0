/*
 * Configures the main screen's drawer from its toolbar and handles the toolbar and back-key events
 * that concern it. setupToolbar must run first: it finds the drawer layout and, when mode is not
 * 1, wires an ActionBarDrawerToggle to the toolbar. The other methods read the fields it sets. Any
 * mode other than 1 behaves like mode 0. When the screen has no DrawerLayout, every method does
 * nothing and back presses are not consumed.
 */
package drawer;

import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;

import navigation.ToolbarHelper;

/**
 * The main screen's drawer. Mode 0 (phone): the drawer slides over the content and the toolbar's
 * home button opens it. Mode 1 (tablet): the drawer stays open beside the content, so there is no
 * toggle and nothing to close.
 */
public final class DrawerToolbarHelper extends ToolbarHelper {

    public final MainActivity activity;
    public final int mode;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    public DrawerToolbarHelper(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        View view = activity.findViewById(R.id.activity_main__drawer_layout);
        // The instanceof check covers a layout where the id is missing or names some other kind of
        // view; drawerLayout then stays null.
        drawerLayout = view instanceof DrawerLayout ? (DrawerLayout) view : null;
        if (drawerLayout == null) return;
        if (mode == 1) {
            // Locking the drawer open keeps it visible and stops swipes from closing it. The
            // transparent scrim leaves the content beside it undimmed.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            drawerLayout.setScrimColor(android.graphics.Color.TRANSPARENT);
            return;
        }
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // As a drawer listener, the toggle keeps its icon in step with drags. syncState then sets
        // the icon to match the drawer's current state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public void refresh() {
        // drawerToggle is null in mode 1 and before setupToolbar has run, hence the check.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void closeDrawer() {
        if (mode != 1 && drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true only when it closed the drawer, so the caller's own back handling runs in
        // every other case.
        if (mode != 1 && drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    @Override
    public void onHomeSelected() {
        // Home toggles the drawer: an open drawer closes and a closed one opens.
        if (mode == 1 || drawerLayout == null) return;
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
