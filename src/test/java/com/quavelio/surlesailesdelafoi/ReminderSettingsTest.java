package com.quavelio.surlesailesdelafoi;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;
import com.quavelio.surlesailesdelafoi.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderSettingsTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void bootSetsTheAlarmAtTheStoredTimeAndTheAlarmShowsARandomSongThatATapOpens() {
        // dans une heure : l'alarme sonne aujourd'hui
        Calendar now = Calendar.getInstance();
        int minutes = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24 * 60 + now.get(Calendar.MINUTE);
        prefs.edit().putLong("pref_notification_time", minutes * 60000L).apply();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        // l'alarme arrive au récepteur comme Android l'y porte
        new AlarmReceiver().onReceive(context, shadowOf(dailyAlarmIn(1).operation).getSavedIntent());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(1, notifications.size());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DisplaySongActivity.class.getName(), open.getComponent().getClassName());
        String numero = open.getStringExtra("com.example.surlesailesdelafoi.EXTRA_ITEM");
        assertTrue(numero, numero.matches("\\d{3}") && numero.compareTo("001") >= 0 && numero.compareTo("655") <= 0);
        assertEquals(numero + " - Chant " + Integer.parseInt(numero), notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aTimeChosenInSettingsIsStoredAndSetsTheAlarm() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView time = settings.findViewById(R.id.notification_time);
        assertEquals("Heure du rappel : 08:00", time.getText().toString());

        // il y a une heure : l'alarme sonne demain
        Calendar now = Calendar.getInstance();
        int hour = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24, minute = now.get(Calendar.MINUTE);
        time.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals((hour * 60 + minute) * 60000L, prefs.getLong("pref_notification_time", 0));
        dailyAlarmIn(23);
    }

    @Test
    public void theSongScreenAppliesTheTextSizeChosenInSettings() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DisplaySongActivity song = Robolectric.buildActivity(DisplaySongActivity.class,
                new Intent().putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM", "001")).setup().get();
        TextView contenu = song.findViewById(R.id.contenu);
        float density = song.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(14 * density, contenu.getTextSize(), 0.01);

        shadowOf(song).clickMenuItem(R.id.action_settings);
        Intent request = shadowOf(song).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
        settings.findViewById(R.id.text_size).findViewWithTag("22").performClick();
        settings.onBackPressed();
        shadowOf(song).receiveResult(request, shadowOf(settings).getResultCode(), null);
        assertEquals(22 * density, contenu.getTextSize(), 0.01);
    }

    // l'alarme suivante sonne dans ce nombre d'heures (à la minute près) puis chaque jour, vers AlarmReceiver
    private ShadowAlarmManager.ScheduledAlarm dailyAlarmIn(int hours) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(String.valueOf(wait), wait > hours * AlarmManager.INTERVAL_HOUR - 61000 && wait <= hours * AlarmManager.INTERVAL_HOUR);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }
}
