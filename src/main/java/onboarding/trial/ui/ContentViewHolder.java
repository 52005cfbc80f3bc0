package onboarding.trial.ui;

import androidx.recyclerview.widget.RecyclerView;

import databinding.ListItemTrialOnBoardingBinding;

/**
 * View holder for the feature description cells.
 */
public final class ContentViewHolder extends RecyclerView.ViewHolder {
    public final ListItemTrialOnBoardingBinding binding;

    /**
     * Constructs the content view holder.
     *
     * @param binding Binding of the feature description layout.
     */
    public ContentViewHolder(ListItemTrialOnBoardingBinding binding) {
        // The binding's root becomes this holder's itemView. The adapter sets the description
        // through the binding.
        super(binding.root);
        this.binding = binding;
    }
}
