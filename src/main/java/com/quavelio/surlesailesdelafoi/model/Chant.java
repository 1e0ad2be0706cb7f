/*
 * An immutable value holding the five text fields of one chant. Gson writes and reads these fields
 * when favourites are stored as JSON.
 */
package com.quavelio.surlesailesdelafoi.model;

/**
 * Un cantique, tel qu'une ligne de saf.txt le décrit : numero;titre;auteur;compositeur;theme.
 */
public class Chant
{
    /**
     * Chant does not override equals, so code that matches favourites compares numero instead of
     * the objects.
     */
    private final String numero;
    private final String titre;
    private final String auteur;
    private final String compositeur;
    private final String theme;

    public Chant(String numero, String titre, String auteur, String compositeur, String theme) {
        this.numero = numero;
        this.titre = titre;
        this.auteur = auteur;
        this.compositeur = compositeur;
        this.theme = theme;
    }

    public String getNumero() {
        return numero;
    }

    public String getTitre() {
        return titre;
    }

    public String getAuteur() {
        return auteur;
    }

    public String getCompositeur() {
        return compositeur;
    }

    public String getTheme() {
        return theme;
    }
}
