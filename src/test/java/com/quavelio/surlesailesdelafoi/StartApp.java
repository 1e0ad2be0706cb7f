/*
 * Runs the app from its launcher intent and follows each screen it starts in turn, printing the
 * visible texts of each screen to standard output under the screen's class name. Every screen is
 * built fully, and the main looper runs two seconds so that delayed starts fire. The loop ends
 * when a screen starts no other.
 */
package com.quavelio.surlesailesdelafoi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavelio.surlesailesdelafoi.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): launches FirstActivity, follows the screens it opens, prints their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Class<? extends Activity> screen = FirstActivity.class;
        while(intent != null) {
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Two seconds of main-looper time let delayed work, such as the splash's step, run
            // before the next screen is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("== " + screen.getName());
            print(activity.getWindow().getDecorView());
            // Only the next screen started by this activity is followed; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
            // The next screen's class is loaded by the name in the intent's component.
            if(intent != null) screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }
    }

    private static void print(View view) {
        // A hidden view is skipped along with its whole subtree.
        if(view.getVisibility() != View.VISIBLE) return;
        // TextViews with text are printed indented, in depth-first order down the view tree.
        if(view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if(view instanceof ViewGroup)
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
