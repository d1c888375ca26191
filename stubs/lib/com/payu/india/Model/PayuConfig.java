package com.payu.india.Model;

import java.io.Serializable;

/**
 * Stand-in for the PayU SDK's PayuConfig (com.payu.india.Model), which no registry reachable here
 * serves. It only holds the environment number; it travels as an Intent extra.
 */
public class PayuConfig implements Serializable {

    private int environment;

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
