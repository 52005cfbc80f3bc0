/*
 * Long-press handler that starts selection mode: it closes any open extra view, starts the action
 * mode, toggles the pressed row and reports it to the callback as selected. It returns true in
 * every case, consuming the long press, even while the list refreshes and nothing else happens.
 */
package app.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LongClickListener implements View.OnLongClickListener
{
    public final SelectionAdapter adapter;
    public final ExtraViewHolder  holder;

    public LongClickListener(SelectionAdapter selectionAdapter, ExtraViewHolder extraViewHolder)
    {
        this.adapter = selectionAdapter;
        this.holder = extraViewHolder;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        SelectionAdapter adapter = this.adapter;

        if (adapter.recyclerView.refreshing)
        {
            return true;
        }

        adapter.clearActivePosition();
        adapter.actionMode.start(adapter);
        RecyclerView.ViewHolder viewHolder = this.holder;
        adapter.toggleSelection(viewHolder.getAdapterPosition());
        adapter.callback.onSelectionChanged(viewHolder.getAdapterPosition(), true);

        return true;
    }
}
