package com.quavelio.surlesailesdelafoi.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * Un thème du recueil et ses cantiques : une ligne parente de la liste dépliable.
 */
public class Theme implements Parent<Chant>
{
    private final String nom;
    private final List<Chant> chants;

    public Theme(String nom, List<Chant> chants) {
        this.nom = nom;
        this.chants = chants;
    }

    public String getNom() {
        return nom;
    }

    @Override
    public List<Chant> getChildList() {
        return chants;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
