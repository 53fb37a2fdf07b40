// Stand-in for the Google Mobile Ads banner: a plain placeholder strip that says "Ad".
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        setTextColor(Color.BLACK)
    }

    /**
     * Does nothing, unlike the real banner, which loads an ad.
     */
    fun loadAd(adRequest: AdRequest) {}
}
