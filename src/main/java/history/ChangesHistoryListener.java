/*
 * Acts as both the list callback and the update-check callback of a ChangesHistoryFragment. The
 * list mixes two item kinds: ReleaseHeaderItem rows, which show version and date, and ReleaseNote
 * rows, which show the change text. createViewHolder picks a layout by view type, and
 * bindItemWithType fills the row according to the item's class. An update result is stored on the
 * fragment before the list is updated. A failure stops the refresh indicator and shows an error.
 */
package history;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.history.ChangesHistoryFragment;

import java.util.TimeZone;

import analytics.AnalyticsProvider;
import app.selection.ExtraViewHolder;
import app.selection.SelectionCallback;
import app.update.AppUpdateCallback;
import app.update.AppUpdateInfo;
import app.update.ReleaseNote;
import async.AsyncOperationFailure;
import calendar.CalendarType;
import dates.DateFormatException;
import dates.DateFormatter;
import errors.ErrorMessageProvider;
import settings.UserSettings;

/**
 * Binds the rows of the changes history list and receives the update check result.
 */
public final class ChangesHistoryListener implements SelectionCallback, AppUpdateCallback {
    public final ChangesHistoryFragment fragment;

    public ChangesHistoryListener(ChangesHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ExtraViewHolder createViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only type TYPE_RELEASE_HEADER (4) gets the header layout; every other type gets the note
        // layout.
        View view = inflater.inflate(type == ReleaseHeaderItem.TYPE_RELEASE_HEADER
                ? R.layout.list_item_release_header : R.layout.list_item_release_note, parent, false);
        // The list's adapter shows or hides each row's extra view; release rows have no actions,
        // so theirs is an empty view outside the row.
        return new ExtraViewHolder(view, new View(parent.getContext()));
    }

    @Override
    public void bindItem(ExtraViewHolder holder, int position) {
        // The view type is looked up from the adapter so both bind paths end in bindItemWithType.
        bindItemWithType(holder, position, fragment.releasesRecyclerView.adapter.getItemViewType(position));
    }

    @Override
    public void bindItemWithType(ExtraViewHolder holder, int position, int type) {
        // The row is filled according to the item's class, not the type argument. An item of any
        // other class leaves the row's views unchanged.
        Object item = fragment.releasesRecyclerView.getItem(position);
        if (item instanceof ReleaseHeaderItem) {
            ReleaseNote note = ((ReleaseHeaderItem) item).releaseNote;
            ((TextView) holder.itemView.findViewById(R.id.list_item_release_header__text_view_version)).setText(note.getVersionName());
            String date = "";
            try {
                // The user's calendar setting is used, with JALALI as the default, in the device's
                // default time zone.
                date = DateFormatter.getInstance(UserSettings.getCalendarType(holder.itemView.getContext(), CalendarType.JALALI))
                        .formatDate(note.releaseTime, TimeZone.getDefault());
            } catch (DateFormatException e) {
                // If formatting fails, the error is logged and the date text is set to "".
                AnalyticsProvider.getInstance().logError("ChangesHistoryFragment.bindItem()", e);
            }
            ((TextView) holder.itemView.findViewById(R.id.list_item_release_header__text_view_date)).setText(date);
        } else if (item instanceof ReleaseNote) {
            ((TextView) holder.itemView.findViewById(R.id.list_item_release_note__text_view_changes)).setText(((ReleaseNote) item).getChangesText());
        }
    }

    @Override
    public void onSelectionChanged(int position, boolean enableSwipeRefresh) {
    }

    @Override
    public AppCompatActivity getHostActivity() {
        // Returns null while the fragment is detached. A host that is not an AppCompatActivity
        // makes the cast throw.
        return (AppCompatActivity) fragment.getActivity();
    }

    @Override
    public String getTitle() {
        // getString needs an attached fragment, so a detached one gets an empty title.
        return fragment.getActivity() != null ? fragment.getString(R.string.activity_changes_history_title) : "";
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // No menu items are handled here.
        return false;
    }

    /** Pull-to-refresh: the history is fixed, so the indicator just stops. */
    @Override
    public void onSelectionCleared() {
        fragment.releasesRecyclerView.setRefreshing(false);
    }

    @Override
    public SpannableString formatTitle(String title) {
        return new SpannableString(title);
    }

    @Override
    public void onScrollFinished() {
    }

    @Override
    public void onUpdateResult(AppUpdateInfo updateInfo) {
        // The result is stored on the fragment before updateList is called.
        fragment.appUpdate = updateInfo;
        fragment.updateList();
    }

    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure) {
        // A detached fragment has no screen to update.
        if (fragment.getActivity() == null) {
            return;
        }
        // The indicator is stopped before the error dialog is shown.
        fragment.releasesRecyclerView.setRefreshing(false);
        new ErrorMessageProvider().handleException(fragment.getActivity(), failure, "ChangesHistoryFragment.checkUpdate()");
    }
}
