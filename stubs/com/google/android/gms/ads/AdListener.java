// Stand-in for the Google Mobile Ads SDK's AdListener: a plain base class, no callbacks are called.
package com.google.android.gms.ads;

/**
 * Lacks the SDK AdListener's callback methods, such as onAdClosed.
 */
public abstract class AdListener {
}
