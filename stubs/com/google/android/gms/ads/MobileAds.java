// Stand-in for the unserved Google Mobile Ads library: MobileAds.
// This is a stand-in: there is no ad service, so initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        // No ad service to start.
    }
}
