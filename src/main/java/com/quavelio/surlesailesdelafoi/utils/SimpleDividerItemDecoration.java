package com.quavelio.surlesailesdelafoi.utils;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Une ligne de séparation entre les lignes d'une liste verticale.
 */
public class SimpleDividerItemDecoration extends DividerItemDecoration
{
    public SimpleDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
