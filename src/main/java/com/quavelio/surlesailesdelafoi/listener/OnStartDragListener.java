package com.quavelio.surlesailesdelafoi.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Appelé quand l'utilisateur touche la poignée d'une ligne pour la déplacer.
 */
public interface OnStartDragListener
{
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
