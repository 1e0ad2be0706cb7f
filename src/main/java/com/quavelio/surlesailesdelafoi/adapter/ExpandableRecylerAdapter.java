/*
 * Displays themes as expandable groups whose children are their songs, using the bignerdranch
 * ExpandableRecyclerView library, which handles expand and collapse and maps flat rows to parent
 * and child indices. Each theme row shows its name, and each song row shows its number, title and
 * composer. A tap on a song row is reported to an optional OnChildClickListener with the theme
 * index and the song's index within that theme.
 */
package com.quavelio.surlesailesdelafoi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.model.Chant;
import com.quavelio.surlesailesdelafoi.model.Theme;

import java.util.List;

public class ExpandableRecylerAdapter extends ExpandableRecyclerAdapter<Theme, Chant, ExpandableRecylerAdapter.ThemeViewHolder, ExpandableRecylerAdapter.ChantViewHolder>
{
    private final LayoutInflater inflater;
    private OnChildClickListener childClickListener;

    /**
     * The theme list goes to the library base class, which builds the flat row list from each
     * theme's children.
     */
    public ExpandableRecylerAdapter(Context context, @NonNull List<Theme> themeList)
    {
        super(themeList);
        inflater = LayoutInflater.from(context);
    }

    @UiThread
    @NonNull
    @Override
    public ThemeViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // Inflating against the parent without attaching gives the row its RecyclerView layout
        // params; the RecyclerView attaches it itself.
        View themeView = inflater.inflate(R.layout.group_view_item, parentViewGroup, false);
        return new ThemeViewHolder(themeView);
    }

    @UiThread
    @NonNull
    @Override
    public ChantViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View chantView = inflater.inflate(R.layout.child_view_item, childViewGroup, false);
        return new ChantViewHolder(chantView);
    }

    /**
     * The library supplies the theme for this row, so no lookup by position is needed.
     */
    @UiThread
    @Override
    public void onBindParentViewHolder(@NonNull ThemeViewHolder parentViewHolder,
                                       int parentPosition, @NonNull Theme theme) {
        parentViewHolder.bind(theme);
    }

    /**
     * The library resolves the chant before calling, so the position arguments go unused.
     */
    @UiThread
    @Override
    public void onBindChildViewHolder(@NonNull ChantViewHolder childViewHolder,
                                      int parentPosition, int childPosition, @NonNull Chant chant) {
        childViewHolder.bind(chant);
    }

    public class ThemeViewHolder extends ParentViewHolder
    {
        private final TextView themeName;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            themeName = itemView.findViewById(R.id.tv_theme);
        }

        public void bind(@NonNull Theme theme)
        {
            themeName.setText(theme.getNom());
        }
    }


    public class ChantViewHolder extends ChildViewHolder implements View.OnClickListener
    {
        private final TextView chantNum, chantTitre, chantAuteur;

        public ChantViewHolder(View itemView)
        {
            super(itemView);
            chantNum = itemView.findViewById(R.id.tv_numero);
            chantTitre = itemView.findViewById(R.id.tv_titre);
            chantAuteur = itemView.findViewById(R.id.tv_auteur);

            // The whole row is clickable, not just one text view.
            itemView.setOnClickListener(this);
        }

        public void bind(@NonNull Chant chant)
        {
            chantNum.setText(chant.getNumero());
            chantTitre.setText(chant.getTitre());
            chantAuteur.setText(chant.getCompositeur());
        }

        @Override
        public void onClick(View view) {
            if (childClickListener != null) {
                // Reports the theme index and the song index within it, not the flat adapter
                // position; the second song of the first theme gives 0 and 1. The id argument is
                // always 0.
                childClickListener.onChildClick(itemView, getParentAdapterPosition(), getChildAdapterPosition(), 0);
            }
        }
    }

    /**
     * Holders read the field at click time, so a listener set later also applies to rows already
     * shown.
     */
    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface OnChildClickListener
    {
        /**
         * This adapter ignores the boolean result.
         */
        boolean onChildClick(View childView, int parentPosition, int childPosition, long id);
    }
}
