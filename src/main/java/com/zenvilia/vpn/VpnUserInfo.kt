package com.zenvilia.vpn

/** Пользователь в админ-панели: то, что показывает строка списка. */
data class VpnUserInfo(
    val deviceId: String,
    val deviceStatus: String,
    val noAds: Boolean,
    val lastSeen: String,
    val hasFcm: Boolean
)
