package com.jaltetec.didgah.common.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.BaseFragment;
import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;

import java.util.ArrayList;

import history.ChangesHistoryListener;
import history.ReleaseHeaderItem;
import accounts.AccountHelper;
import app.selection.SelectionAdapter;
import app.update.AppUpdateInfo;
import app.update.ReleaseNote;

/**
 * Lists release notes, each preceded by a header row. It uses the AppUpdateInfo passed in, or
 * starts an update check when none was given.
 */
public class ChangesHistoryFragment extends BaseFragment {

    public View rootView;
    public CustomRecyclerView releasesRecyclerView;
    public AppUpdateInfo appUpdate;
    public boolean hasLoaded;

    public final ChangesHistoryListener recyclerViewListener = new ChangesHistoryListener(this);
    public final ChangesHistoryListener fetchCallback = new ChangesHistoryListener(this);

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The instance is retained across configuration changes, so appUpdate survives rotation
        // and the list is not fetched again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_changes_history, menu);
        final MenuItem getNewVersionMenuItem = menu.findItem(R.id.menu_fragment_changes_history__item_get_new_version);
        // The item is shown only when a newer version exists. updateList invalidates the menu, so
        // this runs again once appUpdate is known.
        getNewVersionMenuItem.setVisible(appUpdate != null && appUpdate.hasNewVersion);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.menu_fragment_changes_history__item_get_new_version) {
            if (getActivity() != null && appUpdate != null) {
                ((BaseActivity) getActivity()).getNewVersion(appUpdate);
            }
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated once per activity; onDestroyView drops it with the activity it was
        // inflated under.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_changes_history, container, false);

        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {

        super.onDestroyView();
        // The next view lists the retained releases again.
        rootView = null;
        hasLoaded = false;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {

        releasesRecyclerView = view.findViewById(R.id.fragment_changes_history__custom_recycler_view_releases);

        // Arguments are read only when no retained value exists.
        if (appUpdate == null && getArguments() != null) {
            appUpdate = (AppUpdateInfo) getArguments().getSerializable("key_app_update");
        }

        // A new view has no listener yet, so listener setup and the loading indicator happen once
        // per view.
        if (releasesRecyclerView.getCustomRecyclerViewListener() == null) {
            releasesRecyclerView.setCustomRecyclerViewListener(recyclerViewListener);
            // reset() builds the adapter and turns the loading indicator on.
            releasesRecyclerView.reset();
            final SelectionAdapter adapter = releasesRecyclerView.adapter;
            if (adapter != null) {
                adapter.infiniteScroll = false;
                // Release rows are not selectable, so there is no action mode.
                adapter.actionMode = null;
            }
        }

        if (getActivity() == null) {
            return;
        }

        // On a view's first load, either the passed update info is shown or a check is started
        // whose result arrives via fetchCallback. onDestroyView clears hasLoaded, so each new view
        // loads; the session check below is for a view that has loaded already.
        if (!hasLoaded) {
            if (appUpdate != null) {
                updateList();
            } else if (getActivity() != null) {
                AppUpdateInfo.checkUpdate(getActivity().getApplication(), fetchCallback, 0, true);
            }
        } else if (getActivity() != null) {
            final Object session = AccountHelper.getAccount(getActivity());
            // This compares references, so any different account instance counts as a change.
            if (currentSession != session) {
                currentSession = session;
                final SelectionAdapter adapter = releasesRecyclerView.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public final void updateList() {

        if (getActivity() == null) {
            return;
        }

        // Each note becomes two rows, a header then the note, so 3 releases give 6 rows. Null
        // releases pass null to addItems.
        final ArrayList<ReleaseNote> items = appUpdate != null ? appUpdate.releases : null;
        releasesRecyclerView.setRefreshing(false);

        final ArrayList<Object> list;
        if (items != null) {
            list = new ArrayList<>();
            for (final ReleaseNote releaseNote : items) {
                final ReleaseHeaderItem model = new ReleaseHeaderItem();
                model.releaseNote = releaseNote;
                list.add(model);
                list.add(releaseNote);
            }
        } else {
            list = null;
        }

        releasesRecyclerView.addItems(list, false);

        getActivity().invalidateOptionsMenu();

        // This is set last, so an early return when detached leaves it false and the next
        // onViewCreated tries again.
        hasLoaded = true;
    }
}
