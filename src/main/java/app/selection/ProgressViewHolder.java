/*
 * Holder for progress rows; SelectionAdapter sets progressBar after construction.
 */
package app.selection;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public final class ProgressViewHolder extends RecyclerView.ViewHolder
{
    public ProgressBar progressBar;

    public ProgressViewHolder(View itemView)
    {
        super(itemView);
    }
}
