/*
 * Routes launch either to the splash screen or straight to the song index, based on two values in
 * the "PREFS" preferences. The stored "Version" is read, then overwritten with the current version
 * name, and the splash opens when "FirstTime" is true or unset or the stored version differs.
 */
package com.quavelio.surlesailesdelafoi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.quavelio.surlesailesdelafoi.activity.SplashActivity;

public class First extends AppCompatActivity {

    SharedPreferences prefs;
    String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        versionName = "3.4.1";
        prefs = getSharedPreferences(this);
        // Read before the write below, so the comparison uses the value from the previous run;
        // "1.0" is the default when none was ever stored.
        String previousVersion = prefs.getString("Version", "1.0");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Version", versionName);
        editor.apply();

        if (prefs.getBoolean("FirstTime", true) || !previousVersion.equals(versionName)) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, com.quavelio.surlesailesdelafoi.activity.MainActivity2.class));
            finish();
        }
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    }
}
