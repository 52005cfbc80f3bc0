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
        // Whatever binding.z refers to becomes this holder's itemView. The adapter writes the
        // description directly into the binding.
        super(binding.z);
        this.binding = binding;
    }
}
