/*
 * Shows a bus booking passed in as a JSON string, then pays for it through the PayU SDK screen.
 * onCreate parses the booking and reads the user from the session into fields. setParameter copies
 * those fields into the payment parameters, and generateHashFromSDK signs them with the merchant
 * salt before launchSdkUI opens the PayU screen. That order is required, because each step reads
 * what the one before it stored. onActivityResult turns the returned key/value string into JSON
 * and, on success, updatePaymentStatus posts the transaction to the app's server, revealing
 * showPage once the server answers status 200.
 */
package com.dalrirex.mmbus.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.dalrirex.mmbus.NewActvity;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.Session_manag;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity  {

    /**
     * Built in onCreate only after the booking parses, and handed unchanged to the PayU screen in
     * launchSdkUI.
     */
    private PayuConfig payuConfig;
    private PaymentParams mPaymentParams;
    /**
     * Used three ways: as the payment key, as the key in every command hash, and as the prefix of
     * userCredentials.
     */
    private String merchantKey = "YOUR_MERCHANT_KEY";
    private String userCredentials;
    /**
     * Secret half of every hash; passed explicitly to generateHashFromSDK, which forwards it to
     * each calculateHash call.
     */
    private String salt = "YOUR_MERCHANT_SALT";

    /**
     * Replaced by a new instance for each hash computed, so after generateHashFromSDK it holds
     * only the last command's checksum.
     */
    private PayUChecksum checksum;
    /**
     * Filled in onCreate; a field stays null if parsing throws before it is read. setParameter and
     * the hash step depend on them.
     */
    String fare,booking_id,userName,userEmail;
    /**
     * Read from the session in onCreate and sent back as user_id when the transaction is stored.
     */
    int userId;
    /**
     * Made visible only after the server confirms the stored transaction with status 200.
     */
    RelativeLayout showPage;

    /**
     * Kept as a field but read only inside onCreate.
     */
    JSONObject jsonResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        showPage=findViewById(R.id.showPage);

        // Registers this activity with the PayU SDK before any PayU config, params or checksum
        // objects are created below.
        Payu.setInstance(this);
        Intent intent = getIntent();
        // Assumes the launching intent carries extras with a "response" entry holding the booking
        // JSON.
        String response = intent.getExtras().getString("response");

        try {
             jsonResponse = new JSONObject(response);
            // The returned value is discarded, but a missing "status" key still throws, so it
            // sends control to the error dialog like a missing booking.
            jsonResponse.getString("status");
            JSONObject booking = jsonResponse.getJSONObject("booking"); // throws JSONException when there is no booking object
            // Same as status: the value is unused, yet a booking without "id" is rejected here.
            booking.getString("id");
            booking_id= booking.getString("booking_id");
            fare= booking.getString("fare");
            Session_manag  session_manag= new Session_manag(PaymentActivity.this);
            // Session lookups by key; these values become user_id, the payer's first name and the
            // email in the payment parameters.
            userId=session_manag.PickUserId("Id");
            userName=session_manag.PickValue("nameKey");
            userEmail=session_manag.PickValue("email");
            String source= booking.getString("source");
            String destination= booking.getString("destination");
            String seat_nof= booking.getString("seat_no");
            String total_seatf= booking.getString("total_seat");
            String booking_date= booking.getString("booking_date");
            String boarding= booking.getString("ticket_date");
            String payment_method= booking.getString("payment_method");
            String boarding_point= booking.getString("boarding_point");
            TextView booking_idfView=findViewById(R.id.booking_idf);
            booking_idfView.setText("Booking Id: "+booking_id);
            TextView sourceView=findViewById(R.id.source);
            sourceView.setText(source);
            TextView destinationView=findViewById(R.id.destination);
            destinationView.setText(destination);
            TextView seat_nofView=findViewById(R.id.seat_nof);
            seat_nofView.setText(seat_nof);
            TextView total_seatfView=findViewById(R.id.total_seatf);
            total_seatfView.setText(total_seatf);
            TextView priceView=findViewById(R.id.price);
            priceView.setText("Total fare: "+fare);
            TextView booking_dateView=findViewById(R.id.booking_date);
            booking_dateView.setText(booking_date);
            TextView boardingView=findViewById(R.id.boarding);
            boardingView.setText(boarding);
            TextView boarding_pointView=findViewById(R.id.boarding_point);
            boarding_pointView.setText(boarding_point);
            TextView payment_methodView=findViewById(R.id.payment_method);
            // Only "cash" in any letter case, e.g. "CASH", shows Cash; every other method string
            // is labelled Online.
            if(payment_method.equalsIgnoreCase("cash")){
                payment_methodView.setText("Payment Mode: Cash");
            }else{
                payment_methodView.setText("Payment Mode: Online ");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Without the booking's amount and id there is nothing to pay for.
            new CFAlertDialog.Builder(PaymentActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setTitle("Error")
                    .setMessage("Something went wrong. please try again later")
                    .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
            // Skipping the rest means no parameters are built and no payment screen is opened for
            // a booking that failed to parse.
            return;
        }

        payuConfig = new PayuConfig();
        payuConfig.setEnvironment(2);

        mPaymentParams = new PaymentParams();


        // Must run before generateHashFromSDK, since the hash is computed from the values stored
        // in mPaymentParams.
        setParameter();

        // A screen recreated from saved state is still waiting for the payment it launched.
        if (savedInstanceState == null) {
            generateHashFromSDK(mPaymentParams, salt);
        }
    }

    /**
     * Copies the parsed booking and session user into mPaymentParams. The amount is the fare text
     * exactly as received (e.g. "450.00"), and the booking_id doubles as the transaction id.
     */
    public void setParameter(){

        mPaymentParams.setKey(merchantKey);
        mPaymentParams.setAmount(fare);
        mPaymentParams.setProductInfo("MMBUS");
        mPaymentParams.setFirstName(userName);
        mPaymentParams.setEmail(userEmail);
        mPaymentParams.setPhone("9000000000");

        mPaymentParams.setAddress1("Customer Address");
        mPaymentParams.setZipCode("Customer ZipCode");
        // PayU returns this as txnid, which onActivityResult forwards to the server.
        mPaymentParams.setTxnId(booking_id);
        mPaymentParams.setSurl("https://payu.herokuapp.com/success");
        mPaymentParams.setFurl("https://payu.herokuapp.com/failure");
        // Notifications go to the same address as successful payments.
        mPaymentParams.setNotifyURL(mPaymentParams.getSurl());
        mPaymentParams.setUdf1("udf1");
        mPaymentParams.setUdf2("udf2");
        mPaymentParams.setUdf3("udf3");
        mPaymentParams.setUdf4("udf4");
        mPaymentParams.setUdf5("udf5");

        /**
         * These are used for store card feature.
         */
        userCredentials = merchantKey + ":" + booking_id;
        // With a merchant key K and booking B123 this is "K:B123"; string concatenation never
        // yields null, so the stored-card hashes below are always computed in this flow.
        mPaymentParams.setUserCredentials(userCredentials);
    }

    /**
     * Fills a PayuHashes with the payment hash plus command hashes (payment details, VAS, merchant
     * codes, card commands, offers). Each hash is stored only when its result code is 0; a failed
     * one is just left unset. The method always ends by launching the PayU screen, whatever was
     * computed.
     */
    public void generateHashFromSDK(PaymentParams mPaymentParams,  String salt) {
        PayuHashes payuHashes = new PayuHashes();
        PostData postData = new PostData();

        // payment hash
        checksum = new PayUChecksum();
        checksum.setAmount(mPaymentParams.getAmount());
        checksum.setKey(mPaymentParams.getKey());
        checksum.setTxnid(mPaymentParams.getTxnId());
        checksum.setEmail(mPaymentParams.getEmail());
        checksum.setSalt(salt);
        checksum.setProductinfo(mPaymentParams.getProductInfo());
        checksum.setFirstname(mPaymentParams.getFirstName());
        checksum.setUdf1(mPaymentParams.getUdf1());
        checksum.setUdf2(mPaymentParams.getUdf2());
        checksum.setUdf3(mPaymentParams.getUdf3());
        checksum.setUdf4(mPaymentParams.getUdf4());
        checksum.setUdf5(mPaymentParams.getUdf5());

        // The hash covers amount, key, txnid, email, product info, first name and udf1–udf5 as
        // they are now, so changing any of these params afterwards would leave it out of step.
        postData = checksum.getHash();
        // A non-zero code leaves the payment hash unset, and launchSdkUI then passes on whatever
        // getPaymentHash returns.
        if (postData.getCode() == 0) {
            payuHashes.setPaymentHash(postData.getResult());
        }

        // checksum for payment related details
        // var1 of the hash is either the user credentials or "default"
        String credentials = mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials();

        String key = mPaymentParams.getKey();
        if ((postData = calculateHash(key, "payment_related_details_for_mobile_sdk", credentials, salt)) != null && postData.getCode() == 0) {
            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(postData.getResult());
        }

        // checksum for vas
        if ((postData = calculateHash(key, "vas_for_mobile_sdk", "default", salt)) != null && postData.getCode() == 0) {
            payuHashes.setVasForMobileSdkHash(postData.getResult());
        }

        // checksum for getting Ibibo Codes
        if ((postData = calculateHash(key, "get_merchant_ibibo_codes", "default", salt)) != null && postData.getCode() == 0) {
            payuHashes.setMerchantIbiboCodesHash(postData.getResult());
        }

        // Card commands are signed only for a real credential string; since setParameter always
        // supplies one, this branch runs here.
        if(!credentials.contentEquals("default")){
            // get user card
            if ((postData = calculateHash(key, "get_user_cards", credentials, salt)) != null && postData.getCode() == 0) {
                payuHashes.setStoredCardsHash(postData.getResult());
            }
            // save user card
            if ((postData = calculateHash(key, "save_user_card", credentials, salt)) != null && postData.getCode() == 0) {
                payuHashes.setSaveCardHash(postData.getResult());
            }
            // delete user card
            if ((postData = calculateHash(key, "delete_user_card", credentials, salt)) != null && postData.getCode() == 0) {
                payuHashes.setDeleteCardHash(postData.getResult());
            }
            // edit user card
            if ((postData = calculateHash(key, "edit_user_card", credentials, salt)) != null && postData.getCode() == 0) {
                payuHashes.setEditCardHash(postData.getResult());
            }
        }

        // setParameter never sets an offer key, so both offer blocks are skipped in this
        // activity's flow.
        if (mPaymentParams.getOfferKey() != null) {
            postData = calculateHash(key, "offer_key", mPaymentParams.getOfferKey(), salt);
            if (postData.getCode() == 0) {
                payuHashes.setCheckOfferStatusHash(postData.getResult());
            }
        }

        if (mPaymentParams.getOfferKey() != null && (postData = calculateHash(key, "check_offer_status", mPaymentParams.getOfferKey(), salt)) != null && postData.getCode() == 0) {
            payuHashes.setCheckOfferStatusHash(postData.getResult());
        }

        launchSdkUI(payuHashes);
    }

    /**
     * Signs one SDK command: key, command name, its single argument (var1) and the salt. The
     * shared checksum field is replaced each time.
     */
    private PostData calculateHash(String key, String command, String commandValue, String salt) {
        checksum = new PayUChecksum();
        checksum.setKey(key);
        checksum.setCommand(command);
        checksum.setVar1(commandValue);
        checksum.setSalt(salt);
        return checksum.getHash();
    }

    /**
     * Puts the payment hash into the params so the PayU screen receives them together. Request
     * code 100 is the one onActivityResult checks.
     */
    public void launchSdkUI(PayuHashes payuHashes) {

        mPaymentParams.setHash(payuHashes.getPaymentHash());
        Intent intent = new Intent(this, PayUBaseActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("payu_hashes", payuHashes);
        // The outcome arrives later in onActivityResult; the hash step does not wait here.
        startActivityForResult(intent, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No data comes back when the user leaves the payment screen without paying.
        if (requestCode == 100 && data != null) {
            // the result comes as key=value pairs joined by "&amp;"; turn it into a JSON object
            String str=data.getStringExtra("result");
            // Example: "status=success&amp;txnid=B1" becomes status":"success&amp;txnid":"B1, then
            // status":"success","txnid":"B1, and wrapping gives {"status":"success","txnid":"B1"}.
            // A value containing '=' or a quote yields invalid JSON and lands in the catch below.
            str=str.replace("=", "\":\"");
            str=str.replace("&amp;", "\",\"");
            String json="{"+"\""+str+"\""+"}";
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A result with no status key throws and shows the generic error dialog.
                final String  status = jsonObject.getString("status");
                // Only "success" in any case stores the transaction; any other status, e.g.
                // "failure", shows the payment error dialog and sends nothing to the server.
                if (status.equalsIgnoreCase("success")) {
                    String mihpayid=  jsonObject.getString("mihpayid");
                    String amount= jsonObject.getString("amount");
                    String addedon= jsonObject.getString("addedon");
                    String txnid= jsonObject.getString("txnid");
                        // Each of these keys must be in the PayU result, or getString throws first
                        // and nothing is posted.
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("user_id", userId);
                        requestParams.put("mihpayid", mihpayid);
                        requestParams.put("amount", amount);
                        requestParams.put("addedon", addedon);
                        requestParams.put("status", status);
                        requestParams.put("txnid", txnid);
                        updatePaymentStatus(requestParams);


                    }else {
                        new CFAlertDialog.Builder(PaymentActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Error")
                                .setMessage("Unable to proceed payment. Please try later or contact admin")
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new CFAlertDialog.Builder(PaymentActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .show();
                }
            }
        }

    /**
     * Posts the transaction to the store-transaction endpoint behind a progress dialog. Every
     * path, whether status 200, another status, a parse error or a network failure, dismisses that
     * dialog and shows one alert.
     */
    public void updatePaymentStatus(RequestParams requestParams) {

        SimpleArcDialog mDialog=new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
        mDialog.show();
        Log.e("url", AppConstant.storeTransaction+"?"+requestParams);
        AsyncHttpClient client = new AsyncHttpClient();
        // Connection and response timeout of 30000 ms, i.e. 30 seconds.
        client.setTimeout(30000);
        client.post(AppConstant.storeTransaction, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString()+"successstatus code"+statusCode);
                try {
                    // Decoding, JSON parsing and missing keys all throw into the catch below,
                    // which shows the generic error.
                    String str = new String(responseBody, "UTF-8");
                    Log.e("response", str);
                    JSONObject response = new JSONObject(str);
                    Log.e("Response from Server",response.toString());
                    String status = response.getString("status");
                    // Compared as text, so the reply's status must read "200" exactly.
                    if (status.equalsIgnoreCase("200")) {
                        mDialog.dismiss();

     showPage.setVisibility(View.VISIBLE);
                        new CFAlertDialog.Builder(PaymentActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                                .setTitle("Success")
                                .setMessage("Your transaction done successfully")
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .show();

                    } else {
                        mDialog.dismiss();
                        // A non-200 reply must carry a message; without one the catch shows the
                        // generic error instead.
                        String message = response.getString("message");
                        new CFAlertDialog.Builder(PaymentActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Error")
                                .setMessage(message)
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .show();
                    }
                }catch (Exception e){
                   e.printStackTrace();
                    mDialog.dismiss();
                    new CFAlertDialog.Builder(PaymentActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .show();

                }



            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // The body can be absent on failure; string concatenation then logs the word null
                // rather than throwing.
                Log.e("responseBody", responseBody+"failstatus code"+statusCode);
                mDialog.dismiss();
         new CFAlertDialog.Builder(PaymentActivity.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when the screen is left for good; a recreation (e.g. rotation) keeps it.
        if (isFinishing()) {
            // Opens NewActvity after this screen finishes, e.g. when the user presses back after
            // paying or after an error.
            Intent intent = new Intent(this, NewActvity.class);
            startActivity(intent);
        }
    }

}
