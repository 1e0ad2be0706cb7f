package com.quavelio.surlesailesdelafoi;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchMainScreenTest
{
    private static String launch() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertTrue(first.isFinishing());
        return shadowOf(first).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsSplashThenMainScreenAndLaterLaunchesGoStraightThere() {
        assertEquals(SplashActivity.class.getName(), launch());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity2.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        assertEquals(MainActivity2.class.getName(), launch());
        // Une nouvelle version montre de nouveau l'accueil.
        SharedPreference.getInstance().setVersionName(RuntimeEnvironment.getApplication(), "3.6.0");
        assertEquals(SplashActivity.class.getName(), launch());
    }

    @Test
    public void homeListsThemesAndATappedSongOpensIt() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RecyclerView list = (RecyclerView) fragment(main).getView();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Louange", ((TextView) list.getChildAt(0).findViewById(R.id.tv_theme)).getText().toString());

        list.getChildAt(0).performClick();
        layout(list);
        assertEquals(4 + 151, list.getAdapter().getItemCount());
        View song = list.getChildAt(3);
        assertEquals("003", ((TextView) song.findViewById(R.id.tv_numero)).getText().toString());
        song.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplaySongActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("003", intent.getStringExtra("com.example.surlesailesdelafoi.EXTRA_ITEM"));
    }

    @Test
    public void settingsTabShowsTheMenuWhoseEntriesOpenTheirScreensAndBackReturnsHome() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(main) instanceof MenuFragment);
        assertEquals(main.getString(R.string.title_settings), main.getSupportActionBar().getTitle().toString());

        main.findViewById(R.id.menu_favourites).performClick();
        assertEquals(FavouriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.menu_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(main) instanceof AllSongFragment);
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static Fragment fragment(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
