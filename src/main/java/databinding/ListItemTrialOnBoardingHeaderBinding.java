/*
 * Inflates a section header of the trial on-boarding list and sets its text.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetec.didgah.base.R;

/**
 * Hand-written binding of list_item_trial_on_boarding_header, whose root is the header text view.
 */
public final class ListItemTrialOnBoardingHeaderBinding {
    /**
     * root and textView are the same view, because the layout consists of a single text view.
     */
    public final TextView root;
    public final TextView textView;

    private ListItemTrialOnBoardingHeaderBinding(TextView root) {
        this.root = root;
        this.textView = root;
    }

    public static ListItemTrialOnBoardingHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The cast requires attachToParent to be false. With true, the inflater returns the parent
        // ViewGroup, and the cast to TextView fails.
        return new ListItemTrialOnBoardingHeaderBinding((TextView) inflater.inflate(R.layout.list_item_trial_on_boarding_header, parent, attachToParent));
    }

    public void setHeader(String header) {
        textView.setText(header);
    }
}
