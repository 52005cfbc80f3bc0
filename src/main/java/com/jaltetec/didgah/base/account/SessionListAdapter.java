/*
 * Feeds a RecyclerView in one of two modes fixed at construction: onboarding cards bound from a
 * list, or login sessions read from a SessionListFragment. The viewType field, not the adapter's
 * view-type parameter, picks the branch in getItemCount, onCreateViewHolder and onBindViewHolder,
 * and data is cast to the list or the fragment to match. Session rows show the session's IP
 * address and its login time, formatted with the fragment's calendar type and the device's 12- or
 * 24-hour setting.
 */
package com.jaltetec.didgah.base.account;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.onboarding.OnBoardingItem;
import com.jaltetec.didgah.common.onboarding.OnBoardingViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import databinding.ListItemOnBoardingBinding;
import dates.DateFormatException;
import dates.DateFormatter;
import analytics.AnalyticsProvider;
import app.util.AndroidUtils;

/**
 * viewType decides what data holds: 1 is a list of onboarding items, 0 is a SessionListFragment.
 */
public final class SessionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int viewType;
    public final Object data;

    /**
     * The caller chooses viewType while data holds the fragment, so only mode 0 matches the casts
     * below.
     */
    public SessionListAdapter(Fragment fragment, int viewType) {
        super();

        this.viewType = viewType;
        this.data = fragment;
    }

    @Override
    public int getItemCount() {

        switch (viewType) {

            case 1:
                List items = (List) data;
                // A null or empty list counts as zero items.
                return AndroidUtils.isNullOrEmpty(items) ? 0 : items.size();
            case 0:
                return ((SessionListFragment) data).sessions.size();
            default:
                // Any other mode shows no rows.
                return 0;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (viewType) {

            case 1: {
                OnBoardingViewHolder onBoardingViewHolder = (OnBoardingViewHolder) holder;
                OnBoardingItem item = (OnBoardingItem) ((List) data).get(position);
                ListItemOnBoardingBinding binding = onBoardingViewHolder.binding;
                binding.setItem(item);
                // Links in the description are clickable only for the selected item; other items
                // get no movement method, so taps on their links do nothing.
                onBoardingViewHolder.binding.descriptionTextView.setMovementMethod(item.selected ? LinkMovementMethod.getInstance() : null);
                break;
            }

            case 0: {
                SessionViewHolder sessionViewHolder = (SessionViewHolder) holder;
                SessionListFragment fragment = (SessionListFragment) data;
                // Rows are left unbound once the fragment has no activity, because the activity
                // supplies the string resource and the 12/24-hour check.
                if (fragment.getActivity() != null) {

                    AccountInfo account = (AccountInfo) fragment.sessions.get(position);
                    sessionViewHolder.nameTextView.setText(account.ipAddress);
                    try {

                        TextView dateTextView = sessionViewHolder.dateTextView;
                        DateFormatter formatter = DateFormatter.getInstance(fragment.calendarType);
                        Context activity = fragment.getActivity();
                        // loginTime is formatted as a millisecond timestamp. -1 means none and blanks
                        // the date.
                        long time = account.loginTime;
                        // The time part follows the device setting: a login at 14:05 shows as
                        // 14:05 in 24-hour mode and as 02:05 PM in an English locale otherwise,
                        // joined to the calendar date by the date_time string resource.
                        dateTextView.setText(time != -1L
                                ? DateFormat.is24HourFormat(activity)
                                ? activity.getString(com.jaltetec.didgah.base.R.string.calendar_base__date_time,
                                formatter.formatDate(time, TimeZone.getDefault()),
                                new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time)))
                                : activity.getString(com.jaltetec.didgah.base.R.string.calendar_base__date_time,
                                formatter.formatDate(time, TimeZone.getDefault()),
                                new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(new Date(time)))
                                : null);

                    } catch (DateFormatException exception) {
                        // A formatting failure is logged, and the date text keeps whatever it
                        // showed before.
                        AnalyticsProvider.getInstance().logError("ChooseSessionForLogoutFragment$SessionAdapter.onBindViewHolder()", exception);
                    }
                }
                break;
            }

            default:
                break;
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType parameter is ignored; every holder is built for the adapter's own mode.
        switch (this.viewType) {

            case 1: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                ListItemOnBoardingBinding binding = ListItemOnBoardingBinding.inflate(inflater, parent, false);
                return new OnBoardingViewHolder(binding);
            }
            case 0: {
                SessionListFragment fragment = (SessionListFragment) data;
                // Session rows inflate list_item_session through the fragment's activity without
                // attaching it to the parent.
                return new SessionViewHolder(fragment, LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_item_session, parent, false));
            }
            default:
                // Modes other than 0 and 1 cannot create holders.
                throw new IllegalStateException("Unsupported view type " + this.viewType);
        }


    }

    /**
     * This constructor always selects the onboarding mode.
     */
    public SessionListAdapter(List items) {
        super();

        this.viewType = 1;
        this.data = items;
    }
}
