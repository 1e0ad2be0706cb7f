/*
 * A lazily created singleton over the "SAF_PREFS" preferences file. Each method that takes a
 * Context first stores its application context. storeFavorites, which takes none, writes through
 * the last one stored, so it must follow at least one call of another method. Favourites are a
 * Gson JSON array of Chant under a caller-given key and are matched by numero. Each add or remove
 * loads the whole list, changes it and writes it all back.
 */
package com.quavelio.surlesailesdelafoi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavelio.surlesailesdelafoi.model.Chant;

import java.util.ArrayList;
import java.util.List;

/**
 * Les préférences de l'application : la version lancée, les drapeaux et la liste des favoris, rangée
 * en JSON sous la clé que l'appelant donne.
 */
public class SharedPreference
{
    public static final String PREFS_NAME = "SAF_PREFS";
    public static final String FAVORITES = "favoris";
    private static final String VERSION_NAME = "version_name";
    private static SharedPreference instance;
    /**
     * Le dernier contexte reçu, pour storeFavorites qui n'en reçoit pas.
     */
    private Context context;

    public static SharedPreference getInstance() {
        if(instance == null) instance = new SharedPreference();
        return instance;
    }

    private SharedPreferences prefs(Context c) {
        // Keeps the application context, which outlives whatever activity was passed in.
        context = c.getApplicationContext();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getVersionName(Context c) {
        return prefs(c).getString(VERSION_NAME, "");
    }

    public void setVersionName(Context c, String versionName) {
        prefs(c).edit().putString(VERSION_NAME, versionName).apply();
    }

    public boolean getBooleanPrefs(Context c, String key, boolean defaultValue) {
        return prefs(c).getBoolean(key, defaultValue);
    }

    public void setBooleanPrefs(Context c, String key, boolean value) {
        prefs(c).edit().putBoolean(key, value).apply();
    }

    public ArrayList<Chant> loadFavorites(Context c, String key) {
        // A missing key gives a null string, which Gson turns into null; the next line then
        // returns an empty list.
        ArrayList<Chant> favorites = new Gson().fromJson(prefs(c).getString(key, null),
                new TypeToken<ArrayList<Chant>>() {}.getType());
        return favorites == null ? new ArrayList<Chant>() : favorites;
    }

    public void storeFavorites(List<Chant> favorites, String key) {
        prefs(context).edit().putString(key, new Gson().toJson(favorites)).apply();
    }

    public boolean isFavorite(Context c, Chant chant, String key) {
        return indexOf(loadFavorites(c, key), chant) >= 0;
    }

    public void addFavorite(Context c, Chant chant, String key) {
        List<Chant> favorites = loadFavorites(c, key);
        // A chant whose numero is already present leaves the list unchanged, so favourites never
        // hold duplicates.
        if(indexOf(favorites, chant) < 0) favorites.add(chant);
        storeFavorites(favorites, key);
    }

    public void removeFavorite(Context c, Chant chant, String key) {
        List<Chant> favorites = loadFavorites(c, key);
        int i = indexOf(favorites, chant);
        // Only the first match is removed. With no match, the list is written back as it was.
        if(i >= 0) favorites.remove(i);
        storeFavorites(favorites, key);
    }

    public void clearFavorites(Context c) {
        // Only the FAVORITES key is removed; lists stored under other keys stay.
        prefs(c).edit().remove(FAVORITES).apply();
    }

    private static int indexOf(List<Chant> favorites, Chant chant) {
        for(int i = 0; i < favorites.size(); i++) {
            // Comparing numero makes two separate Chant objects for the same chant match.
            if(favorites.get(i).getNumero().equals(chant.getNumero())) return i;
        }
        return -1;
    }
}
