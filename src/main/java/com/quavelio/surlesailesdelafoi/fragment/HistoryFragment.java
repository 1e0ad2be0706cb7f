package com.quavelio.surlesailesdelafoi.fragment;

import androidx.fragment.app.Fragment;

/**
 * Onglet de l'historique : rien ne l'enregistre encore, il reste vide.
 */
public class HistoryFragment extends Fragment
{
}
