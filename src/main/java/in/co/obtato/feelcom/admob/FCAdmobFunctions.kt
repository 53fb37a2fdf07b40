package `in`.co.obtato.feelcom.admob

import android.content.ContentValues.TAG
import android.util.Log
import android.view.View

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.FreePaid
import `in`.co.obtato.feelcom.html.FCHtmlFunctions
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions

/**
 * Holds the banner and interstitial state for one MainActivity; nothing here loads a banner or
 * interstitial when FreePaid.proVersion is true.
 */
class FCAdmobFunctions(private val activity:MainActivity) {
    internal var mAdView: AdView? = null
    internal var mInterstitialAd: InterstitialAd? = null

    // Method to set up AdView and trigger interstitial ad request
    fun setupGoogleAd() {
        //Don't display if Pro version is in use
        if (FreePaid.proVersion) return

        //Initialize mobile ads
        MobileAds.initialize(activity) {}

        //Set up AdView
        mAdView = activity.findViewById(R.id.adView)

        //If Internet is not available
        if( ! FCHtmlFunctions(activity).isInternetAvailable(activity) ){
            //Hide adView
            mAdView?.visibility = View.GONE
        }else {
            // Load ad request for AdView
            val adRequest = AdRequest.Builder().build()
            // With no network the banner is hidden and never loaded, but the interstitial request
            // below still runs either way.
            mAdView?.loadAd(adRequest)
        }

        //Request interstitial Ad
        requestInterstitial()
    }

    // Method to request and load interstitial ad
    private fun requestInterstitial() {
        // Each request loads one interstitial; a shown ad cannot be shown again, so a new request
        // is made after dismissal.
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            activity,
            activity.getString(R.string.admob_interstitial_ad_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                // On failure the pulley calculator fragment is loaded straight away if no screen is
                // shown yet, so the screen does not wait on an ad that will never come; a screen the
                // user is on stays.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    mInterstitialAd = null
                    //Load the fragment which is to be shown after interstitial
                    if (FCMainData.currentFragmentClass.isEmpty())
                        FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.application.PulleyCalculatorFragment")

                }

                // Only a successful load sets mInterstitialAd, which showInterstitial then checks
                // before showing.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                }
            }
        )
    }

    //Call below to show ad, make sure to first call #fun setupGoogleAd() earlier to load ad
    fun showInterstitial(){
        // With no loaded ad, the else branch loads the pulley calculator fragment directly, so
        // every path ends on that fragment.
        if (mInterstitialAd != null) {
            // The callback is set before show() so that dismissal, failure and display all reach
            // the handlers below.
            mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                // Clearing the field first stops a second showInterstitial call from showing the
                // same used ad.
                override fun onAdDismissedFullScreenContent() {
                    mInterstitialAd = null
                    //Request a new ad to load in future
                    requestInterstitial()
                    //Load the fragment which is to be shown after interstitial
                    FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.application.PulleyCalculatorFragment")
                }

                // A failed show also clears the ad, so later calls take the no-ad branch until a
                // new load succeeds.
                override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                    mInterstitialAd = null
                    //Load the fragment which is to be shown after interstitial
                    FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.application.PulleyCalculatorFragment")
                }

                // The target fragment is loaded when the ad appears as well as on dismissal, so it
                // can be loaded twice for one ad.
                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    //Load the fragment which is to be shown after interstitial
                    FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.application.PulleyCalculatorFragment")
                }
            }
            mInterstitialAd?.show(activity)
        } else {
            //Load the fragment which is to be shown after interstitial
            FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.application.PulleyCalculatorFragment")
        }
    }
}
