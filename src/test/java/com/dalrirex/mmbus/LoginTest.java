/*
 * Drives LoginActivity under Robolectric: each test signs up a user through the shared base class,
 * fills the email and password fields, presses the login button, and then checks either the stored
 * session and the next screen or the refusal messages. login hands back the same activity, so one
 * screen can be tried twice in a row.
 */
package com.dalrirex.mmbus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrirex.mmbus.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: logging in from LoginActivity. */
public class LoginTest extends AppTestBase {

    private static LoginActivity login(LoginActivity activity, String email, String password) {
        ((TextView) activity.findViewById(R.id.emailInput)).setText(email);
        ((TextView) activity.findViewById(R.id.passwordInput)).setText(password);
        // performClick runs the click listener at once, but the server's answer comes later, which
        // is why the tests follow it with waitUntil or waitForAlert.
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    private static LoginActivity openLogin() {
        // setup() takes the activity through create, start and resume, so its input views exist
        // before login looks them up.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** A registered user's login stores the session and opens NewActvity showing HomeFragment. */
    @Test
    public void registeredUserLogsInAndReachesHome() {
        int id = signUp("Aye Aye", "aye@example.com", "Secret1@");
        LoginActivity activity = login(openLogin(), "aye@example.com", "Secret1@");
        // The test treats finishing as the sign that the login answer was handled, and reads the
        // prefs only after it.
        waitUntil(activity::isFinishing);

        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The default of 0 makes a missing Id fail unless signUp itself returned 0.
        assertEquals(id, prefs.getInt("Id", 0));
        assertEquals("Aye Aye", prefs.getString("nameKey", null));
        assertEquals("aye@example.com", prefs.getString("email", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewActvity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the home screen is built from it here;
        // idling the main looper lets its fragment transaction commit before the frame is checked.
        NewActvity home = Robolectric.buildActivity(NewActvity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
    }

    /** A malformed email gets a tooltip and no request; a wrong password shows the server's message. */
    @Test
    public void badEmailAndWrongPasswordAreRefused() {
        signUp("Aye Aye", "aye@example.com", "Secret1@");
        LoginActivity activity = login(openLogin(), "aye.example.com", "Secret1@");
        // The email check shows a popup tooltip rather than a dialog; latestDialog being null then
        // shows that no dialog opened for a request.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Invalid Email", ((TextView) tip.getContentView()).getText().toString());
        assertNull(latestDialog());

        // The same activity is reused, because the refused first try left it open.
        login(activity, "aye@example.com", "wrong");
        waitForAlert("Invalid email or password");
        // A refusal must keep this screen in place and start nothing.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
