package com.quavelio.surlesailesdelafoi.utils;

/**
 * Une option de don : son identifiant pour le paiement et ce que la liste affiche.
 */
public class Sku
{
    public final String id, title, price, description;

    public Sku(String id, String title, String price, String description) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.description = description;
    }
}
