// Stand-in for the Facebook Audience Network SDK: the error given to onError; only "no fill" exists.
package com.facebook.ads;

public class AdError {

    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }
}
