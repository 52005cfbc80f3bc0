/*
 * Holds the view binding of one onboarding list row and uses the binding's root as the holder's
 * item view, so rows reach their views through the binding.
 */
package com.jaltetec.didgah.common.onboarding;

import androidx.recyclerview.widget.RecyclerView;

import databinding.ListItemOnBoardingBinding;

public final class OnBoardingViewHolder extends RecyclerView.ViewHolder {

    public final ListItemOnBoardingBinding binding;

    public OnBoardingViewHolder(ListItemOnBoardingBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
