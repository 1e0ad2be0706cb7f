/*
 * Robolectric tests cover the search screen, the title index on the main screen and the favourites
 * list kept under "PREFS". Search is fed by a shared-text intent routed through the manifest, then
 * by queries typed in the action bar, which each start a new search screen that submit() opens.
 * Favourites are seeded as two serialized lists, titles and numbers, and a row is deleted through
 * the swipe menu that SwipeMenuListView provides.
 */
package com.quavelio.surlesailesdelafoi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static com.quavelio.surlesailesdelafoi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest
{
    private static ListView list(SearchableActivity search) {
        return search.findViewById(R.id.results_list);
    }

    /** Types a query in the action bar's search box and opens the search it asks for. */
    private static SearchableActivity submit(SearchableActivity search, String query) {
        // The text field inside the action bar's SearchView, found by the support library's own
        // id.
        SearchView.SearchAutoComplete box = search.getWindow().getDecorView().findViewById(R.id.search_src_text);
        box.setText(query);
        // The search action starts a new SearchableActivity, and that screen is opened with the
        // intent it was given.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return open(SearchableActivity.class, started(SearchableActivity.class));
    }

    @Test
    public void searchListsSharedAndTypedMatchesAndOpensTheSong() {
        // un texte partagé par une autre application arrive par le filtre du manifeste
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Chant 65");
        // The activity that the manifest filter resolves for text/plain ACTION_SEND is made the
        // explicit target, as a real share would reach it.
        share.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0).activityInfo.name);
        SearchableActivity search = open(SearchableActivity.class, share);
        // "Chant 65" matches seven titles: 65 and 650 to 655, with 655 last at position 6.
        assertEquals(7, list(search).getCount());
        assertEquals("655- Chant 655", list(search).getItemAtPosition(6));

        SearchableActivity none = submit(search, "zzz");
        // After the unmatched query, the first screen's list holds nothing, and the new screen
        // shows the no_match text.
        assertEquals(0, list(search).getCount());
        assertEquals(none.getString(R.string.no_match), text(none, R.id.noresults));
        SearchableActivity typed = submit(none, "chant 12");
        // The first match for "chant 12" is song 012.
        shadowOf(list(typed)).performItemClick(0);
        assertEquals("012", started(DisplaySongActivity.class).getStringExtra(EXTRA));
        shadowOf(none).clickMenuItem(R.id.action_index);
        started(MainActivity2.class);
    }

    @Test
    public void indexListsSortedTitlesAndOpensTheSong() {
        ListView list = open(MainActivity2.class, null).findViewById(R.id.listIndex);
        // 655 titles, sorted as text.
        assertEquals(655, list.getCount());
        // As text, "Chant 1" sorts before "Chant 10", then "Chant 100" and "Chant 101", so
        // position 3 opens 101.
        assertEquals("Chant 10 | 10", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(3);
        assertEquals("101", started(DisplaySongActivity.class).getStringExtra(EXTRA));
    }

    @Test
    public void favouritesListRemoveAndOpen() throws Exception {
        // With no stored favourites, the empty message is visible.
        assertEquals(View.VISIBLE, open(Favourites.class, null).findViewById(R.id.favText).getVisibility());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);
        // The two lists run in parallel: titles under FAVORITES and numbers under NFAVORITES, both
        // serialized with ObjectSerializer.
        prefs.edit().putString("FAVORITES", ObjectSerializer.serialize(new ArrayList<>(Arrays.asList("Chant 7 | 7", "Chant 12 | 12"))))
                .putString("NFAVORITES", ObjectSerializer.serialize(new ArrayList<>(Arrays.asList("7", "12")))).commit();
        Favourites fav = open(Favourites.class, null);
        ListView list = fav.findViewById(R.id.swipelist);
        // Rows show the stored lists in reverse, so the last stored entry comes first.
        assertEquals("Chant 12 | 12", list.getItemAtPosition(0));

        // glisser la première ligne vers la gauche, puis toucher le bouton apparu à son bout
        int y = list.getChildAt(0).getHeight() / 2, right = list.getWidth() - 5;
        // A drag from the right edge to x = 5 covers more than a quarter of the width, so the
        // swipe list opens row 0's menu.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, 5, y);
        // A tap at the right end lands on the menu button, which deletes the row from both stored
        // lists.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        assertEquals("[Chant 7 | 7]", ObjectSerializer.deserialize(prefs.getString("FAVORITES", null)).toString());
        assertEquals("[7]", ObjectSerializer.deserialize(prefs.getString("NFAVORITES", null)).toString());

        // l'écran se rouvre sur ce qui reste
        fav.onNewIntent(started(Favourites.class));
        shadowOf(list).performItemClick(0);
        // The stored "7" opens as the zero-padded "007".
        assertEquals("007", started(DisplaySongActivity.class).getStringExtra(EXTRA));
    }

    private static void touch(View view, int action, int x, int y) {
        // The event's down time and event time are both now, with no meta state; idle() then runs
        // what the touch queued.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }
}
