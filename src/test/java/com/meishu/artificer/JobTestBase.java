/*
 * Base for the Robolectric job tests. Before each test the backend server runs with its data
 * reset, the saved-preferences singleton is dropped and the update dialog is suppressed.
 * Subclasses then save a logged-in technician with loginSaved and drive the screens with click.
 * They wait for asynchronous replies with await or next, which idle the main looper between
 * checks.
 */
package com.meishu.artificer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import backend.BackendServer;

import com.google.gson.Gson;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.order.VersionChecker;
import com.meishu.artificer.utils.SaveManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the backend stand-in runs with its seed data, nothing is saved on the
 * device, and the update check is off unless a test turns it on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /** The seeded certified technician (password 123456). */
    protected static final String PHONE = "13800138000";

    /**
     * Reset runs after start on every test, so changes one test makes to the store do not reach
     * the next.
     */
    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        // The singleton keeps the preferences of the application of an earlier test.
        Field saveManager = SaveManager.class.getDeclaredField("mInstance");
        saveManager.setAccessible(true);
        // With the field null, the next getInstance builds a new SaveManager on this test's
        // application, so no user saved by an earlier test remains.
        saveManager.set(null, null);
        // Marks the update dialog as already shown, so the version check shows nothing; the tests
        // of that dialog set it back to false.
        VersionChecker.updateDialogShown = true;
    }

    protected static BackendServer.Store store() {
        return BackendServer.store();
    }

    /** Logs the seeded technician in at the stand-in with the given state and saves it as the app's user. */
    protected static User loginSaved(String state) {
        // Changes the technician record in the store itself, so the backend sees the new state as
        // well as the app.
        BackendServer.Tech tech = store().techs.get(PHONE);
        tech.state = state;
        // A fresh token on each call keeps two logins within one test apart.
        tech.token = "token-" + System.nanoTime();
        // The technician's fields reach the User by way of a JSON string.
        User user = User.objectFromData(new Gson().toJson(tech));
        SaveManager.getInstance().setObject("user", user);
        return user;
    }

    /** Runs the main looper until the condition holds: replies arrive from Volley's threads. */
    protected static void await(BooleanSupplier done) {
        // Gives up after 15 seconds, checking about every 20 ms after idling the main looper so
        // that posted replies have run first.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // A view or dialog the condition reads is not there yet.
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits for the next activity the given one starts. */
    protected static Intent next(Activity a) {
        // skips the runtime permission request every screen makes when it resumes
        Intent[] got = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so permission requests are
        // consumed and skipped until a real screen start appears; the array lets the lambda hand
        // that intent out.
        await(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(got[0].getAction()));
        return got[0];
    }

    /** Clicks after the looper ran, so ButterKnife's click debouncing lets the click through. */
    protected static void click(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    /** The first ListView inside the given view. */
    protected static ListView findList(View v) {
        // Searches depth-first in child order, the view itself included, and returns the first
        // ListView met, or null when there is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
