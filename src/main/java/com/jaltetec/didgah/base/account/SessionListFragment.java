/*
 * Shows the sessions passed in the fragment arguments as a vertical list, and hands the one the
 * user taps back to the hosting activity as its result. The sessions list is shared with
 * SessionViewHolder, which reads it by row position. onCreate must fill it before any row is
 * tapped.
 */
package com.jaltetec.didgah.base.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.R;

import java.util.ArrayList;
import java.util.List;

import calendar.CalendarType;
import settings.UserSettings;

/**
 * Lists the active sessions passed under "sessions". Tapping one finishes the activity with
 * RESULT_OK and the session under "selected_session".
 */
public final class SessionListFragment extends Fragment {
    public List sessions = new ArrayList();
    public CalendarType calendarType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // If there is no bundle or no value under the key, the list stays empty, so rows never
        // read a null list.
        if (arguments != null && arguments.getSerializable("sessions") != null)
            sessions = (List) arguments.getSerializable("sessions");
        calendarType = UserSettings.getCalendarType(requireContext(), CalendarType.GREGORIAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must be a RecyclerView, or this cast throws.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_session_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new SessionListAdapter(this, 0));
        return recyclerView;
    }

    public void onSessionSelected(AccountInfo session) {
        Activity activity = getActivity();
        // A tap can arrive after the fragment has been detached. In that case nothing is returned.
        if (activity == null) return;
        Intent data = new Intent();
        data.putExtra("selected_session", session);
        // The result is set before finish so that it reaches the caller.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
