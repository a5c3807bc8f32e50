// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads, not served by the registry): its setup and
// request types, only the members MainActivity calls. No ad network is reached; loads report a placeholder ad.
package com.yandex.mobile.ads.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper

fun interface InitializationListener { fun onInitializationCompleted() }

object MobileAds {
    /**
     * Only posts completion here; the real call sets up the SDK.
     */
    @JvmStatic fun initialize(context: Context, listener: InitializationListener) = onMain { listener.onInitializationCompleted() }
}

class AdRequest private constructor() {
    /**
     * No request options here, unlike the real builder.
     */
    class Builder { fun build() = AdRequest() }
}

class AdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) { fun build() = AdRequestConfiguration(adUnitId) }
}

class AdRequestError(val code: Int, val description: String)

class ImpressionData(val rawData: String)

/** The SDK calls its listeners on the main thread. */
internal fun onMain(block: () -> Unit) { Handler(Looper.getMainLooper()).post(block) }

/** What a full-screen ad shows here: a plain closable placeholder. */
internal fun showPlaceholderAd(activity: Activity) {
    AlertDialog.Builder(activity).setTitle("Реклама").setMessage("Здесь показывается реклама.")
        .setPositiveButton("Закрыть", null).show()
}
