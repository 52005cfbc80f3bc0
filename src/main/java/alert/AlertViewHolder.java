/*
 * Holds the views of one alert row: the main row and a swipe-revealed extra view with the snooze
 * and dismiss buttons.
 */
package alert;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.selection.ExtraViewHolder;

import com.jaltetec.didgah.base.R;

public final class AlertViewHolder extends ExtraViewHolder {
    public final TextView titleTextView;
    public final TextView staffTextView;
    public final TextView dateTextView;
    public final View priorityView;
    public final ImageView typeImageView;
    public final View snoozeButton;
    public final View dismissButton;

    public AlertViewHolder(View view) {

        // The swiped layout is passed to the base class as the extra view; the two buttons are
        // then looked up inside it.
        super(view, view.findViewById(R.id.list_item_alert_swiped));

        //main view
        titleTextView = view.findViewById(R.id.list_item_alert__text_view_title);
        staffTextView = view.findViewById(R.id.list_item_alert__text_view_staff);
        dateTextView = view.findViewById(R.id.list_item_alert__text_view_date);
        priorityView = view.findViewById(R.id.list_item_alert__view_priority);
        typeImageView = view.findViewById(R.id.list_item_alert__image_view_type);

        //extra view
        snoozeButton = extraView.findViewById(R.id.list_item_alert_swiped_linear_layout__snooze);
        dismissButton = extraView.findViewById(R.id.list_item_alert_swiped_linear_layout__dismiss);
    }
}
