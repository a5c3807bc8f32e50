/*
 * Enables the given ads button; a null view is skipped silently.
 */
package com.zenvilia.vpn

import android.widget.LinearLayout

fun enableAdsButton(btnDisableAds: LinearLayout?) {
    btnDisableAds?.isEnabled = true
}
