/*
 * A RecyclerView adapter for favourite chants that supports text filtering, drag reordering and
 * swipe removal. It keeps two lists. chants is the full list handed in by the caller. shown is
 * either that same object or a filtered copy built by the Filter. A move or removal is applied to
 * shown and, while a filter is active, mirrored in chants. The result is then reported to the
 * OnChantsListChangedListener. A drag begins only when a row's handle is pressed, through the
 * OnStartDragListener.
 */
package com.quavelio.surlesailesdelafoi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.listener.OnChantsListChangedListener;
import com.quavelio.surlesailesdelafoi.listener.OnStartDragListener;
import com.quavelio.surlesailesdelafoi.model.Chant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Les favoris enregistrés, ou pendant une recherche ceux qui y répondent.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> implements Filterable
{
    /**
     * The full favourites list, owned by the caller and changed in place by moves and removals.
     */
    private final List<Chant> chants;
    /**
     * Holds either the very same list object as chants (no filter, or an empty query) or a
     * separate filtered ArrayList. The identity test shown != chants tells the two cases apart.
     */
    private List<Chant> shown;
    private final LayoutInflater inflater;
    private final OnStartDragListener dragListener;
    private final OnChantsListChangedListener listChangedListener;
    private ItemClickListener clickListener;

    public FavoriteAdapter(List<Chant> chants, Context context, OnStartDragListener dragListener,
                           OnChantsListChangedListener listChangedListener)
    {
        this.chants = chants;
        shown = chants;
        inflater = LayoutInflater.from(context);
        this.dragListener = dragListener;
        this.listChangedListener = listChangedListener;
    }

    @NonNull
    @Override
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FavoriteViewHolder(inflater.inflate(R.layout.favorite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        Chant chant = shown.get(position);
        holder.numero.setText(chant.getNumero());
        holder.titre.setText(chant.getTitre());
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public void onItemMove(int from, int to)
    {
        // Both chants are captured before the swap, so their places in the full list can still be
        // found afterwards.
        Chant a = shown.get(from), b = shown.get(to);
        Collections.swap(shown, from, to);
        // While filtered, positions differ between the lists. Example: shown [3, 7] taken from
        // chants [1, 3, 5, 7]; moving 0 to 1 swaps indexes 1 and 3 in chants. indexOf finds them
        // because the filtered list holds the same objects.
        if(shown != chants) Collections.swap(chants, chants.indexOf(a), chants.indexOf(b));
        notifyItemMoved(from, to);
        // The listener always receives the full list, never the filtered view.
        listChangedListener.onChantsListChanged(chants);
    }

    public void onItemDismiss(int position)
    {
        Chant chant = shown.remove(position);
        // Without a filter the chant is already gone from chants, because both names refer to one
        // list.
        if(shown != chants) chants.remove(chant);
        notifyItemRemoved(position);
        listChangedListener.onItemRemoved(chant);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Titles are matched case-insensitively, while numbers are matched as typed. An empty
            // query returns chants itself, which restores the shown == chants identity.
            String query = constraint.toString().toLowerCase();
            List<Chant> found = chants;
            if(!query.isEmpty()) {
                found = new ArrayList<>();
                for(Chant chant : chants) {
                    if(chant.getTitre().toLowerCase().contains(query) || chant.getNumero().contains(query))
                        found.add(chant);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter runs performFiltering off the UI thread and delivers its results
            // here on the UI thread, so swapping shown and notifying happen together.
            shown = (List<Chant>) results.values;
            notifyDataSetChanged();
        }
    };

    public class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final TextView numero, titre;

        public FavoriteViewHolder(View itemView)
        {
            super(itemView);
            numero = itemView.findViewById(R.id.tv_fav_numero);
            titre = itemView.findViewById(R.id.tv_fav_titre);
            ImageView handle = itemView.findViewById(R.id.iv_handle);
            // touching the handle starts the drag
            handle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts the drag. Returning false leaves the touch
                    // unconsumed for the rest of the gesture handling.
                    if(event.getActionMasked() == MotionEvent.ACTION_DOWN) dragListener.onStartDrag(FavoriteViewHolder.this);
                    return false;
                }
            });
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The numero is read from shown, so in a filtered list the tapped row's own chant is
            // reported.
            if(clickListener != null) clickListener.onClick(view, shown.get(getAdapterPosition()).getNumero());
        }
    }

    public interface ItemClickListener
    {
        void onClick(View view, String nom);
    }
}
