package com.quavelio.surlesailesdelafoi;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;
import com.quavelio.surlesailesdelafoi.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import static com.quavelio.surlesailesdelafoi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderSettingsTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** The next alarm: daily, to AlarmReceiver, at that time of day within the coming day. */
    private Intent dailyAlarmAt(int hour, int minute) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        assertEquals(String.format("%02d:%02d", hour, minute), String.format("%tR", alarm.getTriggerAtMs()));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void bootSetsTheAlarmAtTheStoredTimeAndTheAlarmShowsARandomSongThatATapOpens() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        prefs.edit().putLong("pref_notification_time", (7 * 60 + 30) * 60000L).apply();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(0, notifications.size());

        // l'alarme arrive au récepteur comme Android l'y porte
        Intent alarm = dailyAlarmAt(7, 30);
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        new AlarmReceiver().onReceive(context, alarm);
        assertEquals(1, notifications.size());
        Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(DisplaySongActivity.class.getName(), open.getComponent().getClassName());
        String numero = open.getStringExtra(EXTRA);
        assertTrue(numero, numero.matches("\\d{3}") && numero.compareTo("001") >= 0 && numero.compareTo("655") <= 0);
    }

    @Test
    public void aTimeChosenInSettingsIsStoredAndSetsTheAlarm() {
        open(SettingsActivity.class, null).findViewById(R.id.notification_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // une heure déjà passée aujourd'hui sonne demain
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
        dialog.updateTime(hour, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals((hour * 60 + 5) * 60000L, prefs.getLong("pref_notification_time", 0));
        dailyAlarmAt(hour, 5);
    }

    @Test
    public void theSongScreenAppliesTheTextSizeChosenInSettings() {
        DisplaySongActivity song = song("001");
        shadowOf(song).clickMenuItem(R.id.action_settings);
        Intent request = shadowOf(song).getNextStartedActivityForResult().intent;
        SettingsActivity settings = open(SettingsActivity.class, request);
        settings.findViewById(R.id.text_size).findViewWithTag("22").performClick();
        settings.onBackPressed();
        shadowOf(song).receiveResult(request, shadowOf(settings).getResultCode(), null);
        float density = song.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(22 * density, ((TextView) song.findViewById(R.id.contenu)).getTextSize(), 0.01);
    }
}
