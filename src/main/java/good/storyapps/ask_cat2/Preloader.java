/*
 * Runs first: creates and loads one interstitial into a static field other screens can reach, sets
 * MainParams.a_preload to 1, starts AskCat, then finishes so no screen of its own is left behind.
 */
package good.storyapps.ask_cat2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher screen: loads the interstitial, marks the preloader as run and opens AskCat.
 */
public class Preloader extends Activity {
	static public InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		MainParams.a_preload = 1;
		startActivity(new Intent(this, AskCat.class));
		finish();
	}

	/**
	 * Shows the ad only when it exists and has loaded; otherwise does nothing.
	 */
	public void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
}
