// Stand-in for the Google Mobile Ads error.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String)
