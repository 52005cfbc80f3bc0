package com.jaltetec.didgah.common.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltetec.didgah.base.account.AccountClickListener;
import com.jaltetec.didgah.base.account.SessionListAdapter;
import com.jaltetec.didgah.common.R;
import com.jaltetec.didgah.common.ui.BaseFragment;

import java.util.List;

import databinding.FragmentOnBoardingBinding;
import app.util.AndroidUtils;

/**
 * Shows a header with the app name and a list of items, both read from arguments.
 */
public class OnBoardingFragment extends BaseFragment {

    public List onBoardingItems;
    public FragmentOnBoardingBinding binding;

    @Override
    public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        binding = (FragmentOnBoardingBinding) androidx.databinding.c_2.a(R.layout.fragment_on_boarding, inflater, container);

        if (getArguments() != null) {
            onBoardingItems = (List) getArguments().getSerializable("key_on_boarding_items");
        }

        return binding.z;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // Missing arguments or a missing "key_app_name" put an empty string into the header
            // format.
            binding.header.setText(getString(R.string.fragment_on_boarding__header, getArguments() != null ? getArguments().getString("key_app_name", "") : ""));
        }

        // With null or empty items, no adapter is set and the list stays empty.
        if (getActivity() != null && !AndroidUtils.isNullOrEmpty(onBoardingItems)) {
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(1, false));
            binding.recyclerView.setAdapter(new SessionListAdapter(onBoardingItems));
        }

        // The action button gets its listener only while attached to an activity.
        if (getActivity() == null) {
            return;
        }

        binding.actionButton.setOnClickListener(new AccountClickListener(1, this));
    }
}
