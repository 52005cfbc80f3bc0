package com.jaltetec.didgah.common.onboarding;

import androidx.recyclerview.widget.n1_2;

import databinding.ItemOnBoardingBinding;

/**
 * Keeps the item binding so the adapter can set row views directly.
 */
public final class OnBoardingViewHolder extends n1_2 {

    public final ItemOnBoardingBinding binding;

    public OnBoardingViewHolder(ItemOnBoardingBinding binding) {
        super(binding.z);
        this.binding = binding;
    }
}
