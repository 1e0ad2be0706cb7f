/*
 * Robolectric tests drive the favourites feature end to end: starring songs from their screens,
 * the home-screen widget list, and the favourites screen with its filter, drag reorder, swipe
 * delete, tap-to-open and clear-all. Favourites are read back from SharedPreference after each
 * step, so each assertion checks both what is shown and what is stored. The steps run in order and
 * share that stored list, so each assertion depends on the steps before it.
 */
package com.quavelio.surlesailesdelafoi;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import static com.quavelio.surlesailesdelafoi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest
{
    /**
     * Each number opens its own song screen and taps its star, which appends that song to the
     * stored favourites.
     */
    private static void star(String... numeros) {
        for(String n : numeros) shadowOf(song(n)).clickMenuItem(R.id.action_fav);
    }

    /**
     * Lists the stored favourites' numbers in their stored order, e.g. "[001, 002, 003]".
     */
    private static String stored() {
        List<String> numeros = new ArrayList<>();
        for(Chant c : SharedPreference.getInstance().loadFavorites(RuntimeEnvironment.getApplication(), SharedPreference.FAVORITES))
            numeros.add(c.getNumero());
        return numeros.toString();
    }

    private static String rows(RecyclerView list) {
        // Runs pending filter and adapter work first, so the rows read are the ones after the last
        // change.
        idle();
        List<String> numeros = new ArrayList<>();
        for(int i = 0; i < list.getChildCount(); i++)
            numeros.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_fav_numero)).getText().toString());
        return numeros.toString();
    }

    @Test
    public void starredSongsShowOnTheWidgetAndAreListedFilteredMovedSwipedOpenedAndDeleted() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Makes getViewFor rebuild the widget's view on each update, so the rows read reflect the
        // latest update.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(SafWidgetProvider.class, R.layout.widget_saf);
        // l'étoile du cantique envoie au widget la mise à jour sans identifiants
        star("001", "002", "003");
        idle();
        ViewGroup rows = widgets.getViewFor(id).findViewById(R.id.widget_list);
        // The row at child index 2 holds song 002, shown as "number - title".
        assertEquals("002 - Chant 2", ((TextView) rows.getChildAt(2)).getText().toString());
        rows.getChildAt(2).performClick();
        Intent intent = started(DisplaySongActivity.class);
        assertEquals("002", intent.getStringExtra(EXTRA));
        // A tap from the widget marks its intent with a "widget" extra beside the song number.
        assertTrue(intent.hasExtra("widget"));

        FavouriteActivity a = open(FavouriteActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals("[001, 002, 003]", rows(list));
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The filter ignores case: "chant 2" keeps only 002 of the three favourites.
        search.setQuery("chant 2", false);
        assertEquals("[002]", rows(list));
        search.setQuery("", false);
        assertEquals("[001, 002, 003]", rows(list));

        // le rappel tel que l'ItemTouchHelper le tient
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(
                (FavoriteAdapter) (RecyclerView.Adapter<?>) ((AnimationAdapter) list.getAdapter()).getWrappedAdapter());
        // Dragging row 0 onto row 1 swaps them in storage too.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("[002, 001, 003]", stored());
        // The swipe removes the row now at position 0, which is 002, leaving 001 and 003.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals("[001, 003]", stored());
        idle();
        // After the removal, position 1 is 003.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("003", started(DisplaySongActivity.class).getStringExtra(EXTRA));

        a.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[]", stored());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textview).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
    }
}
