/*
 * Runs the app from its launcher activity with no assertions and prints the screen class and the
 * visible texts to standard output. It resolves the launcher from the package manager, loads that
 * class by name, builds it with Robolectric and walks the window's view tree. It starts the
 * backend server but, unlike JobTestBase, does not reset it.
 */
package com.meishu.artificer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the backend stand-in and the app from the manifest's launcher activity, and
 * prints what the screen shows (README: mvn -q test -Dtest=StartApp ...).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        BackendServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Builds whatever class the manifest names rather than a fixed one, so the run follows the
        // current launcher activity.
        Activity activity = Robolectric.buildActivity(launcherClass(launch), launch).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent launch) {
        try {
            // A launcher class that cannot be loaded stops the run with an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Also matches subclasses such as EditText and Button; text wins over hint, so an empty
        // field with hint Phone prints as [Phone], and a view with neither prints nothing.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
