// Stand-in for Google Mobile Ads (no ad network here): an error that the stand-in reports.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
