package com.zenvilia.vpn

fun enableAdsButton(btnDisableAds: android.widget.LinearLayout?) {
    btnDisableAds?.isEnabled = true
}
