package com.quavelio.surlesailesdelafoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;
import com.quavelio.surlesailesdelafoi.helper.SafDatabase;
import com.quavelio.surlesailesdelafoi.model.Chant;
import com.quavelio.surlesailesdelafoi.utils.SharedPreference;
import com.quavelio.surlesailesdelafoi.utils.SongGenerator;
import com.quavelio.surlesailesdelafoi.utils.Utils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DisplaySongActivityTest
{
    private static final String EXTRA = "com.example.surlesailesdelafoi.EXTRA_ITEM";

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // MyTask runs at once; its onPostExecute goes to the main looper, which setup() idles
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private DisplaySongActivity open(String numero) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DisplaySongActivity.class).putExtra(EXTRA, numero);
        return Robolectric.buildActivity(DisplaySongActivity.class, i).setup().get();
    }

    private static String text(DisplaySongActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSongCachesLyricsTogglesFavouriteAndGoesNext() {
        DisplaySongActivity a = open("007");
        assertEquals("7- Chant 7", a.getSupportActionBar().getTitle());
        assertEquals("Texte 7", text(a, R.id.contenu));
        assertEquals("A7", text(a, R.id.media_author));
        SafDatabase db = SafDatabase.getInstance(a);
        db.open();
        assertEquals("Texte 7", db.getTexteByNumero("007"));
        // the second open shows the cached HTML, not the asset
        db.updateContenu("007", "<b>En cache</b>");
        db.close();
        assertEquals("En cache", text(open("007"), R.id.contenu));

        Chant chant = new Chant("007", "Chant 7", "A7", "C7", "Louange");
        shadowOf(a).clickMenuItem(R.id.action_fav);
        assertTrue(SharedPreference.getInstance().isFavorite(a, chant, SharedPreference.FAVORITES));
        shadowOf(a).clickMenuItem(R.id.action_fav);
        assertFalse(SharedPreference.getInstance().isFavorite(a, chant, SharedPreference.FAVORITES));

        a.findViewById(R.id.next_song).performClick();
        assertEquals("008", shadowOf(a).getNextStartedActivity().getStringExtra(EXTRA));
    }

    @Test
    public void numberSteps() {
        assertEquals("010", Utils.getNextStringNumber("009"));
        assertEquals("013", Utils.getNextStringNumber("012A"));
        assertEquals("011", Utils.getPreviousStringNumber("012A"));
        assertEquals(12, Utils.removeLeadingCharacterToString("012A", "0", 3));
        assertNull(Utils.getNextStringNumber(null));
    }

    @Test
    public void catalogueParsingAndThemeFilter() {
        SongGenerator g = new SongGenerator(RuntimeEnvironment.getApplication());
        // before any load there is nothing to filter
        assertTrue(g.getChantsByTheme(0).isEmpty());
        ArrayList<Chant> chants = g.getChants();
        assertEquals(656, chants.size());
        Chant c = chants.get(12);
        assertEquals("012A Chant 12A A12 C12 Louange",
                c.getNumero() + " " + c.getTitre() + " " + c.getAuteur() + " " + c.getCompositeur() + " " + c.getTheme());
        assertEquals("[Louange, Prière, Foi, Noël]", g.getThemes().toString());
        ArrayList<Chant> priere = g.getChantsByTheme(1);
        assertEquals(150, priere.size());
        for(Chant p : priere) assertEquals("Prière", p.getTheme());
    }

    @Test
    public void noSongBefore001OrAfter655() {
        DisplaySongActivity first = open("001");
        first.findViewById(R.id.previous_song).performClick();
        assertNull(shadowOf(first).getNextStartedActivity());
        DisplaySongActivity last = open("655");
        last.findViewById(R.id.next_song).performClick();
        assertNull(shadowOf(last).getNextStartedActivity());
    }
}
