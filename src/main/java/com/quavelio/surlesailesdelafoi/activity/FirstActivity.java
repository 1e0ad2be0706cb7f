/*
 * Routes the launch to either the splash screen or the main screen, then finishes. The splash is
 * chosen on first run or when the installed version name differs from the one stored at the
 * previous launch.
 */
package com.quavelio.surlesailesdelafoi.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quavelio.surlesailesdelafoi.utils.SharedPreference;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirstActivity extends AppCompatActivity
{
    SharedPreference prefs;
    String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback used if the package info cannot be read.
        versionName = "3.6.1";
        try
        {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        prefs = SharedPreference.getInstance();
        // sauvegarde du Nom de la version pour les événements de mise à jour
        String versionLu = prefs.getVersionName(this);
        // The stored version is read before being overwritten, and reading it again afterwards
        // returns the new value. Example: if the stored name differs from the installed one,
        // versionLu no longer equals the new value and the splash opens.
        prefs.setVersionName(this, versionName);
        //démarrage normal
        if(prefs.getBooleanPrefs(this, "First_time",true) || (!(versionLu.equals(prefs.getVersionName(this)))))
        {
            startActivity(new Intent(this, SplashActivity.class));
        }
        else
        {
            startActivity(new Intent(this, MainActivity2.class));
        }
        // Finishing here keeps back navigation from returning to this routing screen.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
