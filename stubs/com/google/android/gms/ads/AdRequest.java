// Stand-in for the unserved Google Mobile Ads library: AdRequest.
// This is a stand-in: a request carries nothing, since no ad is ever loaded.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
