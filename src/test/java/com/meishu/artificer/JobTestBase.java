package com.meishu.artificer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        // The singleton keeps the preferences of the application of an earlier test.
        Field saveManager = SaveManager.class.getDeclaredField("mInstance");
        saveManager.setAccessible(true);
        saveManager.set(null, null);
        VersionChecker.updateDialogShown = true;
    }

    protected static BackendServer.Store store() {
        return BackendServer.store();
    }

    /** Logs the seeded technician in at the stand-in with the given state and saves it as the app's user. */
    protected static User loginSaved(String state) {
        BackendServer.Tech tech = store().techs.get(PHONE);
        tech.state = state;
        tech.token = "token-" + System.nanoTime();
        User user = User.objectFromData(new Gson().toJson(tech));
        SaveManager.getInstance().setObject("user", user);
        return user;
    }

    /** Runs the main looper until the condition holds: replies arrive from Volley's threads. */
    protected static void await(BooleanSupplier done) {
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
}
