/*
 * A SQLiteOpenHelper singleton for saf.db, which holds a single chants table keyed by numero.
 * onCreate inserts the metadata of every Chant that SongGenerator returns and leaves contenu NULL.
 * updateContenu later stores HTML, which getTexteByNumero reads back. open must be called before
 * any query method, because they all use the db field it sets.
 */
package com.quavelio.surlesailesdelafoi.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavelio.surlesailesdelafoi.model.Chant;
import com.quavelio.surlesailesdelafoi.utils.SongGenerator;

/**
 * La table des cantiques, remplie depuis saf.txt à la création ; contenu garde le HTML déjà affiché.
 */
public class SafDatabase extends SQLiteOpenHelper
{
    private static SafDatabase instance;
    private final Context context;
    private SQLiteDatabase db;

    private SafDatabase(Context context) {
        super(context, "saf.db", null, 1);
        this.context = context;
    }

    public static SafDatabase getInstance(Context c) {
        // un helper par application : il suit le contexte de l'application en cours
        if(instance == null || instance.context != c.getApplicationContext())
            instance = new SafDatabase(c.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chants (numero TEXT PRIMARY KEY, titre TEXT, auteur TEXT, compositeur TEXT, theme TEXT, contenu TEXT)");
        for(Chant c : new SongGenerator(context).getChants()) {
            // numero is the primary key, so two chants with the same number make this insert throw
            // and table creation fail. contenu is left out, so getTexteByNumero returns null until
            // updateContenu runs.
            db.execSQL("INSERT INTO chants (numero, titre, auteur, compositeur, theme) VALUES (?, ?, ?, ?, ?)",
                    new Object[]{c.getNumero(), c.getTitre(), c.getAuteur(), c.getCompositeur(), c.getTheme()});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored contenu. onCreate then rebuilds only the
        // metadata.
        db.execSQL("DROP TABLE IF EXISTS chants");
        onCreate(db);
    }

    public void open() {
        db = getWritableDatabase();
    }

    public Chant getChantByNumero(String numero) {
        Cursor c = db.rawQuery("SELECT numero, titre, auteur, compositeur, theme FROM chants WHERE numero = ?", new String[]{numero});
        // Returns null when no row has that numero.
        Chant chant = c.moveToFirst() ? new Chant(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)) : null;
        c.close();
        return chant;
    }

    public String getTexteByNumero(String numero) {
        Cursor c = db.rawQuery("SELECT contenu FROM chants WHERE numero = ?", new String[]{numero});
        String texte = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return texte;
    }

    public void updateContenu(String numero, String html) {
        db.execSQL("UPDATE chants SET contenu = ? WHERE numero = ?", new Object[]{html, numero});
    }
}
