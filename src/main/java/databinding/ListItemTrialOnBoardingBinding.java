/*
 * Inflates one feature row of the trial on-boarding list and sets its description text.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetec.didgah.base.R;

/**
 * Hand-written binding of list_item_trial_on_boarding: the description cell of a feature row.
 */
public final class ListItemTrialOnBoardingBinding {
    public final View root;
    public final TextView descriptionTextView;

    /**
     * The description view is looked up once here. It is null if the layout lacks that id.
     */
    private ListItemTrialOnBoardingBinding(View root) {
        this.root = root;
        this.descriptionTextView = root.findViewById(R.id.list_item_trial_on_boarding__text_view_description);
    }

    public static ListItemTrialOnBoardingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ListItemTrialOnBoardingBinding(inflater.inflate(R.layout.list_item_trial_on_boarding, parent, attachToParent));
    }

    /**
     * A null description leaves the view empty, because TextView shows null as empty text.
     */
    public void setDescription(String description) {
        descriptionTextView.setText(description);
    }
}
