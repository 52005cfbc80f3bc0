package com.jaltetec.didgah.common.onboarding.trial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.onboarding.OnBoardingItem;
import com.jaltetec.didgah.common.ui.BaseFragment;

import java.util.ArrayList;

import onboarding.trial.ui.TrialOnBoardingAdapter;
import onboarding.trial.ui.TrialOnBoardingClickListener;

/**
 * Compares the features of the trial (base) and standard subscriptions, and offers to request the
 * standard version or to register a trial.
 */
public class TrialOnBoardingFragment extends BaseFragment {

    public ArrayList<OnBoardingItem> items;
    /** True: the action button requests the standard version; false: it registers a trial. */
    public boolean canRequestStandardVersion;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trial_on_boarding, container, false);
        if (getArguments() != null) {
            items = (ArrayList<OnBoardingItem>) getArguments().getSerializable("key_on_boarding_items");
            canRequestStandardVersion = getArguments().getBoolean("key_can_request_standard_version", false);
        }

        // The page header spans the three columns; every later row holds a description and the
        // two subscription cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 3 : 1;
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.fragment_trial_on_boarding__recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new TrialOnBoardingAdapter(requireActivity(), items));

        view.findViewById(R.id.fragment_trial_on_boarding__button_back).setOnClickListener(new TrialOnBoardingClickListener(this, 0));
        view.findViewById(R.id.fragment_trial_on_boarding__button_action).setOnClickListener(new TrialOnBoardingClickListener(this, 1));
        return view;
    }

    /**
     * Leaves the on-boarding.
     */
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
