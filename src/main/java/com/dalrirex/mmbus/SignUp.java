/*
 * Registers a new account. onCreate binds the views through initView, and the register button runs
 * validate(), which checks the fields in a fixed order and stops at the first failure with a red
 * tooltip. When every check passes, the trimmed fields go to normalSignUpTask, which posts them to
 * AppConstant.signup. A status of 200 stores the returned user_id with the typed name and email
 * through Session_manag, then opens NewActvity in a cleared task. validate(String) separately
 * tests a password against PASSWORD_PATTERN.
 */
package com.dalrirex.mmbus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.jaouan.revealator.Revealator;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.MyEditText;
import com.dalrirex.mmbus.utils.MyTextViewNormal;
import com.dalrirex.mmbus.utils.Session_manag;

import cz.msebera.android.httpclient.Header;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SignUp extends AppCompatActivity {
    LinearLayout loginLayout;
    MyTextViewNormal registerButton;
    MyEditText nameInput, emailInput, passwordInput, confirmPasswordInput,phoneInput;
    /**
     * pattern and matcher are reassigned on every call to validate(String).
     */
    private Pattern pattern;
    private Matcher matcher;
    /**
     * The lookaheads require at least one digit, one lowercase letter, one uppercase letter and
     * one of @#$%, and the whole text must be 6 to 20 characters long. For example, Abc@12
     * matches, while abc@12 fails for lack of an uppercase letter.
     */
    private static final String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{6,20})";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);
        initView();

        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to the previous activity in the back stack instead of starting a
                // new login screen.
                finish();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();

            }
        });
    }

    /**
     * Checks run in the order name, phone, email, password, confirmation. Only the first failing
     * field gets focus and a tooltip, and the request is sent only when every check passes.
     */
    private void validate() {
        if (nameInput.getText().toString().length() == 0) {
            nameInput.requestFocus();
            new SimpleTooltip.Builder(this).anchorView(nameInput)
                    .text("Enter the correct name").gravity(Gravity.TOP).animated(true)
                    .textColor(Color.RED)
                    .transparentOverlay(false).build()
                    .show();
        }else if (phoneInput.getText().toString().length() !=10) {
            // Only the length is checked, and it is taken before trimming. "0123456789" passes and
            // "12345" fails, and ten characters of any kind would also pass.
            phoneInput.requestFocus();
            new SimpleTooltip.Builder(this).anchorView(phoneInput)
                    .text("Mobile must be 10 digit").gravity(Gravity.TOP).animated(true)
                    .textColor(Color.RED)
                    .transparentOverlay(false).build()
                    .show();
        } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            // This is the same whole-text email pattern as the login screen, applied to the
            // untrimmed input.
            emailInput.requestFocus();

            new SimpleTooltip.Builder(this).anchorView(emailInput)
                    .text("Invalid Email").gravity(Gravity.TOP).animated(true)
                    .textColor(Color.RED)
                    .transparentOverlay(false).build()
                    .show();

        }
        else if (passwordInput.getText().toString().trim().length()==0) {
            // This check trims the text, so a password of only spaces is refused.
            passwordInput.requestFocus();
            new SimpleTooltip.Builder(this).anchorView(passwordInput)
                    .text("Invalid password").gravity(Gravity.TOP).animated(true)
                    .textColor(Color.RED)
                    .transparentOverlay(false).build()
                    .show();
        }
        else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            // The comparison is exact, case-sensitive and untrimmed, so "abc " and "abc" count as
            // a mismatch.
            confirmPasswordInput.requestFocus();

            new SimpleTooltip.Builder(this).anchorView(confirmPasswordInput)
                    .text("Password mismatch").gravity(Gravity.TOP).animated(true)
                    .textColor(Color.RED)
                    .transparentOverlay(false).build()
                    .show();

        } else {
            // Every value is trimmed before it is sent. A password typed with surrounding spaces
            // is therefore sent without them.
            RequestParams params = new RequestParams();
            params.put("full_name", nameInput.getText().toString().trim());
            params.put("phone", phoneInput.getText().toString().trim());
            params.put("password", passwordInput.getText().toString().trim());
            params.put("email", emailInput.getText().toString().trim());
            normalSignUpTask(params);

        }
    }

    private void initView() {
        final View view = findViewById(R.id.the_awesome_view);
        final FloatingActionButton fab = findViewById(R.id.fab);
        Revealator.reveal(view)
                .from(fab)
                .withCurvedTranslation()
                .withChildsAnimation()
                .start();
        fab.hide();
        loginLayout = findViewById(R.id.loginLayout);
        nameInput = findViewById(R.id.nameInput);
        phoneInput = findViewById(R.id.phoneInput);
        emailInput = findViewById(R.id.emailInput);
        passwordInput = findViewById(R.id.passwordInput);
        confirmPasswordInput = findViewById(R.id.confirmPasswordInput);
        registerButton = findViewById(R.id.registerButton);
    }

    /**
     * Shows a spinner and posts the fields to AppConstant.signup with a 30-second timeout. Each
     * callback branch closes the spinner before it navigates or shows an alert.
     */
    public void normalSignUpTask(RequestParams params) {
        final SimpleArcDialog dialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        dialog.setConfiguration(configuration);
        dialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.post(AppConstant.signup, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);
                try {
                    String response = new String(responseBody, "UTF-8");
                    Log.e("response", response);
                    final JSONObject object = new JSONObject(response);
                    Log.e("Response from Server", object.toString());
                    // Success depends on the JSON status field compared as a string, not on the
                    // HTTP status code.
                    if (object.getString("status").equalsIgnoreCase("200")) {
                        dialog.dismiss();
                        // The key read here is user_id, whereas the login reply uses id. The name
                        // and email come from the input fields, not from the reply.
                        int id = object.getInt("user_id");
                        Session_manag session_manag = new Session_manag(SignUp.this);
                        session_manag.SessionStore(id, nameInput.getText().toString(), nameInput.getText().toString(), emailInput.getText().toString());
                        Intent intent = new Intent(SignUp.this, NewActvity.class);
                        // Clearing the task removes both this screen and the login screen beneath
                        // it, so Back from NewActvity exits rather than returning here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        dialog.dismiss();
                        // A missing message key throws and is handled by the catch below, which
                        // shows the generic text.
                        String message = object.getString("message");
                        new CFAlertDialog.Builder(SignUp.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Error")
                                .setMessage(message)
                                .addButton("Close", -1, -1
                                        , CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                        CFAlertDialog.CFAlertActionAlignment.END,
                                        (alertDialog, which) -> alertDialog.dismiss())
                                .show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    new CFAlertDialog.Builder(SignUp.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1
                                    , CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                    CFAlertDialog.CFAlertActionAlignment.END,
                                    (alertDialog, which) -> alertDialog.dismiss())
                            .show();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure or a non-2xx code skips parsing, closes the spinner and
                // shows the generic alert.
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                dialog.dismiss();
                new CFAlertDialog.Builder(SignUp.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1
                                , CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                CFAlertDialog.CFAlertActionAlignment.END,
                                (alertDialog, which) -> alertDialog.dismiss())
                        .show();
            }
        });
    }
    /**
     * Compiles PASSWORD_PATTERN on each call and returns true only if the whole string matches.
     * For example, "Abc@1" fails because it is shorter than 6 characters.
     */
    public boolean validate(final String password) {
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }
}
