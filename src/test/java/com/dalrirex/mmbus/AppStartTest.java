package com.dalrirex.mmbus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Opens the app the way a launcher does: the MAIN/LAUNCHER activity that the manifest names,
 * resolved through the package manager. README names this test as the way to start the app.
 */
public class AppStartTest extends AppTestBase {

    /** Starts the launcher activity and returns it, as a launcher tap would. */
    static Activity launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Activity activity = launch();

        assertEquals(LoginActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.emailInput) instanceof EditText);
        assertTrue(activity.findViewById(R.id.passwordInput) instanceof EditText);
        assertTrue(activity.findViewById(R.id.registerLayout).isShown());
        TextView login = activity.findViewById(R.id.loginButton);
        assertTrue(login.isShown());
        assertNotEquals(Typeface.DEFAULT, login.getTypeface());
    }
}
