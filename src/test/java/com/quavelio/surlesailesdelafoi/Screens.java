package com.quavelio.surlesailesdelafoi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quavelio.surlesailesdelafoi.activity.DisplaySongActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens as Android does and reads what they show and start.
 */
final class Screens
{
    static final String EXTRA = "com.example.surlesailesdelafoi.EXTRA_ITEM";

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // AsyncTask work runs at once; its result still goes through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static DisplaySongActivity song(String numero) {
        return open(DisplaySongActivity.class, new Intent(RuntimeEnvironment.getApplication(), DisplaySongActivity.class).putExtra(EXTRA, numero));
    }

    // every looper (filters run on their own thread), then the main one
    static void idle() {
        for(Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen started, which must be of that class. */
    static Intent started(Class<?> screen) {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
