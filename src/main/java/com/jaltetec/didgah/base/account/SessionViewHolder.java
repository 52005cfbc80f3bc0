/*
 * Finds the name and date views of one row and sends taps to the fragment with the session that
 * sits at the row's current position.
 */
package com.jaltetec.didgah.base.account;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.R;

/**
 * One active session row; a tap picks the session to log out.
 */
public final class SessionViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameTextView;
    public final TextView dateTextView;

    public SessionViewHolder(SessionListFragment fragment, View itemView) {
        super(itemView);
        nameTextView = itemView.findViewById(R.id.list_item_session__text_view_name);
        dateTextView = itemView.findViewById(R.id.list_item_session__text_view_date);
        itemView.setOnClickListener(v -> {
            int position = getAdapterPosition();
            // NO_POSITION (-1) is skipped, so get(-1) is never called. Rows must map one to one
            // onto fragment.sessions, and each element must be an AccountInfo, or the cast throws.
            if (position != RecyclerView.NO_POSITION)
                fragment.onSessionSelected((AccountInfo) fragment.sessions.get(position));
        });
    }
}
