package com.payu.india.Model;

/**
 * Stand-in for the PayU SDK's PostData (com.payu.india.Model), which no registry reachable here
 * serves. It holds a result code (0 means success) and a result text, such as a hash.
 */
public class PostData {

    private int code;
    private String result;

    public PostData() {
    }

    public PostData(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
