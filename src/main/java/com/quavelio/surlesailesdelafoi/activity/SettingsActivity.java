/*
 * Edits two values in the default SharedPreferences. The text size is stored as the tag string of
 * the checked radio button. The reminder time is stored as milliseconds after midnight. Setting a
 * new time saves it, reschedules the daily alarm through NotificationHelper and refreshes the
 * label from the stored value. RESULT_OK is set during creation, so the caller receives it however
 * the screen is closed.
 */
package com.quavelio.surlesailesdelafoi.activity;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.quavelio.surlesailesdelafoi.AlarmReceiver;
import com.quavelio.surlesailesdelafoi.R;
import com.quavelio.surlesailesdelafoi.helper.NotificationHelper;

/**
 * Réglages : taille du texte des cantiques et heure du rappel quotidien.
 */
public class SettingsActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, TimePickerDialog.OnTimeSetListener
{
    private SharedPreferences preferences;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // au retour, l'écran du cantique applique la taille choisie
        setResult(RESULT_OK);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // chaque bouton porte en tag sa taille en sp
        RadioGroup sizes = findViewById(R.id.text_size);
        // The stored size must equal the tag of one of the buttons. Otherwise findViewWithTag
        // returns null and getId throws, so the default "14" needs a button tagged "14".
        sizes.check(sizes.findViewWithTag(preferences.getString("pref_text_size", "14")).getId());
        sizes.setOnCheckedChangeListener(this);

        tv_time = findViewById(R.id.notification_time);
        tv_time.setOnClickListener(this);
        showTime();
    }

    // minutes après minuit
    private long getMinutes() {
        // The default is AlarmManager.INTERVAL_HOUR * 8 = 28,800,000 ms. Divided by 60000 this
        // gives 480 minutes, that is 08:00.
        return preferences.getLong("pref_notification_time", AlarmManager.INTERVAL_HOUR * 8) / 60000;
    }

    private void showTime() {
        // The minutes are split into hour and minute for the format string: 480 gives 8 and 0, and
        // 495 gives 8 and 15.
        tv_time.setText(getString(R.string.pref_notification_time, getMinutes() / 60, getMinutes() % 60));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        preferences.edit().putString("pref_text_size", (String) group.findViewById(checkedId).getTag()).apply();
    }

    @Override
    public void onClick(View v) {
        // The picker opens on the stored time in 24-hour mode, so the hourOfDay it returns is in
        // the range 0 to 23.
        new TimePickerDialog(this, this, (int) getMinutes() / 60, (int) getMinutes() % 60, true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Example: 7:30 gives (7*60 + 30) * 60000 = 27,000,000 ms. The long literal makes the
        // multiplication happen in long arithmetic.
        long ms = (hourOfDay * 60 + minute) * 60000L;
        preferences.edit().putLong("pref_notification_time", ms).apply();
        // The alarm is replaced right away with the new time, so the reminder moves without
        // waiting for the next app launch.
        NotificationHelper.setReminder(this, AlarmReceiver.class, ms);
        showTime();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
