package app.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Blank holder that onCreateViewHolder returns for view types it does not handle.
 */
public final class EmptyViewHolder extends RecyclerView.ViewHolder
{
    public EmptyViewHolder(View itemView)
    {
        super(itemView);
    }
}
