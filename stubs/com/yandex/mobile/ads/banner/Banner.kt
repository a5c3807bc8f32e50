// Stand-in for the Yandex Mobile Ads SDK's banner (com.yandex.mobile.ads.banner): a plain view that
// activity_main inflates; a load reports a loaded ad to its listener.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.onMain

class BannerAdSize private constructor(val width: Int, val height: Int) {
    /**
     * Always 50 dp high here, whatever the width; the real sticky size adapts its height to the
     * device.
     */
    companion object {
        /** Width and height in dp. */
        @JvmStatic fun stickySize(context: Context, width: Int) = BannerAdSize(width, 50)
    }
}

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(impressionData: ImpressionData?)
}

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var size: BannerAdSize? = null
    private var listener: BannerAdEventListener? = null

    fun setAdSize(size: BannerAdSize) { this.size = size; requestLayout() }
    fun setAdUnitId(adUnitId: String) {}
    fun setBannerAdEventListener(listener: BannerAdEventListener?) { this.listener = listener }
    /**
     * Always reports a loaded ad here; the real load goes over the network and can fail.
     */
    fun loadAd(request: AdRequest) = onMain { listener?.onAdLoaded() }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val h = (size?.height ?: 0) * resources.displayMetrics.density
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthSpec), resolveSize(h.toInt(), heightSpec))
    }
}
