package com.jaltetec.didgah.common.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. currentSession holds the session the fragment last drew with, so a
 * fragment can redraw when the session changes.
 */
public class BaseFragment extends Fragment {

    public Object currentSession;
}
