package onboarding.trial.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.common.onboarding.OnBoardingItem;

import databinding.ListItemTrialOnBoardingSubscriptionTypeBinding;

import subscription.SubscriptionType;

/**
 * View holder for the cells showing the subscription type (standard/base) of a feature.
 */
public final class SubscriptionViewHolder extends RecyclerView.ViewHolder {
    public final ListItemTrialOnBoardingSubscriptionTypeBinding binding;

    /**
     * Constructs the subscription view holder.
     *
     * @param binding Binding of the subscription type cell layout.
     */
    public SubscriptionViewHolder(ListItemTrialOnBoardingSubscriptionTypeBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

    /**
     * Shows the subscription type of the feature for the current column.
     *
     * @param item     On-boarding feature, may be null.
     * @param position Row position, not counting the page header.
     */
    public final void bindSubscription(final OnBoardingItem item, final int position) {
        // The last column always shows the base subscription
        SubscriptionType subscription = position % 3 != 2 && item != null ? item.action : SubscriptionType.BASE;
        // The third cell of a group (position % 3 == 2) and any null item, as in the header group,
        // get BASE. For example, position 4 uses the item's own type.
        binding.setSubscriptionType(subscription);
    }
}
