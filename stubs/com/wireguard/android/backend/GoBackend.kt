// Stand-in for WireGuard's GoBackend (com.wireguard.android:tunnel), which drives the device's VPN interface
// through a native library. It keeps the device's one tunnel state for the whole process (so every
// GoBackend sees the tunnel another raised); no packets flow. Config, Tunnel and Statistics are the real ones.
package com.wireguard.android.backend

import android.content.Context
import com.wireguard.config.Config

class GoBackend(context: Context) {
    private companion object {
        /** Name and config of the tunnel that is up on the device, if any. */
        var current: Pair<String, Config>? = null
    }

    fun getState(tunnel: Tunnel): Tunnel.State = synchronized(Companion) { Tunnel.State.of(current?.first == tunnel.name) }

    fun setState(tunnel: Tunnel, state: Tunnel.State, config: Config?): Tunnel.State = synchronized(Companion) {
        val old = getState(tunnel)
        val new = if (state == Tunnel.State.TOGGLE) Tunnel.State.of(old == Tunnel.State.DOWN) else state
        if (new == Tunnel.State.UP) {
            if (config == null) throw BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG)
            // Raising a tunnel with another name sends the old one no DOWN change, unlike the real
            // GoBackend, which brings it down and notifies it.
            current = tunnel.name to config
        } else if (old == Tunnel.State.UP) current = null
        if (new != old) tunnel.onStateChange(new)
        new
    }

    /** The up tunnel's peers, with no traffic (none flows through this interface). */
    fun getStatistics(tunnel: Tunnel): Statistics = Statistics().apply {
        val config = synchronized(Companion) { current?.takeIf { it.first == tunnel.name }?.second }
        config?.peers?.forEach { add(it.publicKey, 0, 0, 0) }
    }
}
