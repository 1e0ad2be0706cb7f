package com.quavelio.surlesailesdelafoi.listener;

import com.quavelio.surlesailesdelafoi.model.Chant;

import java.util.List;

/**
 * Prévenu quand la liste des favoris change : nouvel ordre après un déplacement, ou un chant retiré.
 */
public interface OnChantsListChangedListener
{
    void onChantsListChanged(List<Chant> chants);

    void onItemRemoved(Chant chant);
}
