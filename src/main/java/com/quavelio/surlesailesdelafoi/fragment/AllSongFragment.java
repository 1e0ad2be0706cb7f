/*
 * Builds one Theme per theme name from SongGenerator and shows them in an expandable RecyclerView
 * created in code. A tap on a child opens DisplaySongActivity with that chant's numero. The chant
 * is found by looking up the parent and child positions in the same themes list that the adapter
 * displays.
 */
package com.quavelio.surlesailesdelafoi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;
import com.quavelio.surlesailesdelafoi.adapter.ExpandableRecylerAdapter;
import com.quavelio.surlesailesdelafoi.model.Theme;
import com.quavelio.surlesailesdelafoi.utils.SongGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Onglet d'accueil : les thèmes du recueil, chacun se dépliant sur ses cantiques.
 */
public class AllSongFragment extends Fragment implements ExpandableRecylerAdapter.OnChildClickListener
{
    /**
     * Cleared and rebuilt on each onCreateView, so the positions the adapter reports always index
     * the current list.
     */
    private final List<Theme> themes = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SongGenerator generator = new SongGenerator(requireContext());
        generator.getChants();
        List<String> noms = generator.getThemes();
        themes.clear();
        for (int i = 0; i < noms.size(); i++) {
            // Theme i receives getChantsByTheme(i), so the order of the names from getThemes must
            // match the indexes that method uses.
            themes.add(new Theme(noms.get(i), generator.getChantsByTheme(i)));
        }

        ExpandableRecylerAdapter adapter = new ExpandableRecylerAdapter(requireContext(), themes);
        adapter.setChildClickListener(this);
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public boolean onChildClick(View childView, int parentPosition, int childPosition, long id) {
        Intent intent = new Intent(getActivity(), DisplaySongActivity.class);
        // The same extra key is used by NotificationHelper and SafWidgetProvider to open a chant
        // by number.
        intent.putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM",
                themes.get(parentPosition).getChildList().get(childPosition).getNumero());
        startActivity(intent);
        // Returning true marks the child click as handled.
        return true;
    }
}
