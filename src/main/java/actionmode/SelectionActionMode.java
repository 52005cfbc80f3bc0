/*
 * start binds the bar to an adapter, takes the host activity from the adapter's callback when none
 * is set yet, builds the toolbar once and reuses it on later starts, and turns swipe-to-refresh
 * off. finish undoes this and restores swipe-to-refresh to what the adapter supports; the bar's
 * close button calls finish.
 */
package actionmode;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltetec.didgah.base.R;

import java.io.Serializable;

import app.selection.SelectionAdapter;

/**
 * The contextual action bar of a SelectionAdapter's selection mode: a toolbar laid over the top of
 * the activity's content, with the menu menu_fragment_alert_cab and a close button. Kept across
 * recreation in the fragment's state under "[mcab_state]"; the views and the adapter are not kept.
 */
public class SelectionActionMode implements Serializable {

    /**
     * Only active, title and menuRes survive serialization; the transient views and adapter are
     * null afterwards, so start must run again to rebuild the bar.
     */
    public boolean active;
    public CharSequence title;
    public int menuRes = R.menu.menu_fragment_alert_cab;
    public transient Toolbar toolbar;
    public transient SelectionAdapter adapter;
    public transient AppCompatActivity activity;

    public void start(SelectionAdapter adapter) {
        this.adapter = adapter;
        if (activity == null && adapter.callback != null) {
            activity = adapter.callback.getHostActivity();
        }
        // Without a host activity nothing is shown and active stays false.
        if (activity == null) return;
        if (toolbar == null) {
            toolbar = createToolbar(activity);
        }
        // Clearing first keeps a repeated start on the reused toolbar from stacking duplicate menu
        // items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(item -> adapter.callback.onMenuItemSelected(item));
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(v -> finish());
        // A null title leaves the bar untitled; otherwise the callback formats it.
        toolbar.setTitle(title != null ? adapter.callback.formatTitle(title.toString()) : null);
        toolbar.setVisibility(View.VISIBLE);
        active = true;
        // Swipe-to-refresh stays off while selecting; finish sets it back from
        // adapter.swipeRefreshSupported.
        adapter.recyclerView.setSwipeToRefreshEnabled(false);
    }

    /**
     * Hides the bar and clears the selection.
     */
    public void finish() {
        active = false;
        title = null;
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        SelectionAdapter adapter = this.adapter;
        if (adapter != null) {
            if (adapter.selectedPositions != null) {
                adapter.selectedPositions.clear();
            }
            // Redraws every row so the cleared selection no longer shows.
            adapter.notifyDataSetChanged();
            adapter.recyclerView.setSwipeToRefreshEnabled(adapter.swipeRefreshSupported);
        }
    }

    private static Toolbar createToolbar(AppCompatActivity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{R.attr.actionBarSize, R.attr.colorPrimary});
        // A theme without actionBarSize falls back to WRAP_CONTENT height, and a missing
        // colorPrimary falls back to 0, a transparent background.
        int height = a.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        int color = a.getColor(1, 0);
        a.recycle();
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setBackgroundColor(color);
        // Elevation of 4 dp in pixels, e.g. density 2.0 gives 8 px.
        toolbar.setElevation(activity.getResources().getDisplayMetrics().density * 4);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added last to the content FrameLayout, so it is drawn over the content at the top.
        content.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return toolbar;
    }
}
