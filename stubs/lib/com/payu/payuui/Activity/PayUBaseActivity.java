package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payu.india.Model.PaymentParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the PayU SDK's payment screen (com.payu.payuui.Activity), which no registry
 * reachable here serves; no payment service is rebuilt. It reads the "payment_params" extra and
 * at once finishes with RESULT_OK and a "result" extra of key=value pairs joined by the literal
 * text "&amp;": status, txnid, amount, mihpayid (a generated number) and addedon (now, as
 * yyyy-MM-dd HH:mm:ss). The status is "failure" (unpaid) unless a test has called
 * setAnswerPaid(true), which makes it "success".
 */
public class PayUBaseActivity extends Activity {

    private static boolean answerPaid = false;

    /** For tests only: whether the next payments are answered as paid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentParams params = (PaymentParams) getIntent().getSerializableExtra("payment_params");
        String addedOn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String result = "status=" + (answerPaid ? "success" : "failure")
                + "&amp;txnid=" + params.getTxnId()
                + "&amp;amount=" + params.getAmount()
                + "&amp;mihpayid=" + System.currentTimeMillis()
                + "&amp;addedon=" + addedOn;
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
