package com.dalrirex.mmbus;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 3: the forgotten-password dialogs of LoginActivity. */
public class ForgotPasswordTest extends AppTestBase {

    /** Follows the "forget password" link to the code dialog, then its code button to the request dialog. */
    private static Dialog openRequestDialog() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.forgetPassword).performClick();
        Dialog code = latestDialog();
        assertNotNull(code.findViewById(R.id.otp));
        code.findViewById(R.id.otpButton).performClick();
        assertFalse(code.isShowing());
        Dialog request = latestDialog();
        assertTrue(request.isShowing());
        return request;
    }

    private static void submit(Dialog request, String email) {
        ((EditText) request.findViewById(R.id.verifyEmailInput)).setText(email);
        request.findViewById(R.id.submitButton).performClick();
    }

    /** A registered email gets the success notice and the server mails it a code. */
    @Test
    public void registeredEmailIsSentACode() {
        signUp("Aye Aye", "aye@example.com", "Secret1@");
        submit(openRequestDialog(), "aye@example.com");
        waitForAlert("An Otp is sent at your Email. Please copy the otp and use Forget password option.");
        assertEquals(1, SERVER.outbox().size());
        assertTrue(SERVER.outbox().get(0).startsWith("Mail to aye@example.com:"));
    }

    /** An empty email is flagged on the field; an unknown one shows the server's message and mails nothing. */
    @Test
    public void emptyAndUnknownEmailsAreRefused() {
        Dialog request = openRequestDialog();
        submit(request, "");
        EditText field = request.findViewById(R.id.verifyEmailInput);
        assertEquals("Invalid Email", field.getError().toString());
        assertTrue(request.isShowing());

        submit(request, "nobody@example.com");
        waitForAlert("Email not registered");
        assertTrue(SERVER.outbox().isEmpty());
    }
}
