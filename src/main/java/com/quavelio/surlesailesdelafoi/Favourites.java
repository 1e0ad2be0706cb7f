/*
 * Shows the user's saved favourite songs as a sorted swipe list, opening a song on tap and
 * removing it on a left swipe. Entries are read from the FAVORITES key in the "PREFS" preferences
 * as a serialized list of "title | number" strings, and a parallel NFAVORITES list holds just the
 * numbers. onCreate and onNewIntent both load the list and either show the empty-state text or
 * call populate, which sets the adapter and both listeners. A swipe calls addFav, which toggles
 * the entry in both stored lists, commits, and starts this activity again so the list is rebuilt.
 */
package com.quavelio.surlesailesdelafoi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;

public class Favourites extends AppCompatActivity {

    RelativeLayout layout;
    TextView textView;
    /**
     * Static, so the loaded favourites outlive a single instance; each load in onCreate or
     * onNewIntent replaces it.
     */
    static ArrayList<String> list;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    }

    SwipeMenuListView swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);

        layout = findViewById(R.id.layout1);
        swipe = findViewById(R.id.swipelist);
        textView = findViewById(R.id.favText);

        prefs = getSharedPreferences(this);
        try {
            // A serialized empty list is passed as the default value for a missing FAVORITES key.
            list = (ArrayList<String>) ObjectSerializer.deserialize(prefs.getString("FAVORITES", ObjectSerializer.serialize(new ArrayList<String>())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (list.isEmpty()) textView.setVisibility(View.VISIBLE);
        else populate();
    }

    private void populate() {
        // Sorting in place also reorders the static list the adapter shows, so rows appear
        // alphabetically by their "title | number" text.
        Collections.sort(list);
        swipe.setAdapter(new ArrayAdapter<String>(this, R.layout.search_adapter, R.id.chant, list));
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "Delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(80);
                // set icon
                deleteItem.setIcon(R.mipmap.ic_action_remove);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        swipe.setMenuCreator(creator);
        swipe.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        swipe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, final View v, final int position, long id) {
                // Rows are "title | number"; splitting on the pipe and trimming the second part
                // gives the song number, e.g. "Title | 7" becomes 7, formatted below as "007".
                int number = Integer.parseInt(((String) swipe.getItemAtPosition(position)).split("\\|")[1].trim());

                Intent intent = new Intent(Favourites.this, DisplaySongActivity.class);
                intent.putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM", String.format(Locale.FRANCE, "%03d", number));
                startActivity(intent);
                // Finishing removes this screen from the back stack once the song opens.
                finish();
            }
        });

        swipe.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu creator adds a single delete item, so index 0 is the only case.
                switch (index) {
                    case 0:
                        String itemValue = (String) swipe.getItemAtPosition(position);
                        addFav(itemValue);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Toggles one entry: adds it to FAVORITES and its number to NFAVORITES when absent, otherwise
     * removes both. Rows on this screen come from FAVORITES, so a swipe here normally takes the
     * remove branch.
     */
    private void addFav(String itemValue) {
        editor = prefs.edit();
        int number = Integer.parseInt(itemValue.split("\\|")[1].trim());
        try {
            ArrayList<String> fav = (ArrayList<String>) ObjectSerializer.deserialize(prefs.getString("FAVORITES", ObjectSerializer.serialize(new ArrayList<String>())));
            ArrayList<String> nfav = (ArrayList<String>) ObjectSerializer.deserialize(prefs.getString("NFAVORITES", ObjectSerializer.serialize(new ArrayList<String>())));
            // Both lists change together so NFAVORITES keeps one number string per entry in
            // FAVORITES; remove deletes only the first matching element.
            if (!fav.contains(itemValue)) {
                fav.add(itemValue);
                nfav.add(String.valueOf(number));
                Toast.makeText(this, "Ajouté aux favoris.", Toast.LENGTH_SHORT).show();
            } else {
                fav.remove(itemValue);
                nfav.remove(String.valueOf(number));
                Toast.makeText(this, "Supprimé des favoris.", Toast.LENGTH_SHORT).show();
            }
            editor.putString("FAVORITES", ObjectSerializer.serialize(fav));
            editor.putString("NFAVORITES", ObjectSerializer.serialize(nfav));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Committing in finally writes synchronously before the restart below, so the next
            // read of FAVORITES sees the change.
            editor.commit();
        }
        // Starts this activity again so the list is reloaded from preferences; if the existing
        // instance receives it, onNewIntent does the reload.
        Intent intent = new Intent(this, Favourites.class);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            list = (ArrayList<String>) ObjectSerializer.deserialize(prefs.getString("FAVORITES", ObjectSerializer.serialize(new ArrayList<String>())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Hiding the swipe list matters here because an earlier populate may have left it showing
        // the removed last item.
        if (list.isEmpty()) {
            swipe.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
        else populate();
    }
}
