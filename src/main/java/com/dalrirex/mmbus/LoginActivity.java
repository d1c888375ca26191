/*
 * Runs the sign-in screen and the forgotten-password flow. onCreate calls initView, which plays a
 * reveal animation and binds the widget fields, and then attaches click listeners. Those listeners
 * open SignUp, open forgetDialog, or check the inputs and call normalLoginTask. A login with
 * status 200 stores the returned id and name through Session_manag and opens NewActvity as the
 * only activity in a new task. The password-reset path runs from forgetDialog through
 * requestForOtp to sendOtpForgetTask, and each dialog dismisses itself before the next step
 * starts.
 */
package com.dalrirex.mmbus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.jaouan.revealator.Revealator;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.Session_manag;

import cz.msebera.android.httpclient.Header;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import org.json.JSONObject;

public class LoginActivity extends Activity {
    /**
     * These widget fields are assigned in initView, and onCreate calls initView before attaching
     * any listener, so every click handler below reads bound views.
     */
    LinearLayout registerLayout;
    TextView forgetPassword;
    TextView loginButton;
    TextView emailInput;
    TextView passwordInput;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // initView has to run first, because each listener registered below dereferences the
        // fields it assigns.
        initView();
        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SignUp is started on top of this activity, so finishing SignUp brings this
                // screen back.
                Intent intent = new Intent(LoginActivity.this, SignUp.class);
                startActivity(intent);
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetDialog();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                    emailInput.requestFocus();

                    new SimpleTooltip.Builder(LoginActivity.this).anchorView(emailInput)
                            .text("Invalid Email").gravity(Gravity.TOP).animated(true)
                            .textColor(Color.RED)
                            .transparentOverlay(false).build()
                            .show();

                } else if (passwordInput.getText().toString().length() == 0) {
                    // Only an empty password is refused here, and the text is not trimmed, so a
                    // password made only of spaces passes this check.
                    passwordInput.requestFocus();

                    new SimpleTooltip.Builder(LoginActivity.this).anchorView(passwordInput)
                            .text("Password can't be empty").gravity(Gravity.TOP).animated(true)
                            .textColor(Color.RED)
                            .transparentOverlay(false).build()
                            .show();

                } else {
                    // social is always sent as "0" from this form. The email and password are sent
                    // exactly as typed, without trimming.
                    RequestParams params = new RequestParams();
                    params.put("email", emailInput.getText().toString());
                    params.put("password", passwordInput.getText().toString());
                    params.put("social", "0");
                    normalLoginTask(params);
                }

            }
        });
    }

    /**
     * Plays the reveal animation from the floating button, hides the button, and binds the fields
     * that the listeners in onCreate use.
     */
    private void initView() {
        final View view = findViewById(R.id.the_awesome_view);
        final FloatingActionButton fab = findViewById(R.id.fab);
        Revealator.reveal(view)
                .from(fab)
                .withCurvedTranslation()
                .withChildsAnimation()
                .start();
        // The button only serves as the origin of the reveal, so it is hidden once the animation
        // has been started.
        fab.hide();
        forgetPassword = findViewById(R.id.forgetPassword);
        loginButton = findViewById(R.id.loginButton);
        registerLayout = findViewById(R.id.registerLayout);
        emailInput = findViewById(R.id.emailInput);
        passwordInput = findViewById(R.id.passwordInput);
    }

    /**
     * Builds a new Dialog on each call. Its code button hands off to requestForOtp. Its submit
     * button needs a non-empty email and a code of exactly 5 characters before it closes the
     * dialog.
     */
    void forgetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.froget_dialog);
        dialog.setTitle("Forget Password");

        TextView otpButton = dialog.findViewById(R.id.otpButton);
        final EditText otp = dialog.findViewById(R.id.otp);
        final EditText email = dialog.findViewById(R.id.email);
        TextView submitButton = dialog.findViewById(R.id.submitButton);
        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first, so the address dialog opened by requestForOtp is
                // the only one on screen.
                dialog.dismiss();
                requestForOtp();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (email.getText().toString().length() == 0) {
                    email.setError("Invalid Email");
                } else if (otp.getText().toString().length() != 5) {
                    otp.setError("Invalid otp");
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a spinner, then posts the form to AppConstant.loginUrl. The outcome is handled in the
     * callbacks below, and each branch dismisses the spinner before it navigates or shows an
     * alert.
     */
    public void normalLoginTask(RequestParams params) {
        final SimpleArcDialog dialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        dialog.setConfiguration(configuration);
        dialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 30000 ms, that is 30 seconds. A server slower than that ends in onFailure
        // rather than onSuccess.
        client.setTimeout(30000);
        client.post(AppConstant.loginUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);
                try {
                    // The body is decoded as UTF-8 and parsed as one JSON object. A parse error or
                    // a missing key throws and falls into the catch below.
                    String response = new String(responseBody, "UTF-8");
                    Log.e("response", response);
                    final JSONObject object = new JSONObject(response);
                    Log.e("Response from Server", object.toString());
                    // Success depends on the JSON status field, not on the HTTP code. For example,
                    // {"status":"200","id":7,"name":"Ann"} takes this branch. getString turns a
                    // numeric 200 into "200", so a numeric status also matches.
                    if (object.getString("status").equalsIgnoreCase("200")) {
                        dialog.dismiss();
                        int id = object.getInt("id");
                        String name = object.getString("name");
                        Session_manag session_manag = new Session_manag(LoginActivity.this);
                        // The returned name is passed as both the second and the third argument.
                        // The email comes from the input field, not from the response.
                        session_manag.SessionStore(id, name, name, emailInput.getText().toString());
                        Intent intent = new Intent(LoginActivity.this, NewActvity.class);
                        // NEW_TASK combined with CLEAR_TASK removes this activity and any others
                        // from the task, so Back from NewActvity does not lead to this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        dialog.dismiss();
                        // Any other status shows the server's message. If the reply has no message
                        // key, getString throws and the catch shows the generic text instead.
                        String message = object.getString("message");
                        new CFAlertDialog.Builder(LoginActivity.this)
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
                    // This catch handles a failure while decoding or reading the reply, including
                    // a status of 200 that lacks id or name. The spinner is closed before the
                    // generic alert appears.
                    e.printStackTrace();
                    dialog.dismiss();
                    new CFAlertDialog.Builder(LoginActivity.this)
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
                // The library calls this for a non-2xx HTTP code, a network error or a timeout.
                // The body is not parsed on this path.
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                dialog.dismiss();
                new CFAlertDialog.Builder(LoginActivity.this)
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
     * Collects the address that should receive a code. Emptiness is checked on the trimmed text,
     * and the address is sent trimmed.
     */
    private void requestForOtp() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.froget_otp_request);
        dialog.setTitle("Forget Password");
        TextView submitButton = dialog.findViewById(R.id.submitButton);
        final EditText verifyEmailInput = dialog.findViewById(R.id.verifyEmailInput);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyEmailInput.getText().toString().trim().length() == 0) {
                    verifyEmailInput.setError("Invalid Email");
                } else {
                    // The address dialog is dismissed before the request starts, so the spinner
                    // from sendOtpForgetTask is shown on its own.
                    dialog.dismiss();
                    RequestParams params = new RequestParams();
                    params.put("email", verifyEmailInput.getText().toString().trim());
                    sendOtpForgetTask(params);
                }

            }
        });
        dialog.show();
    }

    /**
     * Uses the same spinner, 30-second timeout and reply handling as normalLoginTask, but posts to
     * AppConstant.forgotCode. A status of 200 only shows a notice and keeps the user on this
     * screen.
     */
    public void sendOtpForgetTask(RequestParams params) {
        final SimpleArcDialog dialog = new SimpleArcDialog(this);
        ArcConfiguration configuration = new ArcConfiguration(this);
        dialog.setConfiguration(configuration);
        dialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.post(AppConstant.forgotCode, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);
                try {
                    String response = new String(responseBody, "UTF-8");
                    Log.e("response", response);
                    final JSONObject object = new JSONObject(response);
                    Log.e("Response from Server", object.toString());
                    // As in the login reply, status is compared as a string. No session is written
                    // and no navigation happens here.
                    if (object.getString("status").equalsIgnoreCase("200")) {
                        dialog.dismiss();
                        new CFAlertDialog.Builder(LoginActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                                .setTitle("Success")
                                .setMessage("An Otp is sent at your Email. Please copy the otp and use Forget password option.")
                                .addButton("Close", -1, -1
                                        , CFAlertDialog.CFAlertActionStyle.POSITIVE,
                                        CFAlertDialog.CFAlertActionAlignment.END,
                                        (alertDialog, which) -> alertDialog.dismiss())
                                .show();

                    } else {
                        dialog.dismiss();
                        // A non-200 status shows the server's message field. If that key is
                        // missing, control moves to the catch below.
                        String message = object.getString("message");
                        new CFAlertDialog.Builder(LoginActivity.this)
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
                    new CFAlertDialog.Builder(LoginActivity.this)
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
                // A transport failure or a non-2xx code closes the spinner and shows the same
                // generic alert as the catch block.
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                dialog.dismiss();
                new CFAlertDialog.Builder(LoginActivity.this)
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
}
