/*
 * Row holder with an optional extra view that the adapter shows for the active row and swipes
 * reveal.
 */
package app.selection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ExtraViewHolder extends RecyclerView.ViewHolder
{
    public final View extraView;

    public ExtraViewHolder(View itemView, View extraView)
    {
        super(itemView);
        this.extraView = extraView;
    }
}
