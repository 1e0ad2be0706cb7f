/*
 * Schedules the daily reminder and builds the notification it leads to. setReminder turns a time
 * of day into the next matching wall-clock instant. It then registers an inexact daily RTC_WAKEUP
 * alarm that broadcasts to the given receiver. showNotification posts a notification on the
 * "rappel" channel, and tapping it opens the given activity on a chant number.
 */
package com.quavelio.surlesailesdelafoi.helper;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quavelio.surlesailesdelafoi.R;

import java.util.Calendar;

/**
 * Le rappel quotidien (une alarme) et la notification du cantique du jour.
 */
public class NotificationHelper
{
    private static final String CHANNEL_ID = "rappel";
    /**
     * The request code 0 is reused for the same intent, so each call resolves to one
     * PendingIntent. FLAG_UPDATE_CURRENT then overwrites its extras instead of keeping the old
     * ones.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    // Alarme répétée chaque jour à l'heure donnée en ms après minuit, à partir de la prochaine.
    public static void setReminder(Context context, Class<?> receiver, long msAfterMidnight) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: 28,800,000 ms moves midnight forward to 08:00. The int cast holds for any time
        // of day, since 86,400,000 fits in an int.
        calendar.add(Calendar.MILLISECOND, (int) msAfterMidnight);
        // If that time today is already past or exactly now, the first trigger moves to the same
        // time tomorrow.
        if(calendar.getTimeInMillis() <= now) calendar.add(Calendar.DAY_OF_YEAR, 1);

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, receiver), FLAGS);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager replaces an alarm whose PendingIntent matches, so rescheduling moves the
        // reminder rather than adding a second one.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    public static void showNotification(Context context, Class<?> activity, String numero) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset its importance, so this
            // can run before every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // un appui ouvre le cantique
        Intent intent = new Intent(context, activity).putExtra("com.example.surlesailesdelafoi.EXTRA_ITEM", numero);
        // The fixed id 1 makes each new notification replace the previous one.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text, numero))
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, FLAGS))
                .setAutoCancel(true)
                .build());
    }
}
