/*
 * Loads song data from text assets bundled with the app: saf.txt gives one Chant per
 * semicolon-separated line, themes.txt gives theme names, and numeros.txt gives number strings.
 * getChants and getThemes reparse their asset on every call and cache the result in fields.
 * getChantsByTheme and getFavoris search only those cached lists, so a getter or setter must run
 * first or they find nothing. Read errors are reported to Crashlytics and the lines read so far
 * are returned.
 */
package com.quavelio.surlesailesdelafoi.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.quavelio.surlesailesdelafoi.model.Chant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SongGenerator {

    private final AssetManager assetManager;
    private ArrayList<Chant> chants;
    private ArrayList<String> themes;

    public SongGenerator(Context context) {
        this.assetManager = context.getAssets();
        // Both lists start empty, so the cached-list searches return empty lists instead of
        // failing on null before any load.
        this.chants = new ArrayList<>();
        this.themes = new ArrayList<>();
    }

    public ArrayList<Chant> getChants() {
        // Reads saf.txt again on every call and replaces the cache, so a list stored through
        // setChants is overwritten.
        chants = parseChants();
        return chants;
    }

    public ArrayList<String> getThemes() {
        themes = parseThemes();
        return themes;
    }

    private ArrayList<Chant> parseChants() {
        ArrayList<Chant> chants = new ArrayList<>();
        try {
            InputStream inputStream = assetManager.open("saf.txt");
            BufferedReader reader;
            // StandardCharsets exists on Android only from API 19 (KitKat), so older devices fall
            // back to the platform default charset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                reader = new BufferedReader(
                        new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            } else {
                reader = new BufferedReader(
                        new InputStreamReader(inputStream));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line needs at least five fields. A shorter line throws
                // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
                // For example, "a;b;c;d;e" gives data[0] to data[4] as a to e.
                String[] data = line.split(";");
                chants.add(
                        new Chant(
                                data[0],
                                data[1],
                                data[2],
                                data[3],
                                data[4]
                        )
                );
            }
            reader.close();
        } catch (IOException e) {
            // The failure is logged and the chants read before it are still returned, so a partial
            // or empty list is what a read error leaves behind.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return chants;
    }

    public ArrayList<Chant> parseChants_() {
        ArrayList<Chant> chants = new ArrayList<>();

        Document doc = null;
        try {
            InputStream isParole = assetManager.open("index.html");
            doc = Jsoup.parse(isParole, "UTF-8", "");
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            InputStream is = assetManager.open("saf.txt");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String [] data = line.split(";");

                // Keeps the first three characters and strips leading zeros to form an element id,
                // e.g. "012" gives "12" and the selector "#12".
                String numero = StringUtils.stripStart(StringUtils.left(data[0], 3), "0");
                doc.select("#" + numero).first();

                chants.add(
                        new Chant(
                                data[0],
                                data[1],
                                data[2],
                                data[3],
                                data[4]
                        )
                );
            }
            reader.close();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return chants;
    }

    public ArrayList<String> getNumeros() {
        ArrayList<String> numeros = new ArrayList<>();
        try {
            InputStream is = assetManager.open("numeros.txt");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                numeros.add(line);
            }
            reader.close();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Utiliser un LinkedHashSet pour retirer les doublons tout en préservant l'ordre d'insertion
        Set<String> noDuplicates = new LinkedHashSet<>(numeros);
        // Remplacer la liste d'origine par la liste sans doublons
        numeros.clear();
        numeros.addAll(noDuplicates);
        return numeros;
    }

    private ArrayList<String> parseThemes() {
        ArrayList<String> themes = new ArrayList<>();
        try {
            InputStream inputStream = assetManager.open("themes.txt");
            BufferedReader reader;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                reader = new BufferedReader(
                        new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            } else {
                reader = new BufferedReader(
                        new InputStreamReader(inputStream));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                String[] data = line.split(";");
                // Only the fifth field of each themes.txt line is kept, so a theme that appears on
                // several lines ends up as a single entry after deduplication.
                themes.add(data[4]);
            }
            reader.close();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Utiliser un LinkedHashSet pour retirer les doublons tout en préservant l'ordre d'insertion
        Set<String> noDuplicates = new LinkedHashSet<>(themes);
        // Remplacer la liste d'origine par la liste sans doublons
        themes.clear();
        themes.addAll(noDuplicates);
        return themes;
    }

    public ArrayList<Chant> getChantsByTheme(int themeIndex) {
        ArrayList<Chant> chantsByTheme = new ArrayList<>();
        for (Chant chant : this.chants) {
            // themeIndex must be a valid position in the cached themes list, in getThemes order,
            // or get throws IndexOutOfBoundsException. The match uses exact, case-sensitive string
            // equality.
            if (chant.getTheme().equals(this.themes.get(themeIndex))) {
                chantsByTheme.add(chant);
            }
        }
        return chantsByTheme;
    }

    public ArrayList<Chant> getFavoris(ArrayList<String> numeros){
        ArrayList<Chant> favoris = new ArrayList<>();

        //*****************boucle for each amélioré************************************


        for (String favori: numeros) {
            // Results follow the order of numeros, not the song list. A number given twice adds
            // its chant twice, and a number with no match adds nothing.
            for(Chant chant : this.chants) {
                if(chant.getNumero().equals(favori)) {
                    favoris.add(chant);
                }
            }

        }
        return favoris;
    }

    public Chant getChantByNumero(String numero) {
        Chant chant = null;
        // Parses saf.txt afresh instead of using the cache, so it works before getChants. It
        // returns the first exact match, or null when none matches.
        for (Chant c : parseChants()) {
            if (c.getNumero().equals(numero)) {
                // Chant trouvé
                chant = c;
                break; // Sortir de la boucle lorsque le chant est trouvé
            }
        }

        return chant;
    }

    // Setters
    public void setChants(ArrayList<Chant> chants) {
        // Stores the caller's list itself, so later changes to that list are seen by the searches.
        this.chants = chants;
    }

    public void setThemes(ArrayList<String> themes) {
        this.themes = themes;
    }


}
