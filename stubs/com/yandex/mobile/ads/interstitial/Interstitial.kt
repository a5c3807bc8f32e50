// Stand-in for the Yandex Mobile Ads SDK's interstitial ads (com.yandex.mobile.ads.interstitial): a load
// reports a loaded ad; show() shows a plain placeholder.
package com.yandex.mobile.ads.interstitial

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.onMain
import com.yandex.mobile.ads.common.showPlaceholderAd

interface InterstitialAdLoadListener {
    fun onAdLoaded(interstitialAd: InterstitialAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

/**
 * Opens a dialog here, not the real full-screen ad.
 */
class InterstitialAd internal constructor() { fun show(activity: Activity) = showPlaceholderAd(activity) }

class InterstitialAdLoader(context: Context) {
    private var listener: InterstitialAdLoadListener? = null
    fun setAdLoadListener(listener: InterstitialAdLoadListener?) { this.listener = listener }
    /**
     * Always succeeds here.
     */
    fun loadAd(configuration: AdRequestConfiguration) = onMain { listener?.onAdLoaded(InterstitialAd()) }
}
