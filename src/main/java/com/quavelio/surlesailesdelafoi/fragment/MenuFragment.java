/*
 * Inflates the menu layout and routes taps on its two entries to FavouriteActivity or
 * SettingsActivity.
 */
package com.quavelio.surlesailesdelafoi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.activity.FavouriteActivity;
import com.quavelio.surlesailesdelafoi.activity.SettingsActivity;

/**
 * Onglet des paramètres : ouvre les favoris et les réglages.
 */
public class MenuFragment extends Fragment implements View.OnClickListener
{
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        view.findViewById(R.id.menu_favourites).setOnClickListener(this);
        view.findViewById(R.id.menu_settings).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the favourites entry opens settings. Another view wired to this
        // listener would therefore also land on SettingsActivity.
        Class<?> screen = v.getId() == R.id.menu_favourites ? FavouriteActivity.class : SettingsActivity.class;
        startActivity(new Intent(getActivity(), screen));
    }
}
