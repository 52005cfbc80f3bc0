/*
 * Renders the onboarding page from its arguments: a header built from key_app_name and a vertical
 * list of the items stored under key_on_boarding_items. The items are read in onCreateView and
 * used in onViewCreated, where the action button is also set to open MainActivity and close the
 * host activity.
 */
package com.jaltetec.didgah.common.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.account.SessionListAdapter;
import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.ui.BaseFragment;

import java.util.List;

import databinding.FragmentOnBoardingBinding;
import app.util.AndroidUtils;

public class OnBoardingFragment extends BaseFragment {

    public List onBoardingItems;
    public FragmentOnBoardingBinding binding;

    @Override
    public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        binding = FragmentOnBoardingBinding.inflate(inflater, container, false);

        if (getArguments() != null) {
            // Without arguments, onBoardingItems keeps its earlier value, which is null on a new
            // fragment.
            onBoardingItems = (List) getArguments().getSerializable("key_on_boarding_items");
        }

        return binding.root;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // A missing app name falls back to the empty string in the header format.
            binding.header.setText(getString(R.string.fragment_on_boarding__header, getArguments() != null ? getArguments().getString("key_app_name", "") : ""));
        }

        // A null or empty item list leaves the recycler view without a layout manager or adapter,
        // so nothing is listed.
        if (getActivity() != null && !AndroidUtils.isNullOrEmpty(onBoardingItems)) {
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            binding.recyclerView.setAdapter(new SessionListAdapter(onBoardingItems));
        }

        if (getActivity() == null) {
            return;
        }

        // The action button continues to MainActivity, as back does in OnBoardingActivity.
        binding.actionButton.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MainActivity.class));
            requireActivity().finish();
        });
    }
}
