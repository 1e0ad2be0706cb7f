/*
 * Hosts the main screen: a toolbar, a banner ad and a bottom navigation bar that swaps fragments
 * in one container. The fragments are created once as fields and reused. activeFragment tracks
 * which one is shown, so back navigation and tab changes stay in step. The songs list appears at
 * start, and back returns to it before the activity itself closes.
 */
package com.quavelio.surlesailesdelafoi.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.fragment.AllSongFragment;
import com.quavelio.surlesailesdelafoi.fragment.HistoryFragment;
import com.quavelio.surlesailesdelafoi.fragment.MenuFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity2 extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener
{
    private FragmentManager fragmentManager;
    private AdView mAdView;
    /**
     * Created once per activity instance and reused on every tab switch rather than rebuilt.
     */
    private final Fragment menuFragment = new MenuFragment();
    private final Fragment allFragment = new AllSongFragment();
    private final Fragment historyFragment = new HistoryFragment();
    /**
     * The fragment last put in the container; onBackPressed compares against it by identity.
     */
    private Fragment activeFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);

        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        navView.setOnNavigationItemSelectedListener(this);

        // Admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner load is requested right after initialization starts, without waiting for the
        // empty completion callback.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Chargement du fragment
        fragmentManager = getSupportFragmentManager();
        // Set before the first commit so back navigation knows home is showing.
        activeFragment = allFragment;
        fragmentManager.beginTransaction().replace(R.id.fragment_container, allFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // From any other fragment, back returns to the songs list and marks the home tab selected
        // instead of leaving.
        if(activeFragment != allFragment)
        {
            fragmentManager.beginTransaction().replace(R.id.fragment_container, allFragment).commit();
            activeFragment = allFragment;
            ((BottomNavigationView) findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_home);
        }
        else
        {
            // Back closes the activity only from the home fragment.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Home and settings each set their title and fragment; any other item leaves
        // activeFragment unchanged and reloads it into the container.
        if (itemId == R.id.navigation_home)
        {
            getSupportActionBar().setTitle(R.string.title_activity_main2);
            activeFragment = allFragment;
        }
        else if (itemId == R.id.navigation_settings)
        {
            getSupportActionBar().setTitle(R.string.title_settings);
            activeFragment = menuFragment;
        }
        if (activeFragment != null)
            fragmentManager.beginTransaction().replace(R.id.fragment_container, activeFragment).commit();
        // Returning true shows the tapped item as selected in the bar.
        return true;
    }
}
