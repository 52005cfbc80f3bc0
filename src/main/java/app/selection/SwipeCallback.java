/*
 * Lets item rows be swiped left or right, never dragged, and while a row slides it draws that
 * row's extra view in the strip it uncovers. getMovementFlags decides per row whether swiping is
 * allowed, onChildDraw paints each frame, clearView ends the swipe and onSwiped hands the final
 * position to the CustomRecyclerView. The drawn flag is one for all rows: set after the first
 * frame, reset by clearView.
 */
package app.selection;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import actionmode.SelectionActionMode;

import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;

import androidx.core.view.ViewCompat;

import java.util.List;

public final class SwipeCallback extends ItemTouchHelper.Callback
{
    public final CustomRecyclerView recyclerView;
    public       boolean            drawn;

    public SwipeCallback(CustomRecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    /**
     * No swipe directions while refreshing, for a holder without a position (-1), for entries
     * below TYPE_ITEM, or for the active row.
     */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder)
    {
        int position = holder.getAdapterPosition();
        int moveFlags;

        if (this.recyclerView.refreshing || position < 0)
        {
            moveFlags = 0;
        }
        else
        {
            List items = this.recyclerView.adapter.items;
            int type = (items != null && position >= 0 ? (ItemType) items.get(position) : null).getType();

            // Only item rows (type 3 and up) may swipe, and not the row whose extra view is
            // already open.
            if (type >= ItemType.TYPE_ITEM && position != this.recyclerView.adapter.activePosition)
            {
                moveFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            else
            {
                moveFlags = 0;
            }
        }

        // Shifting by 8 places the swipe directions in the byte ItemTouchHelper reads for the
        // swipe state; when moveFlags is 0, only the fixed constant remains.
        return moveFlags << 8 | 0xc000c;
    }

    // Draws the item's extra view in the area uncovered by the swipe.
    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        // Nothing is drawn while refreshing or in selection mode, and since no translation is
        // applied either, the row stays in place.
        if (this.recyclerView.adapter == null || this.recyclerView.refreshing)
        {
            return;
        }

        SelectionActionMode actionMode = this.recyclerView.adapter.actionMode;

        if (actionMode != null && actionMode.active)
        {
            return;
        }

        // dX 0 means the row is back at rest, so any open extra view is closed.
        if (dX == 0)
        {
            this.recyclerView.adapter.clearActivePosition();
            return;
        }

        View view = holder.itemView;
        View extraView = ((ExtraViewHolder) holder).extraView;

        // Rows without a position or without an extra view, such as footers, get neither the strip
        // nor the translation.
        if (holder.getAdapterPosition() != -1 && extraView != null)
        {
            // Content is bound only on the first draw of a swipe. clearView resets drawn when
            // the swipe is over, so the next swipe binds its own row.
            if (!drawn)
            {
                this.recyclerView.callback.bindItem((ExtraViewHolder) holder, holder.getAdapterPosition());
            }

            // Measured exactly at the strip's size, the uncovered width and the row's height.
            int viewWidth = (int) Math.abs(dX);
            extraView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));

            // The strip sits on the side the row moved away from. Example: row right edge 1080 and
            // dX -300 give a strip from 780 to 1080; dX 300 gives 0 to 300.
            int extraViewLeft = dX > 0 ? 0 : view.getRight() + (int) dX;
            int extraViewRight = dX > 0 ? (int) dX : view.getRight();

            extraView.layout(extraViewLeft, 0, extraViewRight, view.getHeight());

            // save and restore keep the translation from shifting anything drawn later on the
            // shared canvas.
            canvas.save();

            int extraViewTranslationX = dX > 0 ? 0 : view.getRight() + (int) dX;

            canvas.translate(extraViewTranslationX, view.getTop());
            extraView.draw(canvas);
            canvas.restore();

            drawn = true;

            View itemView = holder.itemView;

            // While the finger is down the row is raised above every other child, to the highest
            // other elevation plus 1, e.g. 4 when the tallest neighbor is at 3. The tag marks it
            // as raised, so this runs once per swipe, and keeps the original for ItemTouchHelper's
            // default clearView to restore.
            if (isCurrentlyActive)
            {
                if (itemView.getTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation) == null)
                {
                    Float originalElevation = ViewCompat.getElevation(itemView);
                    float maxElevation = 0.0f;

                    for (int i = 0, n = recyclerView.getChildCount(); i < n; i++)
                    {
                        View child = recyclerView.getChildAt(i);

                        if (child == itemView)
                        {
                            continue;
                        }

                        float elevation = ViewCompat.getElevation(child);
                        if (elevation > maxElevation)
                        {
                            maxElevation = elevation;
                        }
                    }

                    ViewCompat.setElevation(itemView, maxElevation + 1);
                    itemView.setTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }

            // Moving the row by dX exposes the strip drawn beneath it.
            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }
    }

    // The row's swipe is over, whether it completed or went back.
    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder)
    {
        super.clearView(recyclerView, holder);
        drawn = false;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target)
    {
        // Rows are never reordered.
        return false;
    }

    // A completed swipe leaves the row's extra view open, with its actions.
    @Override
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction)
    {
        // Passes the adapter position, which is -1 if the holder has already lost it.
        this.recyclerView.setSwipingPosition(holder.getAdapterPosition());
    }
}
