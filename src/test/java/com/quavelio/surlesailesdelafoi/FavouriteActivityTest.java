package com.quavelio.surlesailesdelafoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;
import com.quavelio.surlesailesdelafoi.activity.FavouriteActivity;
import com.quavelio.surlesailesdelafoi.adapter.FavoriteAdapter;
import com.quavelio.surlesailesdelafoi.helper.SimpleItemTouchHelperCallback;
import com.quavelio.surlesailesdelafoi.model.Chant;
import com.quavelio.surlesailesdelafoi.provider.SafWidgetProvider;
import com.quavelio.surlesailesdelafoi.utils.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest
{
    private static final String EXTRA = "com.example.surlesailesdelafoi.EXTRA_ITEM";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void store(String... numeros) {
        for(String n : numeros)
            SharedPreference.getInstance().addFavorite(app, new Chant(n, "Chant " + Integer.parseInt(n), "", "", ""), SharedPreference.FAVORITES);
    }

    private List<String> stored() {
        List<String> numeros = new ArrayList<>();
        for(Chant c : SharedPreference.getInstance().loadFavorites(app, SharedPreference.FAVORITES)) numeros.add(c.getNumero());
        return numeros;
    }

    private static FavouriteActivity open() {
        FavouriteActivity a = Robolectric.buildActivity(FavouriteActivity.class).setup().visible().get();
        idle();
        return a;
    }

    /** Lets the filter's own thread run, then the main looper. */
    private static void idle() {
        for(Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(FavouriteActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        List<String> numeros = new ArrayList<>();
        for(int i = 0; i < rv.getChildCount(); i++)
            numeros.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_fav_numero)).getText().toString());
        return numeros;
    }

    private static void search(FavouriteActivity a, String query) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        idle();
    }

    /** The callback as ItemTouchHelper holds it, on the screen's own adapter. */
    private static SimpleItemTouchHelperCallback callback(RecyclerView rv) {
        return new SimpleItemTouchHelperCallback((FavoriteAdapter) (RecyclerView.Adapter<?>) ((AnimationAdapter) rv.getAdapter()).getWrappedAdapter());
    }

    @Test
    public void starredSongsAreListedFilteredMovedSwipedAndOpened() {
        for(String n : new String[]{"001", "002", "003"}) {
            Intent i = new Intent(app, DisplaySongActivity.class).putExtra(EXTRA, n);
            DisplaySongActivity song = Robolectric.buildActivity(DisplaySongActivity.class, i).setup().get();
            shadowOf(song).clickMenuItem(R.id.action_fav);
        }
        FavouriteActivity a = open();
        assertEquals(Arrays.asList("001", "002", "003"), rows(a));
        search(a, "chant 2");
        assertEquals(Arrays.asList("002"), rows(a));
        search(a, "");
        assertEquals(Arrays.asList("001", "002", "003"), rows(a));

        RecyclerView rv = a.findViewById(R.id.recyclerview);
        callback(rv).onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList("002", "001", "003"), stored());
        callback(rv).onSwiped(rv.findViewHolderForAdapterPosition(0), 0);
        assertEquals(Arrays.asList("001", "003"), stored());

        idle();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(DisplaySongActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("003", started.getStringExtra(EXTRA));
    }

    @Test
    public void moveAndSwipeWhileFilteredKeepTheHiddenFavourites() {
        store("001", "002", "010");
        FavouriteActivity a = open();
        search(a, "1");
        assertEquals(Arrays.asList("001", "010"), rows(a));
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        callback(rv).onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList("010", "002", "001"), stored());
        callback(rv).onSwiped(rv.findViewHolderForAdapterPosition(0), 0);
        assertEquals(Arrays.asList("002", "001"), stored());
    }

    @Test
    public void deleteAllAfterConfirmingEmptiesStorageAndShowsTheEmptyText() {
        store("001", "002");
        FavouriteActivity a = open();
        a.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new ArrayList<String>(), stored());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textview).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void idLessUpdateRefreshesTheWidgetWhoseRowsOpenTheSong() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(SafWidgetProvider.class, R.layout.widget_saf);
        assertEquals(0, ((ListView) widgets.getViewFor(id).findViewById(R.id.widget_list)).getCount());

        store("002", "001");
        // as DisplaySongActivity and FavouriteActivity send it
        app.sendBroadcast(new Intent(app, SafWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        idle();
        ListView list = widgets.getViewFor(id).findViewById(R.id.widget_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        assertEquals(2, list.getChildCount());
        assertEquals("002 - Chant 2", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("001 - Chant 1", ((TextView) list.getChildAt(1)).getText().toString());

        // a tap on the first row, its fill-in set as RemoteViewsService flags collection rows, through the click template
        RemoteViews row = (RemoteViews) list.getAdapter().getItem(0);
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        row.reapply(app, list.getChildAt(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DisplaySongActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("002", started.getStringExtra(EXTRA));
        assertTrue(started.hasExtra("widget"));
    }
}
