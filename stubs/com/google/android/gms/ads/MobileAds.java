/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here): an ad service can't be had, so
 * initialising it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
