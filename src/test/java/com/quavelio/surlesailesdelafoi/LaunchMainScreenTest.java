/*
 * Robolectric tests cover app start and the main screen. The launch tests check which screen each
 * launcher entry starts: the splash on first run or after the stored version name changes, and the
 * main screen otherwise, with every launcher finishing itself. The other tests tap through the
 * home theme list into a song, and through the settings tab, whose entries open their screens and
 * where back returns home before closing the app.
 */
package com.quavelio.surlesailesdelafoi;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;
import com.quavelio.surlesailesdelafoi.activity.FavouriteActivity;
import com.quavelio.surlesailesdelafoi.activity.FirstActivity;
import com.quavelio.surlesailesdelafoi.activity.MainActivity2;
import com.quavelio.surlesailesdelafoi.activity.SettingsActivity;
import com.quavelio.surlesailesdelafoi.activity.SplashActivity;
import com.quavelio.surlesailesdelafoi.fragment.AllSongFragment;
import com.quavelio.surlesailesdelafoi.fragment.MenuFragment;
import com.quavelio.surlesailesdelafoi.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.quavelio.surlesailesdelafoi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchMainScreenTest
{
    /**
     * A launcher must finish at once and start exactly the expected screen next.
     */
    private static void launch(Class<? extends Activity> launcher, Class<?> expected) {
        assertTrue(open(launcher, null).isFinishing());
        started(expected);
    }

    @Test
    public void firstLaunchShowsSplashThenMainScreenAndLaterLaunchesGoStraightThere() {
        launch(FirstActivity.class, SplashActivity.class);
        launch(First.class, SplashActivity.class);
        SplashActivity splash = open(SplashActivity.class, null);
        // Advancing the main looper two seconds lets the splash's delayed step run and open the
        // main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        started(MainActivity2.class);
        assertTrue(splash.isFinishing());

        // Once the splash has run, both launchers go straight to the main screen.
        launch(FirstActivity.class, MainActivity2.class);
        launch(First.class, MainActivity2.class);
        // une nouvelle version montre de nouveau l'accueil
        SharedPreference.getInstance().setVersionName(splash, "3.6.0");
        // A stored version name that differs from the app's brings the splash back.
        launch(FirstActivity.class, SplashActivity.class);
    }

    @Test
    public void homeListsThemesAndATappedSongOpensIt() {
        RecyclerView list = (RecyclerView) fragment(open(MainActivity2.class, null)).getView();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Foi", ((TextView) list.getChildAt(0).findViewById(R.id.tv_theme)).getText().toString());
        // Tapping the first theme, "Foi", expands it below its row.
        list.getChildAt(0).performClick();
        idle();
        // A forced layout binds child views for the rows just added.
        list.layout(0, 0, 480, 800);
        // The four theme rows plus 201 rows from the expansion.
        assertEquals(4 + 201, list.getAdapter().getItemCount());
        // Child 0 is the theme row, so child 3 is the third song, "003".
        list.getChildAt(3).performClick();
        assertEquals("003", started(DisplaySongActivity.class).getStringExtra(EXTRA));
    }

    @Test
    public void settingsTabShowsTheMenuWhoseEntriesOpenTheirScreensAndBackReturnsHome() {
        MainActivity2 main = open(MainActivity2.class, null);
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.navigation_settings);
        idle();
        assertTrue(fragment(main) instanceof MenuFragment);
        assertEquals(main.getString(R.string.title_settings), main.getSupportActionBar().getTitle().toString());
        main.findViewById(R.id.menu_favourites).performClick();
        started(FavouriteActivity.class);
        main.findViewById(R.id.menu_settings).performClick();
        started(SettingsActivity.class);

        // The first back leaves the settings tab for home without finishing; only a second back
        // finishes the activity.
        main.onBackPressed();
        idle();
        assertTrue(fragment(main) instanceof AllSongFragment);
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static Fragment fragment(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
