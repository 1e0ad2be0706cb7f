package com.quavelio.surlesailesdelafoi;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;
import com.quavelio.surlesailesdelafoi.helper.SafDatabase;
import com.quavelio.surlesailesdelafoi.model.Chant;
import com.quavelio.surlesailesdelafoi.utils.SharedPreference;
import com.quavelio.surlesailesdelafoi.utils.SongGenerator;
import com.quavelio.surlesailesdelafoi.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.ArrayList;

import static com.quavelio.surlesailesdelafoi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplaySongActivityTest
{
    @Test
    public void showsSongCachesLyricsTogglesFavouriteAndGoesNext() {
        DisplaySongActivity a = song("007");
        assertEquals("7- Chant 7", a.getSupportActionBar().getTitle());
        assertEquals("Texte 7", text(a, R.id.contenu));
        assertEquals("A", text(a, R.id.media_author));
        // le second affichage lit le HTML gardé en base, pas l'asset
        SafDatabase db = SafDatabase.getInstance(a);
        db.open();
        db.updateContenu("007", db.getTexteByNumero("007") + " en cache");
        db.close();
        assertEquals("Texte 7 en cache", text(song("007"), R.id.contenu));

        shadowOf(a).clickMenuItem(R.id.action_fav);
        assertEquals("Chant 7", SharedPreference.getInstance().loadFavorites(a, SharedPreference.FAVORITES).get(0).getTitre());
        shadowOf(a).clickMenuItem(R.id.action_fav);
        assertTrue(SharedPreference.getInstance().loadFavorites(a, SharedPreference.FAVORITES).isEmpty());

        a.findViewById(R.id.next_song).performClick();
        assertEquals("008", started(DisplaySongActivity.class).getStringExtra(EXTRA));
    }

    @Test
    public void noSongBefore001OrAfter655() {
        song("001").findViewById(R.id.previous_song).performClick();
        song("655").findViewById(R.id.next_song).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void numberStepsAndCatalogue() {
        assertEquals("010", Utils.getNextStringNumber("009"));
        assertEquals("011", Utils.getPreviousStringNumber("012A"));
        assertNull(Utils.getNextStringNumber(null));

        SongGenerator g = new SongGenerator(RuntimeEnvironment.getApplication());
        assertTrue(g.getChantsByTheme(0).isEmpty());
        assertEquals(656, g.getChants().size());
        assertEquals(656, g.parseChants_().size());
        assertEquals(656, g.getNumeros().size());
        assertEquals("Chant 12A", g.getChantByNumero("012A").getTitre());
        assertEquals("[Foi, Paix, Joie, Noël]", g.getThemes().toString());
        ArrayList<Chant> paix = g.getChantsByTheme(1);
        assertEquals(200, paix.size());
        for(Chant p : paix) assertEquals("Paix", p.getTheme());
        assertEquals("Chant 3", g.getFavoris(new ArrayList<>(Arrays.asList("003", "001"))).get(0).getTitre());
    }
}
