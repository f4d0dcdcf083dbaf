// Stand-in for the Google Mobile Ads SDK's InterstitialAd: loaded once loadAd ran, and show shows
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // Succeeds at once without an ad unit ID; the SDK loads asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }
}
