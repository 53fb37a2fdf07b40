// Stand-in for the Google Mobile Ads full-screen callback.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError?) {}
    open fun onAdShowedFullScreenContent() {}
}
