/*
 * Inflates one cell of the trial on-boarding list and shows the title of a feature's subscription
 * type in it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetec.didgah.base.R;

import subscription.SubscriptionType;

/**
 * Hand-written binding of list_item_trial_on_boarding_subscription_type: the subscription type
 * of a feature in one column.
 */
public final class ListItemTrialOnBoardingSubscriptionTypeBinding {
    public final View root;
    public final TextView textView;

    private ListItemTrialOnBoardingSubscriptionTypeBinding(View root) {
        this.root = root;
        // The text view is looked up once. It is null if the inflated layout lacks that id.
        this.textView = root.findViewById(R.id.list_item_trial_on_boarding_subscription_type__text_view);
    }

    public static ListItemTrialOnBoardingSubscriptionTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ListItemTrialOnBoardingSubscriptionTypeBinding(inflater.inflate(R.layout.list_item_trial_on_boarding_subscription_type, parent, attachToParent));
    }

    /**
     * A null type clears the cell to empty text. Otherwise the cell shows the type's own title.
     */
    public void setSubscriptionType(SubscriptionType subscriptionType) {
        textView.setText(subscriptionType != null ? subscriptionType.getTitle() : "");
    }
}
