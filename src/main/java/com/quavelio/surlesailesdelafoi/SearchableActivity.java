/*
 * Searches song titles in the bundled index.html and lists matching songs, opening the chosen one
 * in DisplaySongActivity. A search comes either as text shared into the app (ACTION_SEND with
 * text/plain) or as a QUERY extra, and handleIntent starts a SearchTask for it. The task filters
 * div elements by title off the main thread, and onPostExecute appends "id- title" rows to list
 * before populate shows them, or sets the no-match text. Submitting in the action-bar SearchView
 * starts this activity again with the new QUERY extra.
 */
package com.quavelio.surlesailesdelafoi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchableActivity extends AppCompatActivity {

    ArrayList<String> list;
    private static final String QUERY = "QUERY";
    TextView error;
    ListView listView;
    String query;
    String sharedText;
    /**
     * Parsed index; stays null if the asset cannot be read, and SearchTask reads it from its
     * background thread.
     */
    Document document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        error = findViewById(R.id.noresults);
        listView = findViewById(R.id.results_list);
        list = new ArrayList<>();

        if (document == null)
            try {
                document = Jsoup.parse(getAssets().open(("index.html")), "UTF-8", "");
            } catch (Exception e) {
                Toast.makeText(this, "Couldn't parse the index", Toast.LENGTH_SHORT).show();
            }

        handleIntent(getIntent());

        if (query != null) {
            Toast.makeText(getApplication(), "Recherche \"" + query + "\"", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // query is read for every intent, so a shared-text intent leaves it null unless it also
        // carries a QUERY extra.
        query = intent.getStringExtra(QUERY);
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
            sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

            if (sharedText != null) {
                // Search for the shared text
                new SearchTask().execute(sharedText);
            }
            Toast.makeText(getApplication(), "Recherche \"" + sharedText + "\"", Toast.LENGTH_LONG).show();
        }
        else new SearchTask().execute(query);
    }

    private void populate() {
        error.setVisibility(View.INVISIBLE);
        // A new adapter is set on each call, wrapping the same list, so rows added by a later
        // search show after the next populate.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.search_adapter, R.id.chant, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Result rows are "id- title", so the text before the first hyphen is the number,
                // e.g. "7- Title" gives 7 and the extra "007".
                int number = Integer.parseInt(((String) listView.getItemAtPosition(position)).split("-")[0]);

                Intent intent = new Intent(SearchableActivity.this, DisplaySongActivity.class);
                intent.putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM", String.format(Locale.FRANCE, "%03d", number));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Get the serach menu item
        final MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
        // Get the actionview from menuitem
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);
        searchViewAndroidActionBar.setQueryHint(getString(R.string.search_hint));

        // Make the search bar always on display
        MenuItemCompat.expandActionView(searchViewMenuItem);

        // Shows the current query in the search box without submitting it again.
        searchViewAndroidActionBar.setQuery(query, false);
        searchViewAndroidActionBar.requestFocus();
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(SearchableActivity.this, SearchableActivity.class);
                intent.putExtra(QUERY, query);
                startActivity(intent);
                // Clearing list and notifying the adapter empties this instance's visible results
                // right away.
                list.clear();
                if (listView.getAdapter() != null) ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_index:
                startActivity(new Intent(this, MainActivity2.class));
                this.finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class SearchTask extends AsyncTask<String, Integer, Elements> {

        @Override
        protected Elements doInBackground(String... params) {
            // Match titles case-insensitively without building a selector from user text
            String needle = String.valueOf(params[0]).trim().toLowerCase();
            Elements matches = new Elements();
            // Only div elements with a title attribute are candidates, and matches keep their
            // document order.
            for (Element div : document.select("div[title]")) {
                if (div.attr("title").toLowerCase().contains(needle)) {
                    matches.add(div);
                }
            }
            return matches;
        }

        @Override
        protected void onPostExecute(Elements result) {
            if (!result.isEmpty()) {
                for (int i = 0; i < result.size(); i++) {
                    // id() returns the element's id attribute, giving rows such as "12- Title"
                    // that populate's click handler parses.
                    String entry = result.get(i).id() + "- " + result.get(i).attr("title");
                    list.add(entry);
                }
                populate();
            } else {
                // The empty case only changes the message text and does not call populate.
                error.setText(getString(R.string.no_match));
            }
        }
    }
}
