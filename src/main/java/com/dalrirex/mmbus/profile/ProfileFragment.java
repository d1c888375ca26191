/*
 * Shows the signed-in user's name, email and phone. onCreateView finds the three text views, reads
 * the user id from Session_manag and calls fetchUser. When the server answers with status "200",
 * fetchUser's handler fills those views. The views must be found before the fetch starts, because
 * the handler writes into them, and the fetch runs again each time the view is built.
 */
package com.dalrirex.mmbus.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.Session_manag;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Profile tab of NewActvity. Posts the signed-in user's id to AppConstant.user and shows the
 * name, email and phone the server answers.
 */
public class ProfileFragment extends Fragment {
    View view;
    /**
     * The int id as Session_manag returns it, used only to build the request.
     */
    int userId;
    TextView profileName, profileEmail, profilePhone;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        profileName = view.findViewById(R.id.profileName);
        profileEmail = view.findViewById(R.id.profileEmail);
        profilePhone = view.findViewById(R.id.profilePhone);

        // The id stored under session key "Id" is sent to the server as "user_id".
        userId = new Session_manag(getActivity()).PickUserId("Id");
        RequestParams params = new RequestParams();
        // RequestParams turns the int into text for the form field.
        params.put("user_id", userId);
        // Called only after the three text views are assigned, because the success handler writes
        // into them.
        fetchUser(params);

        return view;
    }

    /**
     * Posts params to AppConstant.user. Status "200" fills the three fields; any other status
     * shows the server's message.
     */
    public void fetchUser(RequestParams params) {
        // Local to this call and captured by the handler, which dismisses it on either outcome.
        SimpleArcDialog mDialog = new SimpleArcDialog(getActivity());
        mDialog.setConfiguration(new ArcConfiguration(getActivity()));
        mDialog.show();

        Log.e("params", "" + params);
        AsyncHttpClient client = new AsyncHttpClient();
        // 30000 ms, i.e. 30 seconds.
        client.setTimeout(30000);
        // Returns at once, and the handler below runs later, possibly after the fragment has left
        // its activity.
        client.post(AppConstant.user, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);
                // Dismissed first, so the spinner closes even when the activity check below
                // returns early.
                mDialog.dismiss();
                // Nothing more to show once the user has left this screen.
                if (getActivity() == null) return;

                try {
                    // A bad encoding or malformed JSON throws here and ends in the catch below.
                    String response = new String(responseBody, "UTF-8");
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("Response from Server", jsonObject.toString());

                    // Compared as text ignoring case. A numeric 200 also passes, since Android's
                    // getString turns it into "200".
                    if (jsonObject.getString("status").equalsIgnoreCase("200")) {
                        // The three keys are read in order. If a later key is missing, the earlier
                        // fields keep their new text and the catch shows the generic error.
                        profileName.setText(jsonObject.getString("name"));
                        profileEmail.setText(jsonObject.getString("email"));
                        profilePhone.setText(jsonObject.getString("phone"));
                    } else {
                        // A missing "message" key throws here, and the generic alert from the
                        // catch is shown instead.
                        new CFAlertDialog.Builder(getActivity())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Error")
                                .setMessage(jsonObject.getString("message"))
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                        (dialog, which) -> dialog.dismiss()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog, which) -> dialog.dismiss()).show();
                }
            }

            // Called for error statuses and for failed or timed-out connections; the text views
            // keep whatever they showed before.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody can be null here; string concatenation then prints "null".
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                mDialog.dismiss();
                if (getActivity() == null) return;
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                (dialog, which) -> dialog.dismiss()).show();
            }
        });
    }
}
