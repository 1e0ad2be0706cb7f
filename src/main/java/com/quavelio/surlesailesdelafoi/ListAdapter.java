package com.quavelio.surlesailesdelafoi;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows the index entries, one "Titre | 12" line per row.
 */
public class ListAdapter extends ArrayAdapter<String> {

    public ListAdapter(Context context, ArrayList<String> list) {
        super(context, R.layout.search_adapter, R.id.chant, list);
    }
}
