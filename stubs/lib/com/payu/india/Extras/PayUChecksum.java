package com.payu.india.Extras;

import com.payu.india.Model.PostData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the PayU SDK's PayUChecksum (com.payu.india.Extras), which no registry reachable
 * here serves. getHash() returns the lowercase SHA-512 hex of the fields that were set, joined
 * with "|" in the order key, txnid, amount, productinfo, firstname, email, udf1 to udf5, command,
 * var1, salt. Fields never set are left out.
 */
public class PayUChecksum {

    private String key;
    private String txnid;
    private String amount;
    private String productinfo;
    private String firstname;
    private String email;
    private String udf1;
    private String udf2;
    private String udf3;
    private String udf4;
    private String udf5;
    private String command;
    private String var1;
    private String salt;

    public void setKey(String key) {
        this.key = key;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductinfo(String productinfo) {
        this.productinfo = productinfo;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public PostData getHash() {
        String[] fields = {key, txnid, amount, productinfo, firstname, email,
                udf1, udf2, udf3, udf4, udf5, command, var1, salt};
        StringBuilder joined = new StringBuilder();
        for (String field : fields) {
            if (field == null) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('|');
            }
            joined.append(field);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] bytes = digest.digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            return new PostData(0, hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
