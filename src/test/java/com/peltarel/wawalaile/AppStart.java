/*
 * Starts the launcher activity and follows the chain of started activities for at most four
 * screens. For each screen it lets the main looper and background work run, then prints the text
 * of every visible TextView in the window. It then builds the next activity from the next intent
 * started in the application, and stops when there is none.
 */
package com.peltarel.wawalaile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltarel.wawalaile.login.activity.WelcomeLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command's host (scripts/start.sh): opens the launcher and prints what the screens show. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
        // The limit of four ends the walk even if screens keep starting each other.
        for (int screen = 0; screen < 4 && activity != null; screen++) {
            settle();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            activity = next == null ? null : Robolectric.buildActivity(classOf(next), next).setup().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name a component; the class is loaded by that name.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void settle() throws InterruptedException {
        // The 30 rounds advance the looper clock 3 s in all, while sleeping about 1.5 s of real
        // time so other threads can deliver.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        // A hidden view's whole subtree is skipped, and the indent stays the same at every depth.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
