package com.quavelio.surlesailesdelafoi.activity;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quavelio.surlesailesdelafoi.AlarmReceiver;
import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.helper.NotificationHelper;
import com.quavelio.surlesailesdelafoi.utils.SharedPreference;

/**
 * Écran d'accueil du premier lancement (ou d'une mise à jour) : il programme le rappel quotidien,
 * puis ouvre l'écran principal.
 */
public class SplashActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Le prochain lancement (FirstActivity, ou First de l'ancienne version) ira directement à l'écran principal.
        SharedPreference.getInstance().setBooleanPrefs(this, "First_time", false);
        getSharedPreferences("PREFS", 0).edit().putBoolean("FirstTime", false).apply();
        long time = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong("pref_notification_time", AlarmManager.INTERVAL_HOUR * 8);
        NotificationHelper.setReminder(this, AlarmReceiver.class, time);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity2.class));
                finish();
            }
        }, 1000);
    }
}
