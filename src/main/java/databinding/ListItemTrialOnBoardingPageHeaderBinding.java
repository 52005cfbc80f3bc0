/*
 * Holds the page header row of the trial on-boarding list: its root, an icon and a slogan text.
 * The caller finds each of these and passes it in; nothing is inflated or looked up here.
 */
package databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Hand-written binding of list_item_trial_on_boarding_page_header; TrialOnBoardingAdapter looks
 * the views up.
 */
public final class ListItemTrialOnBoardingPageHeaderBinding {
    public final ConstraintLayout root;
    public final ImageView icon;
    public final TextView slogan;

    public ListItemTrialOnBoardingPageHeaderBinding(ConstraintLayout root, ImageView icon, TextView slogan) {
        this.root = root;
        this.icon = icon;
        this.slogan = slogan;
    }
}
