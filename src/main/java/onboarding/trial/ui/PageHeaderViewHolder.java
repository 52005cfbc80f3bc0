package onboarding.trial.ui;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ListItemTrialOnBoardingPageHeaderBinding;

/**
 * View holder for the page header showing the application icon and slogan.
 */
public final class PageHeaderViewHolder extends RecyclerView.ViewHolder {
    public final ListItemTrialOnBoardingPageHeaderBinding binding;

    /**
     * Constructs the page header view holder.
     *
     * @param binding Binding holding the root layout, icon and slogan views.
     */
    public PageHeaderViewHolder(final ListItemTrialOnBoardingPageHeaderBinding binding) {
        // The root is cast to ConstraintLayout, so the binding must be built from the page header
        // layout.
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
