package com.zenvilia.vpn

import android.content.Intent

/** Состояние главного экрана; MainViewModel меняет его через copy. */
data class UiState(
    val vpnState: VpnState = VpnState.DISCONNECTED,
    val isLoading: Boolean = false,
    val error: String? = null,
    val permissionIntent: Intent? = null,
    val clientStatus: String = "free",
    val clientUntil: String? = null,
    val bytesReceived: Long = 0L,
    val bytesSent: Long = 0L,
    val receiveRate: Long = 0L,
    val sendRate: Long = 0L,
    val uptime: Long = 0L
)
