// Stand-in for the Google Mobile Ads interstitial: loading reports loaded, and showing reports
// shown, then dismissed, with no ad drawn.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: InterstitialAdLoadCallback) {
            // Reports loaded at once and never fails; the real load is asynchronous and can call
            // onAdFailedToLoad.
            callback.onAdLoaded(InterstitialAd())
        }
    }
}
