/*
 * On boot completion, re-arms the reminder alarm from the saved time preference; every other
 * broadcast shows a notification for a randomly chosen song number, which opens
 * DisplaySongActivity.
 */
package com.quavelio.surlesailesdelafoi;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;
import com.quavelio.surlesailesdelafoi.helper.NotificationHelper;

import java.util.Locale;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
	
	public AlarmReceiver() {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction() != null && (context != null)) {
			if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// Falls back to eight hours in milliseconds (28,800,000) when no time has been
				// saved.
				long hour = preferences.getLong("pref_notification_time", AlarmManager.INTERVAL_HOUR * 8);
				NotificationHelper.setReminder(context, AlarmReceiver.class, hour);
				// Returning here keeps a reboot from also posting a notification.
				return;
			}
		}
		
		NotificationHelper.showNotification(context, DisplaySongActivity.class, getRandomNumber());
	}
	
	/**
	 * Zero-padding matches the three-digit song numbers, e.g. a draw of 7 becomes "007".
	 */
	private String getRandomNumber() {
		// Genérer un numéro de 1 - 655
		int rand = new Random().nextInt(655) + 1;
		
		// format sur 3 chiffres
		return String.format(Locale.FRANCE, "%03d", rand);
	}
}
