/*
 * Builds the alphabetical song index from the bundled index.html asset and opens the tapped song
 * in DisplaySongActivity. Each element carrying an id attribute becomes a "title | id" row, sorted
 * and shown through ListAdapter; a tap parses the id back out, pads it to three digits and passes
 * it under the EXTRA_ITEM key.
 */
package com.quavelio.surlesailesdelafoi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class MainActivity2 extends AppCompatActivity {

    ListView listView;
    RelativeLayout layout;
    ArrayList<String> list;
    ArrayList<String> fav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        listView = findViewById(R.id.listIndex);
        list = new ArrayList<>();
        fav = new ArrayList<>();
        layout = findViewById(R.id.layout2);

        Elements numero;
        try {
            // "[id]" matches every element that has an id attribute, whatever its tag.
            numero = Jsoup.parse(getAssets().open("index.html"), "UTF-8", "").select("[id]");
            for (int i = 0; i < numero.size(); i++) {
                list.add(numero.get(i).attr("title") + " | " + numero.get(i).attr("id"));
            }
        }catch (IOException e){
            // On a read or parse failure the list stays empty, so the index shows no rows rather
            // than closing.
            Toast.makeText(this, "Erreur de chargement", Toast.LENGTH_LONG).show();
        }
        // Natural String order sorts by title first, since the title leads each row.
        Collections.sort(list);
        listView.setAdapter(new ListAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // For example "Title | 42" splits to " 42", trims to 42 and is sent as "042".
                int number = Integer.parseInt(((String) listView.getItemAtPosition(position)).split("\\|")[1].trim());

                Intent intent = new Intent(MainActivity2.this, DisplaySongActivity.class);
                intent.putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM", String.format(Locale.FRANCE, "%03d", number));
                startActivity(intent);
                finish();
            }
        });
    }
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    }
}
