/*
 * Checks that the package's launcher intent names LoginActivity and that the started screen shows
 * its login and register tabs, the phone field and the version name.
 */
package com.meishu.artificer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.meishu.artificer.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher intent opens the login screen. */
public class LaunchJobTest extends JobTestBase {

    @Test
    public void launcherShowsLoginAndRegisterTabsFormAndVersion() {
        // The intent is resolved from the manifest, so the test fails if another activity becomes
        // the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.meishu.artificer");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the views are attached and isShown can be
        // checked.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.login).isShown());
        assertTrue(activity.findViewById(R.id.regist).isShown());
        assertTrue(activity.findViewById(R.id.input_phone).isShown());
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.versionName)).getText().toString());
    }
}
