/*
 * Drives the sign-up screen through Robolectric and checks both the screen and the server state
 * that results. openSignUp reaches SignUp through LoginActivity's register link, fill types a
 * whole form and presses register, and tooltip reads the message a refused form raises. After each
 * submit the tests ask the server through the inherited call helper, so they see what sign-up
 * really sent rather than only what the screen shows.
 */
package com.dalrirex.mmbus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 20: signing up from LoginActivity's register link, and SignUp's password rule. */
public class SignUpTest extends AppTestBase {

    /**
     * Goes through the login screen rather than building SignUp directly, so the test also proves
     * the register link starts SignUp; SignUp is then built from that same intent, so any extras
     * the link adds reach it.
     */
    private static SignUp openSignUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerLayout).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUp.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SignUp.class, intent).setup().get();
    }

    /**
     * Each call is one full submit attempt: every field is overwritten and register is clicked, so
     * repeated calls on one activity start from a fresh form. The name is always "Aye Aye", which
     * the first test expects in the stored session.
     */
    private static void fill(Activity a, String email, String phone, String password, String confirm) {
        ((TextView) a.findViewById(R.id.nameInput)).setText("Aye Aye");
        ((TextView) a.findViewById(R.id.phoneInput)).setText(phone);
        ((TextView) a.findViewById(R.id.emailInput)).setText(email);
        ((TextView) a.findViewById(R.id.passwordInput)).setText(password);
        ((TextView) a.findViewById(R.id.confirmPasswordInput)).setText(confirm);
        a.findViewById(R.id.registerButton).performClick();
    }

    /**
     * Takes the most recent PopupWindow in the whole application, so it must be read straight
     * after the submit that raised it; the content view is cast to TextView.
     */
    private static String tooltip() {
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) tip.getContentView()).getText().toString();
    }

    /** Signing up creates the account on the server, stores the session and opens NewActvity. */
    @Test
    public void signUpCreatesAccountAndOpensHome() {
        SignUp activity = openSignUp();
        fill(activity, "aye@example.com", "0912345678", "Secret1@", "Secret1@");
        // Sign-up finishes asynchronously; the activity finishing marks its end, and the
        // preference checks below would race without this wait.
        waitUntil(activity::isFinishing);

        // Logging in with the same credentials proves the server holds the account; a positive id
        // is what the stored session must match.
        int id = call("POST", "login", "email", "aye@example.com", "password", "Secret1@", "social", "0").optInt("id");
        assertTrue(id > 0);
        // The file name "MyPrefs" and the keys "Id", "nameKey" and "email" must match what the app
        // writes, or these checks read the defaults 0 and null.
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals(id, prefs.getInt("Id", 0));
        assertEquals("Aye Aye", prefs.getString("nameKey", null));
        assertEquals("aye@example.com", prefs.getString("email", null));
        assertEquals(NewActvity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A 9-digit phone, an email domain without a dot or mismatched passwords stop sign-up with a tooltip and send nothing. */
    @Test
    public void badPhoneEmailAndPasswordMismatchAreRefused() {
        SignUp activity = openSignUp();
        // "091234567" has 9 digits, one short of the required 10.
        fill(activity, "aye@example.com", "091234567", "Secret1@", "Secret1@");
        assertEquals("Mobile must be 10 digit", tooltip());
        // "aye@example" has no dot after the "@", so it is refused.
        fill(activity, "aye@example", "0912345678", "Secret1@", "Secret1@");
        assertEquals("Invalid Email", tooltip());
        fill(activity, "aye@example.com", "0912345678", "Secret1@", "Secret2@");
        assertEquals("Password mismatch", tooltip());

        // No dialog and an unfinished activity show that none of the three attempts got past
        // validation; the failing login below confirms the server never received the account.
        assertNull(latestDialog());
        assertFalse(activity.isFinishing());
        assertEquals("Invalid email or password",
                call("POST", "login", "email", "aye@example.com", "password", "Secret1@", "social", "0")
                        .optString("message"));
    }

    /** The password rule needs an uppercase letter among the rest. */
    @Test
    public void passwordRuleNeedsUppercase() {
        // The SignUp is created with new and never set up, so validate is checked alone, without a
        // layout. "Abc1@x" and "abc1@x" differ only in the case of the first letter, so the second
        // result isolates the uppercase rule.
        SignUp signUp = new SignUp();
        assertTrue(signUp.validate("Abc1@x"));
        assertFalse(signUp.validate("abc1@x"));
    }
}
