/*
 * Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdError: the error handed to
 * AdListener.onError. The stand-in ads only ever answer NO_FILL.
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    /**
     * The SDK pairs each error with a code and getErrorCode; this stub keeps only the message.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
