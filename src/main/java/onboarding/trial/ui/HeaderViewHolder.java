package onboarding.trial.ui;

import androidx.recyclerview.widget.RecyclerView;

import resources.StringResources;

import databinding.ListItemTrialOnBoardingHeaderBinding;

/**
 * View holder for the header cells of the trial on-boarding table.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final ListItemTrialOnBoardingHeaderBinding binding;

    /**
     * Constructs the header view holder.
     *
     * @param binding Binding of the header cell layout.
     */
    public HeaderViewHolder(final ListItemTrialOnBoardingHeaderBinding binding) {
        super(binding.root);
        this.binding = binding;
    }

    /**
     * Shows the base or the standard header depending on the position.
     *
     * @param position Row position, not counting the page header.
     */
    public final void bindHeader(final int position) {
        // Position 1 is the second cell of the header group and gets the base title; any other
        // position, in practice 2, gets the standard title.
        String content = itemView.getResources().getString(position == 1 ? StringResources.fragment_trial_on_boarding__header_base : StringResources.fragment_trial_on_boarding__header_standard);
        binding.setHeader(content);
    }
}
