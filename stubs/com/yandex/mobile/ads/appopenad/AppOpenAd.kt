// Stand-in for the Yandex Mobile Ads SDK's app open ads (com.yandex.mobile.ads.appopenad): a load reports a
// loaded ad; show() shows a plain placeholder.
package com.yandex.mobile.ads.appopenad

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.onMain
import com.yandex.mobile.ads.common.showPlaceholderAd

interface AppOpenAdLoadListener {
    fun onAdLoaded(appOpenAd: AppOpenAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

class AppOpenAd internal constructor() { fun show(activity: Activity) = showPlaceholderAd(activity) }

class AppOpenAdLoader(context: Context) {
    private var listener: AppOpenAdLoadListener? = null
    fun setAdLoadListener(listener: AppOpenAdLoadListener?) { this.listener = listener }
    /**
     * Always succeeds and ignores the configuration; the real loader fetches an ad and may report
     * a failure.
     */
    fun loadAd(configuration: AdRequestConfiguration) = onMain { listener?.onAdLoaded(AppOpenAd()) }
}
