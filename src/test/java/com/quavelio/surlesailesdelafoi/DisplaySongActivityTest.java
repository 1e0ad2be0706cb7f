/*
 * Robolectric tests drive the song screen and what it reaches: the daily alarm and its
 * notification, the settings screen, the favourite toggle, next and previous steps, the song
 * catalogue helpers and the donation list. Each screen is built through the shared Screens
 * helpers, and idle() or started() runs queued work before anything is read. The notification time
 * is kept in default preferences under "pref_notification_time" as milliseconds since midnight,
 * and both the boot path and the settings path must turn it into the same daily alarm. Favourites
 * and cached lyrics persist between screens inside one test, so later steps depend on earlier
 * ones.
 */
package com.quavelio.surlesailesdelafoi;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;
import com.quavelio.surlesailesdelafoi.activity.DonateActivity6;
import com.quavelio.surlesailesdelafoi.activity.SettingsActivity;
import com.quavelio.surlesailesdelafoi.helper.SafDatabase;
import com.quavelio.surlesailesdelafoi.model.Chant;
import com.quavelio.surlesailesdelafoi.utils.SharedPreference;
import com.quavelio.surlesailesdelafoi.utils.SongGenerator;
import com.quavelio.surlesailesdelafoi.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static com.quavelio.surlesailesdelafoi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplaySongActivityTest
{
    /**
     * The application context, used for system services, preferences and broadcasts in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The next alarm: daily, at that time of day within the coming day; its intent. */
    private Intent dailyAlarmAt(String time) {
        // Takes the earliest alarm the shadow AlarmManager holds, which is the one the app set
        // last in these tests.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The delay is measured from the current time, so it must fall within (0, one day]: a time
        // of day already past today must land tomorrow, not in the past.
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        // "%tR" formats the trigger instant in local time as HH:MM, so 07:30 is compared as the
        // text "07:30".
        assertEquals(time, String.format("%tR", alarm.getTriggerAtMs()));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Returns the Intent saved in the alarm's PendingIntent, so the caller can check its
        // target and deliver it by hand.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void bootSetsTheAlarmAtTheStoredTimeAndTheAlarmShowsARandomSongThatATapOpens() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // 7 h 30 is (7 × 60 + 30) × 60000 = 27,000,000 ms after midnight, the unit the app reads.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("pref_notification_time", (7 * 60 + 30) * 60000L).apply();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The boot broadcast only schedules the alarm; no notification exists until the alarm is
        // delivered.
        assertEquals(0, notifications.size());

        // l'alarme arrive au récepteur comme Android l'y porte
        Intent alarm = dailyAlarmAt("07:30");
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        new AlarmReceiver().onReceive(context, alarm);
        // Delivering the alarm posts one notification, and its content intent is the screen a tap
        // would open.
        Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(DisplaySongActivity.class.getName(), open.getComponent().getClassName());
        String numero = open.getStringExtra(EXTRA);
        // Comparing text works only because the number is exactly three digits: "001" to "655"
        // pass, while "656" or "000" fail.
        assertTrue(numero, numero.matches("\\d{3}") && numero.compareTo("001") >= 0 && numero.compareTo("655") <= 0);
    }

    @Test
    public void settingsStoreTheTimeWhichSetsTheAlarmAndTheSizeWhichTheSongScreenApplies() {
        DisplaySongActivity song = song("001");
        // The settings menu item starts SettingsActivity for a result; the request intent is kept
        // so the result can be returned to this song screen.
        shadowOf(song).clickMenuItem(R.id.action_settings);
        Intent request = shadowOf(song).getNextStartedActivityForResult().intent;
        SettingsActivity settings = open(SettingsActivity.class, request);
        settings.findViewById(R.id.notification_time).performClick();
        // une heure déjà passée aujourd'hui sonne demain
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, 5);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked time is stored as minutes of the day times 60000; for hour 9 that is (9 × 60
        // + 5) × 60000 = 32,700,000.
        assertEquals((hour * 60 + 5) * 60000L, PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_notification_time", 0));
        // %02d pads the hour to match the HH:MM form that dailyAlarmAt compares.
        dailyAlarmAt(String.format("%02d:05", hour));

        // The size option is found by its view tag "22".
        settings.findViewById(R.id.text_size).findViewWithTag("22").performClick();
        settings.onBackPressed();
        // The two screens are built separately, so the settings result is passed to the song
        // screen by hand.
        shadowOf(song).receiveResult(request, shadowOf(settings).getResultCode(), null);
        // scaledDensity turns 22 sp into pixels, the unit getTextSize reports.
        float density = song.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(22 * density, ((TextView) song.findViewById(R.id.contenu)).getTextSize(), 0.01);
    }

    @Test
    public void showsSongCachesLyricsTogglesFavouriteAndGoesNext() {
        DisplaySongActivity a = song("007");
        // The title drops the leading zeros of "007".
        assertEquals("7- Chant 7", a.getSupportActionBar().getTitle());
        assertEquals("Texte 7", text(a, R.id.contenu));
        assertEquals("A", text(a, R.id.media_author));
        // le second affichage lit le HTML gardé en base, pas l'asset
        SafDatabase db = SafDatabase.getInstance(a);
        db.open();
        db.updateContenu("007", db.getTexteByNumero("007") + " en cache");
        db.close();
        // A second screen for the same number shows the edited row, which proves the text came
        // from the database copy.
        assertEquals("Texte 7 en cache", text(song("007"), R.id.contenu));

        // The first click adds the song to the stored favourites and the second removes it, so the
        // list ends empty.
        shadowOf(a).clickMenuItem(R.id.action_fav);
        assertEquals("Chant 7", SharedPreference.getInstance().loadFavorites(a, SharedPreference.FAVORITES).get(0).getTitre());
        shadowOf(a).clickMenuItem(R.id.action_fav);
        assertTrue(SharedPreference.getInstance().loadFavorites(a, SharedPreference.FAVORITES).isEmpty());

        a.findViewById(R.id.next_song).performClick();
        // The next number keeps three digits: "007" becomes "008".
        assertEquals("008", started(DisplaySongActivity.class).getStringExtra(EXTRA));
    }

    @Test
    public void theSongScreenReleasesThePlayerItReplaces() {
        // Only onCreate runs here, so the player made there can be read from the "mediaPlayer"
        // field before start and resume replace it.
        ActivityController<DisplaySongActivity> screen = Robolectric.buildActivity(DisplaySongActivity.class, song("001").getIntent()).create();
        MediaPlayer first = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
        screen.start().resume();
        // END is the shadow state after release(), so the replaced player must be released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void noSongBefore001OrAfter655() {
        song("001").findViewById(R.id.previous_song).performClick();
        song("655").findViewById(R.id.next_song).performClick();
        // getNextStartedActivity returns null only if neither click started a screen, so this one
        // check covers both edges.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void numberStepsAndCatalogue() {
        assertEquals("010", Utils.getNextStringNumber("009"));
        // The letter suffix is dropped before stepping back: "012A" gives "011".
        assertEquals("011", Utils.getPreviousStringNumber("012A"));
        assertNull(Utils.getNextStringNumber(null));

        SongGenerator g = new SongGenerator(RuntimeEnvironment.getApplication());
        assertTrue(g.getChantsByTheme(0).isEmpty());
        // 656 entries, the same count from the list, the parser and the numbers, which includes
        // the extra "012A".
        assertEquals(656, g.getChants().size());
        assertEquals(656, g.parseChants_().size());
        assertEquals(656, g.getNumeros().size());
        assertEquals("Chant 12A", g.getChantByNumero("012A").getTitre());
        // Index 1 selects "Paix" in this list, while index 0 gives no songs.
        assertEquals("[Foi, Paix, Joie, Noël]", g.getThemes().toString());
        ArrayList<Chant> paix = g.getChantsByTheme(1);
        assertEquals(200, paix.size());
        for(Chant p : paix) assertEquals("Paix", p.getTheme());
        // The result follows the order of the numbers passed in, so "003" comes first.
        assertEquals("Chant 3", g.getFavoris(new ArrayList<>(Arrays.asList("003", "001"))).get(0).getTitre());
    }

    @Test
    public void donateListsEveryOptionAndAChoiceIsReportedUnpaid() {
        song("001").findViewById(R.id.tv_donate).performClick();
        DonateActivity6 donate = open(DonateActivity6.class, started(DonateActivity6.class));
        RecyclerView list = donate.findViewById(R.id.donate_list);
        // Three option rows are laid out; row 2 carries the title and price checked below.
        assertEquals(3, list.getChildCount());
        assertEquals("Un grand merci", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
        assertEquals("9,99 €", ((TextView) list.getChildAt(2).findViewById(R.id.price)).getText().toString());
        list.getChildAt(1).performClick();
        // The billing stub's purchase always returns false, so choosing any row shows the "not
        // paid" toast.
        assertEquals(donate.getString(R.string.donate_not_paid), ShadowToast.getTextOfLatestToast());

    }
}
