/*
 * Connects ItemTouchHelper gestures to FavoriteAdapter. Vertical drags become onItemMove calls,
 * and horizontal swipes in either direction become onItemDismiss calls. Long-press drag is off, so
 * a drag starts only when a row handle reports through OnStartDragListener.
 */
package com.quavelio.surlesailesdelafoi.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelio.surlesailesdelafoi.adapter.FavoriteAdapter;

/**
 * Déplacement vers le haut ou le bas (par la poignée seulement) et balayage latéral, transmis à
 * l'adaptateur.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback
{
    private final FavoriteAdapter adapter;

    public SimpleItemTouchHelperCallback(FavoriteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // the drag starts from the row's handle (OnStartDragListener)
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // This runs for each row crossed while dragging, so a long drag arrives as a series of
        // adjacent swaps. Returning true tells ItemTouchHelper the move was applied.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
