/*
 * Host side of the selection list: SelectionAdapter asks it to create and bind rows and reports
 * taps and selections, SwipeCallback binds extra views through bindItem, and ScrollRunnable calls
 * onScrollFinished.
 */
package app.selection;

import android.text.SpannableString;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public interface SelectionCallback
{
    ExtraViewHolder createViewHolder(ViewGroup parent, int type);

    void bindItem(ExtraViewHolder holder, int position);

    void bindItemWithType(ExtraViewHolder holder, int position, int type);

    /**
     * Calls every time selection state toggled.
     *
     * @param position Position of toggled item.
     */
    void onSelectionChanged(int position, boolean selected);

    AppCompatActivity getHostActivity();

    String getTitle();

    boolean onMenuItemSelected(MenuItem item);

    void onSelectionCleared();

    SpannableString formatTitle(String title);

    void onScrollFinished();
}
