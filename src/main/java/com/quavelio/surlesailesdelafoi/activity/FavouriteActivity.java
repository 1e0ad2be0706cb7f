/*
 * Shows the saved favourite songs in a list that can be filtered, swiped, reordered and cleared.
 * onCreate loads the favourites stored under "favoris" into chants, hands that list to
 * FavoriteAdapter, and wires the adapter into the RecyclerView, an ItemTouchHelper and a text
 * filter driven by the toolbar SearchView. The adapter calls back into this activity: a row click
 * opens the song, a list change is saved and pushed to the home-screen widget, and a removal
 * deletes that song from storage. The floating button wipes all favourites after confirmation; at
 * start, after a removal and after clearing, an empty list hides that button and shows the
 * empty-list text.
 */
package com.quavelio.surlesailesdelafoi.activity;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.adapter.FavoriteAdapter;
import com.quavelio.surlesailesdelafoi.helper.SimpleItemTouchHelperCallback;
import com.quavelio.surlesailesdelafoi.listener.OnChantsListChangedListener;
import com.quavelio.surlesailesdelafoi.listener.OnStartDragListener;
import com.quavelio.surlesailesdelafoi.model.Chant;
import com.quavelio.surlesailesdelafoi.provider.SafWidgetProvider;
import com.quavelio.surlesailesdelafoi.utils.Message;
import com.quavelio.surlesailesdelafoi.utils.SharedPreference;
import com.quavelio.surlesailesdelafoi.utils.SimpleDividerItemDecoration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import jp.wasabeef.recyclerview.animators.LandingAnimator;

public class FavouriteActivity extends AppCompatActivity implements OnChantsListChangedListener, OnStartDragListener,
        FavoriteAdapter.ItemClickListener
{
    private AdView mAdView;
	private RecyclerView recyclerView;
    /**
     * The list loaded from storage and passed to the adapter; deleteAll empties it in place and
     * onItemRemoved checks it for emptiness.
     */
    private List<Chant> chants;
	private FavoriteAdapter adapter;
	private ItemTouchHelper itemTouchHelper;
	private FloatingActionButton fab;
	private Message message;
    private TextView tv_favorites;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        message = new Message(this);

		chants = SharedPreference.getInstance().loadFavorites(this, "favoris");
		adapter = new FavoriteAdapter(chants, this, this, this);
		LandingAnimator animator = new LandingAnimator();
		// Each row removal animates for 1000 ms.
		animator.setRemoveDuration(1000);
        tv_favorites = findViewById(R.id.textview);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
		recyclerView.setItemAnimator(animator);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The wrapper only adds the slide-in effect; change notifications below are still sent to
		// adapter itself.
		recyclerView.setAdapter(new SlideInBottomAnimationAdapter(adapter));

		adapter.setClickListener(this);
		// Swipe and drag gestures reach the adapter through this callback; onStartDrag lets the
		// adapter also begin a drag on demand.
		SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adViewFav);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

		fab = findViewById(R.id.fab);
        // With no favourites there is nothing to clear, so the button is hidden and the empty-list
        // message shown instead.
        if(chants.isEmpty())
        {
            fab.setVisibility(View.GONE);
            tv_favorites.setVisibility(View.VISIBLE);
        }
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View fab) {
                // Clearing the query fires onQueryTextChange with an empty string, which lifts any
                // filter before the list is wiped. This relies on searchView, which is only set
                // once the options menu has been created.
                searchView.setQuery("", false);
                searchView.setIconified(true);
                // Nothing is deleted unless the user confirms; cancelling only dismisses the
                // dialog.
                new AlertDialog.Builder(FavouriteActivity.this)
                        .setMessage("Tous les favoris seront supprim\u00e9s!")
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAll();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        }).show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Kept in a field so the clear button can reset the query.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        doSearch(searchView);

		return super.onCreateOptionsMenu(menu);
	}

    private void doSearch(SearchView searchView)
    {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering has already
                // happened on each keystroke.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, including clearing it, refilters the adapter.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    private void deleteAll()
    {
        // Size is read once before the loop because each removal shrinks the list. Removing index
        // 0 size times empties it; with 3 songs that is three removals, then a single notification
        // covering positions 0 to 2.
        int size = chants.size();
        if(size > 0)
        {
            for(int i=0; i<size; i++)
            {
                chants.remove(0);
            }
            // Notify adapter
            adapter.notifyItemRangeRemoved(0, size);
        }

        // Storage is cleared even when the list was already empty, and the empty state is then
        // shown.
        SharedPreference.getInstance().clearFavorites(this);
        message.toastLong("Tous les favoris ont \u00e9t\u00e9 supprim\u00e9s!");
        tv_favorites.setVisibility(View.VISIBLE);
        fab.setVisibility(View.GONE);
    }

    /**
     * The song number goes under the extra key DisplaySongActivity reads.
     */
    @Override
    public void onClick(View view, String nom)
    {
        Intent go = new Intent(FavouriteActivity.this, DisplaySongActivity.class);
        go.putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM", nom);
        startActivity(go);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onChantsListChanged(List<Chant> chants)
    {
        // Saves the reordered or changed list, then asks the widget provider to redraw.
        SharedPreference.getInstance().storeFavorites(chants, "favoris");
        updateWidgets();
    }

	@Override
	public void onItemRemoved(Chant chant)
    {
        // Only the stored copy is updated here; the check below decides whether to switch to the
        // empty state.
        SharedPreference.getInstance().removeFavorite(this, chant, "favoris");
        message.toastLong(getString(R.string.removed_favourite));
        if(chants.isEmpty())
        {
            tv_favorites.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
        }
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// Lets the adapter start a drag for a given row instead of waiting for a long press.
		itemTouchHelper.startDrag(viewHolder);
	}

	private void updateWidgets()
	{
		// An explicit broadcast to SafWidgetProvider with the standard update action, so only that
		// provider receives it.
		Intent updateWidgetIntent = new Intent(this, SafWidgetProvider.class);
		updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(updateWidgetIntent);
	}
}
