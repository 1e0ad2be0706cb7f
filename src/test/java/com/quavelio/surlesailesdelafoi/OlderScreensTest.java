package com.quavelio.surlesailesdelafoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask work runs on the calling thread; its result still waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void searchListsSharedAndTypedMatchesAndOpensSong() throws Exception {
        // Text shared from another app reaches the search screen through its intent filter
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Chant 12");
        ResolveInfo target = app.getPackageManager().resolveActivity(share, 0);
        assertEquals(SearchableActivity.class.getName(), target.activityInfo.name);
        SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class,
                share.setClassName(app, target.activityInfo.name)).setup().get();
        List<String> expected = new ArrayList<>(Collections.singletonList("12- Chant 12"));
        for (int i = 120; i <= 129; i++) expected.add(i + "- Chant " + i);
        assertEquals(expected, shown(search.findViewById(R.id.results_list)));

        // A typed query opens a new search: no match shows the message, a match is found case-insensitively
        SearchableActivity none = submit(search, "zzz");
        assertEquals(app.getString(R.string.no_match), ((TextView) none.findViewById(R.id.noresults)).getText().toString());
        assertNull(((ListView) none.findViewById(R.id.results_list)).getAdapter());
        SearchableActivity typed = submit(none, "chant 65");
        assertEquals(Arrays.asList("65- Chant 65", "650- Chant 650", "651- Chant 651", "652- Chant 652",
                "653- Chant 653", "654- Chant 654", "655- Chant 655"), shown(typed.findViewById(R.id.results_list)));

        // The menu's index item opens the index
        shadowOf(none).clickMenuItem(R.id.action_index);
        assertEquals(MainActivity2.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

        // A tap opens the song screen on that number
        shadowOf((ListView) typed.findViewById(R.id.results_list)).performItemClick(0);
        Intent song = assertOpens(typed, "065");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DisplaySongActivity display = Robolectric.buildActivity(DisplaySongActivity.class, song).setup().get();
        assertEquals("65- Chant 65", display.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void indexListsSortedTitlesAndOpensSong() {
        MainActivity2 index = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ListView list = index.findViewById(R.id.listIndex);
        List<String> shown = shown(list);
        assertEquals(655, shown.size());
        // Sorted by title as text: "Chant 10" comes before "Chant 2"
        assertEquals(Arrays.asList("Chant 1 | 1", "Chant 10 | 10", "Chant 100 | 100"), shown.subList(0, 3));

        shadowOf(list).performItemClick(shown.indexOf("Chant 12 | 12"));
        assertOpens(index, "012");
    }

    @Test
    public void favouritesListRemoveAndOpen() throws Exception {
        TextView empty = Robolectric.buildActivity(Favourites.class).setup().get().findViewById(R.id.favText);
        assertEquals(View.VISIBLE, empty.getVisibility());

        SharedPreferences prefs = app.getSharedPreferences("PREFS", 0);
        prefs.edit().putString("FAVORITES", ObjectSerializer.serialize(new ArrayList<>(Arrays.asList("Chant 7 | 7", "Chant 12 | 12"))))
                .putString("NFAVORITES", ObjectSerializer.serialize(new ArrayList<>(Arrays.asList("7", "12")))).commit();
        ActivityController<Favourites> controller = Robolectric.buildActivity(Favourites.class).setup();
        Favourites fav = controller.get();
        SwipeMenuListView list = fav.findViewById(R.id.swipelist);
        assertEquals(Arrays.asList("Chant 12 | 12", "Chant 7 | 7"), shown(list));

        // Swipe the first row left, then press the remove button shown at its right end
        float y = list.getChildAt(0).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y);
        touch(list, MotionEvent.ACTION_UP, 5, y);
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 5, y);
        assertEquals(Collections.singletonList("Chant 7 | 7"), ObjectSerializer.deserialize(prefs.getString("FAVORITES", null)));
        assertEquals(Collections.singletonList("7"), ObjectSerializer.deserialize(prefs.getString("NFAVORITES", null)));

        // The screen reopens itself with what is left; a tap opens the song
        controller.newIntent(shadowOf(fav).getNextStartedActivity());
        assertEquals(Collections.singletonList("Chant 7 | 7"), shown(list));
        shadowOf(list).performItemClick(0);
        assertOpens(fav, "007");
    }

    private static List<String> shown(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add((String) list.getAdapter().getItem(i));
        return items;
    }

    private static Intent assertOpens(Activity activity, String number) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplaySongActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(number, started.getStringExtra("com.example.surlesailesdelafoi.EXTRA_ITEM"));
        assertTrue(activity.isFinishing());
        return started;
    }

    /** Types and submits a query in the action bar's search box, and starts the search it asks for. */
    private static SearchableActivity submit(SearchableActivity search, String query) {
        SearchView.SearchAutoComplete box = search.getWindow().getDecorView().findViewById(R.id.search_src_text);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return Robolectric.buildActivity(SearchableActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
