/*
 * Holds the single date label of a header row.
 */
package alert;

import android.view.View;
import android.widget.TextView;

import app.selection.ExtraViewHolder;

import com.jaltetec.didgah.base.R;

public final class DateHeaderViewHolder extends ExtraViewHolder {

    public final TextView dateTextView;

    public DateHeaderViewHolder(View view) {

        // Header rows have no swipe-revealed extra view, so null is passed.
        super(view, null);

        dateTextView = view.findViewById(R.id.list_item_header__text_view_date);
    }
}
