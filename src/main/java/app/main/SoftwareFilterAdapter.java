/*
 * Backs the software filter spinner with one extra row at position 0 that stands for all alerts,
 * so every adapter position after it is shifted by one against the backing list. The public
 * selectedSoftware field is written by the selection listener and decides which dropdown row gets
 * the selected background; null marks the all-alerts row.
 */
package app.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.configuration.Software;

import java.util.List;

/// <summary>
/// An <see cref="ArrayAdapter{T}"/> implementation to display a list of available software for the spinner in the main activity.
/// The first row stands for all alerts.
/// </summary>
public final class SoftwareFilterAdapter extends ArrayAdapter<Software> {
    public Software selectedSoftware;

    @Override
    public int getCount() {
        // Adds the all-alerts row, so with three software items the spinner shows four rows and
        // positions 1 to 3 map to list indexes 0 to 2.
        return super.getCount() + 1;
    }

    public SoftwareFilterAdapter(Context context, int resource, int textViewResourceId, List<Software> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;

        if (position == 0) {
            // Borrows a real row view only for its layout and then replaces the text; the index is
            // min(1, count - 1), e.g. 1 for three items or 0 for one item.
            view = (TextView) super.getView(Math.min(1, super.getCount() - 1), convertView, parent);
            view.setText(R.string.activity_main_menu_item__all_alerts_title);
        } else {
            // Subtracts one to skip past the all-alerts row.
            view = (TextView) super.getView(position - 1, convertView, parent);
            Software s = getItem(position - 1);
            if (s != null) {
                // Formats the software title into the per-software label; a null item keeps
                // whatever text the base adapter set.
                view.setText(getContext().getResources().getString(R.string.activity_main__menu_item__software_alert, s.title));
            }
        }

        // Layout direction is taken from a locale resource flag and set on every call, since a
        // reused convertView may still carry the direction from an earlier row.
        boolean isRtl = getContext().getResources().getBoolean(R.bool.locale_is_rtl);
        view.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        int softwareFilterNormalColor = R.color.list_item_software_filter_normal;
        if (position == 0) {
            TextView view = (TextView) super.getDropDownView(Math.min(1, super.getCount() - 1), convertView, parent);
            view.setText(R.string.activity_main_menu_item__all_alerts_title);
            // The all-alerts row counts as selected when no software is chosen.
            boolean isSelected = selectedSoftware == null;
            int color = isSelected ? R.color.list_item_software_filter_selected : softwareFilterNormalColor;
            view.setBackgroundColor(ContextCompat.getColor(getContext(), color));
            return view;
        } else {
            View view = super.getDropDownView(position - 1, convertView, parent);
            Software s = getItem(position - 1);
            // Matching uses equals, so an equal but distinct Software instance still shows as
            // selected; the normal color is set explicitly because a recycled view may keep the
            // selected color.
            boolean isSelected = s != null && s.equals(selectedSoftware);
            int color = isSelected ? R.color.list_item_software_filter_selected : softwareFilterNormalColor;
            view.setBackgroundColor(ContextCompat.getColor(getContext(), color));
            return view;
        }
    }
}
