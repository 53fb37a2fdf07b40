// Stand-in for the Google Mobile Ads SDK's initialisation status.
package com.google.android.gms.ads.initialization

class InitializationStatus
