/*
 * Wraps a WireGuard GoBackend to drive one fixed-name tunnel from config text. setConfig must run
 * before connect: it optionally adds an ExcludedApplications line and parses the text, and connect
 * passes that stored Config to the backend. Backend exceptions from connect and disconnect come
 * back as Result failures, and failed statistics reads come back as zero counters.
 */
package com.zenvilia.vpn

import android.content.Context
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import java.io.BufferedReader
import java.io.StringReader

/**
 * Обёртка над WireGuard GoBackend.
 * Поддержка split tunneling через Interface.ExcludedApplications.
 * excludedApps — package name приложений, которые идут в обход VPN напрямую.
 */
class TunnelManager(private val context: Context) {

    private var parsedConfig: Config? = null
    /**
     * The backend is created on first use, not when the manager is built.
     */
    private val backend: GoBackend by lazy { GoBackend(context) }

    /**
     * The same Tunnel instance is passed on every backend call, and its state callback ignores
     * changes.
     */
    private val tunnel = object : Tunnel {
        override fun getName() = "umix_vpn"
        override fun onStateChange(newState: Tunnel.State) {}
    }

    fun setConfig(confText: String, excludedApps: Set<String> = emptySet()) {
        // Вставляем ExcludedApplications в секцию [Interface] конфига — WireGuard их понимает
        val patchedConf = if (excludedApps.isNotEmpty()) {
            // Only the first "[Interface]" is patched, e.g. apps {a, b} add "ExcludedApplications
            // = a, b" after it; text without that header stays unchanged.
            confText.replaceFirst(
                "[Interface]",
                "[Interface]\nExcludedApplications = ${excludedApps.joinToString(", ")}"
            )
        } else confText

        // If parsing throws, the previously stored config remains.
        parsedConfig = Config.parse(BufferedReader(StringReader(patchedConf)))
    }

    fun connect(): Result<Unit> {
        val config = parsedConfig
            ?: return Result.failure(Exception("Конфигурация не загружена"))
        return try {
            backend.setState(tunnel, Tunnel.State.UP, config)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun disconnect(): Result<Unit> = try {
        backend.setState(tunnel, Tunnel.State.DOWN, null)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    fun getState(): VpnState {
        // Any state other than UP counts as disconnected.
        return when (backend.getState(tunnel)) {
            Tunnel.State.UP   -> VpnState.CONNECTED
            else              -> VpnState.DISCONNECTED
        }
    }

    /** Возвращает (отправлено байт, получено байт) или (0, 0) */
    fun getStatistics(): Pair<Long, Long> = try {
        val stats = backend.getStatistics(tunnel)
        Pair(stats.totalTx(), stats.totalRx())
    } catch (e: Exception) {
        // A failed read looks the same as an idle tunnel.
        Pair(0L, 0L)
    }
}
